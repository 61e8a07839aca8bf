package com.ds.gamesdk.net.model;

/**
 * The data of a news answer: the announcement's image and the page it opens (the SDK asks for it
 * after a login on a local channel and shows nothing of it).
 */
public class ShowPopImgData {

	private String img;
	private String url;
}
