package com.ds.gamesdk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.ds.gamesdk.log.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Small device and package helpers of the Ds SDK.
 */
public class CommonFunctionUtils {

	public static int getAPIVersion(Activity activity) {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * The game package's version name (sent to the server as the app version); null or "" when unknown.
	 */
	public static String getSdkVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The entries of the .properties file fileName in the assets; an empty map when there is no such
	 * file.
	 */
	public static Map<String, String> getAssetPropConfig(Context context, String fileName) {
		Map<String, String> config = new HashMap<String, String>();
		try {
			InputStream in = context.getAssets().open(fileName);
			Properties props = new Properties();
			props.load(in);
			in.close();
			for (String key : props.stringPropertyNames()) {
				config.put(key, props.getProperty(key).trim());
			}
		} catch (Exception e) {
			Log.i("no asset config " + fileName);
		}
		return config;
	}
}
