package com.ds.gamesdk.net.model;

/**
 * The data of a verification-code answer: the session the next step sends back as phpsessid.
 */
public class CommenHttpResult {

	private String sessionid;

	public String getSessionid() {
		return sessionid;
	}
}
