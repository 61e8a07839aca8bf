package com.ds.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Ds SDK's preferences (file "ds_share_data"): booleans and texts. put stores by the value's
 * type; get answers with the default's type.
 */
public class SPUtils {

	public static final String FILE_NAME = "ds_share_data";

	public static void put(Context context, String key, Object object) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else {
			editor.putString(key, (String) object);
		}
		editor.apply();
	}

	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		}
		return sp.getString(key, (String) defaultObject);
	}
}
