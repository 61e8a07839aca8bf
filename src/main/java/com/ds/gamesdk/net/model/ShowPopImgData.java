package com.ds.gamesdk.net.model;

/**
 * The data of a news answer: the announcement's image and the page it opens.
 */
public class ShowPopImgData {

	private String img;
	private String url;

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}
}
