package com.ds.gamesdk.statistics.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Device identity for the Ds server.
 */
public class Util {

	/** The device id (ANDROID_ID). */
	public static String getDeviceParams(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
