package com.ds.gamesdk.net.model;

import com.google.gson.JsonElement;

/**
 * The Ds server's answer envelope: {"ret":1,"msg":"...","data":{...}}. ret 1 is success; otherwise msg
 * is the error text.
 */
public class BaseData {

	private int ret;
	private String msg;
	private JsonElement data;

	public int getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public JsonElement getData() {
		return data;
	}
}
