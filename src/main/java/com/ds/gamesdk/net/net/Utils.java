package com.ds.gamesdk.net.net;

/**
 * Text checks for server values: null, "" and the text "null" count as empty.
 */
public class Utils {

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
	}
}
