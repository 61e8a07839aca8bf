package com.ds.gamesdk.utils.permissions;

import android.content.Context;
import android.os.Build;

/**
 * Whether permissions are granted at install (before Android 6, or an app that targets below 23).
 */
public class PermissionTools {

	public static boolean isOldPermissionSystem(Context context) {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				|| context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M;
	}
}
