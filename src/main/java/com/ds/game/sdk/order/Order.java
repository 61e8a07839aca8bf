package com.ds.game.sdk.order;

/**
 * The server's answer to an order request: ret 1 with the Ds order id, the extension and the notify url, or another
 * ret with the refusal's text in msg.
 */
public class Order {
	int ret;
	String msg;
	private String order;
	private String extension;
	private String nftUrl;

	Order(int ret, String msg) {
		this.ret = ret;
		this.msg = msg;
	}

	public int getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public String getOrder() {
		return order;
	}

	public String getExtension() {
		return extension;
	}

	public String getNftUrl() {
		return nftUrl;
	}
}
