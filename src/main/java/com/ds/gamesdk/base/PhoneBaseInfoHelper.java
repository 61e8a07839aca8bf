package com.ds.gamesdk.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The permission the Ds SDK needs before it starts: the phone state (device identity).
 */
public class PhoneBaseInfoHelper {

	public static final String[] perms = {Manifest.permission.READ_PHONE_STATE};

	/** true when every one of perms is granted. */
	public static boolean isHasPermission(Context context) {
		for (String perm : perms) {
			if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}
}
