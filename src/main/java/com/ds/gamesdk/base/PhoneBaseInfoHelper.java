package com.ds.gamesdk.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The permissions the Ds SDK needs before it starts: phone state and storage.
 */
public class PhoneBaseInfoHelper {

	public static final String[] perms = {Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};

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
