package com.ds.gamesdk.net.service;

import android.content.Context;
import android.text.TextUtils;

import com.ds.game.sdk.utils.DSHttpUtils;
import com.ds.gamesdk.net.http.HttpUtils;

import java.net.URL;

/**
 * Where the Ds server is: the manifest meta-data DS_SERVER_URL (e.g. http://127.0.0.1:8686).
 * HttpUtils.BASE_URL, HttpUtils.DATAS_URL and RED_BAG_URL are paths under it; a full URL the code
 * names keeps its path and query but goes to this server while the setting is present.
 */
public class BaseService {

	/** The red-bag page, opened with ?uid=..&server_id=..&role_id=.. */
	public static String RED_BAG_URL = "";

	private static String serverUrl = "";

	/**
	 * Reads DS_SERVER_URL from context's meta-data and sets the URLs under it. A missing setting
	 * leaves them as they were.
	 */
	public static void loadServer(Context context) {
		String server = DSHttpUtils.getStringFromMateData(context, "DS_SERVER_URL");
		if (TextUtils.isEmpty(server)) {
			return;
		}
		serverUrl = server;
		HttpUtils.BASE_URL = server + "/ds/api";
		HttpUtils.DATAS_URL = server + "/ds/datas";
		RED_BAG_URL = server + "/ds/redbag";
	}

	/**
	 * url sent to DS_SERVER_URL's scheme, host and port, keeping its path and query; url itself when
	 * the setting is absent or url is not a full URL.
	 */
	public static String toServer(String url) {
		if (TextUtils.isEmpty(serverUrl)) {
			return url;
		}
		try {
			return serverUrl + new URL(url).getFile();
		} catch (Exception e) {
			return url;
		}
	}
}
