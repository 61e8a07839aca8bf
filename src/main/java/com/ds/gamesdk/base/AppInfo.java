/*
 * Stores the context and the three identity strings a caller sets before passing the object to
 * ControlCenter.inital; it only stores and returns them.
 */
package com.ds.gamesdk.base;

import android.content.Context;

/**
 * The game's Ds identity (DS_APP_ID, DS_APP_KEY, DS_APP_CHANNEL) and its activity, handed to
 * ControlCenter.inital.
 */
public class AppInfo {

	private Context ctx;
	private String appId;
	private String appKey;
	private String channelId;

	public Context getCtx() {
		return ctx;
	}

	public void setCtx(Context ctx) {
		this.ctx = ctx;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
}
