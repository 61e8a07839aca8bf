package com.ds.gamesdk.log;

/**
 * The Ds SDK's log: android.util.Log under one tag ("DsSdk") unless a tag is given.
 */
public class Log {

	public static final String TAG = "DsSdk";

	public static void i(String msg) {
		android.util.Log.i(TAG, "" + msg);
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, "" + msg);
	}

	public static void e(String msg) {
		android.util.Log.e(TAG, "" + msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, "" + msg);
	}
}
