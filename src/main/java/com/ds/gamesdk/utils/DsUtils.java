package com.ds.gamesdk.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.ds.game.sdk.MyDsSDK;
import com.ds.gamesdk.net.status.DsBaseInfo;

/**
 * Resource lookup by name in the app's own package, screen sizes and the Ds info preferences.
 */
public class DsUtils {

	/**
	 * The id of resource name of type type ("id", "layout", "drawable", ...) in the app's package,
	 * 0 when there is none. The SDK context (DsBaseInfo.gContext, else MyDsSDK's) must be set.
	 */
	public static int addRInfo(String type, String name) {
		Context ctx = DsBaseInfo.gContext != null ? DsBaseInfo.gContext : MyDsSDK.getInstance().getContext();
		return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * An int stored under key in the Ds info preferences (Constants.DS_INFO), 0 when unset.
	 */
	public static int getIntKeyForValue(Context context, String key) {
		return context.getSharedPreferences(Constants.DS_INFO, Context.MODE_PRIVATE).getInt(key, 0);
	}
}
