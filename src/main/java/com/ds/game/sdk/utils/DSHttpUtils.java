package com.ds.game.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ds.gamesdk.log.Log;

/**
 * Reads the Ds SDK's settings from the application's manifest meta-data.
 */
public class DSHttpUtils {

	private static Bundle metaData(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return info.metaData;
		} catch (Exception e) {
			Log.e("meta-data not read: " + e);
			return null;
		}
	}

	/**
	 * The meta-data value as an int, 0 when absent or not an int.
	 */
	public static int getIntFromMateData(Context context, String key) {
		Bundle meta = metaData(context);
		return meta == null ? 0 : meta.getInt(key);
	}

	/**
	 * The meta-data value as text, null when absent.
	 */
	public static String getStringFromMateData(Context context, String key) {
		Bundle meta = metaData(context);
		Object value = meta == null ? null : meta.get(key);
		return value == null ? null : value.toString();
	}
}
