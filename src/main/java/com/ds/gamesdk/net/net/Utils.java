package com.ds.gamesdk.net.net;

/**
 * Text checks for server and setting values.
 */
public class Utils {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
