package com.ds.gamesdk.utils.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ds.gamesdk.log.Log;

/**
 * Permission checks: hasPermissions is true when all of perms are granted (always on the old
 * permission system).
 */
public class EasyPermissions {

	public static boolean hasPermissions(Context context, String... perms) {
		if (PermissionTools.isOldPermissionSystem(context)) {
			return true;
		}
		for (String perm : perms) {
			if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
				Log.i("permission missing: " + perm);
				return false;
			}
		}
		return true;
	}
}
