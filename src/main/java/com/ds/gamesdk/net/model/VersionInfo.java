package com.ds.gamesdk.net.model;

/**
 * The data of a forcedUpdate answer. update: 0 none, 1 optional, 2 forced; url the package, text the
 * notes.
 */
public class VersionInfo {

	private int update;
	private String url;
	private String text;

	public int getUpdate() {
		return update;
	}

	public String getUrl() {
		return url;
	}

	public String getText() {
		return text;
	}
}
