package com.ds.gamesdk.statistics.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.ds.gamesdk.utils.SPUtils;

import java.util.UUID;

/**
 * Device identity for the Ds server.
 */
public class Util {

	private static final String KEY_DEVICE_ID = "ds_device_id";

	/**
	 * The device id: ANDROID_ID, or (when the system gives none) an id made once and kept in the
	 * preferences.
	 */
	public static String getDeviceParams(Context context) {
		if (context == null) {
			return "";
		}
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(id)) {
			id = (String) SPUtils.get(context, KEY_DEVICE_ID, "");
			if (TextUtils.isEmpty(id)) {
				id = UUID.randomUUID().toString().replace("-", "");
				SPUtils.put(context, KEY_DEVICE_ID, id);
			}
		}
		return id;
	}
}
