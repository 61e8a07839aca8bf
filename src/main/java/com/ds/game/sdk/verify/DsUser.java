/*
 * A plain holder that LoginControl.onLoginSuccess fills after a login and hands to the game
 * through MyDsSDK.onAuthResult.
 */
package com.ds.game.sdk.verify;

/**
 * The logged-in user as the game sees it: suc tells a login succeeded; token is the session id.
 * authentication 1 means real-name verified, bindPhone 1 a bound phone.
 */
public class DsUser {

	/**
	 * LoginControl fills this with Integer.parseInt of the server uid, so a uid that is not a
	 * decimal int throws there before the game gets a user.
	 */
	private int userID;
	private String username;
	private String token;
	private String sdkUserID;
	private String sdkUsername;
	private String extension;
	private boolean suc;
	/**
	 * The login path in LoginControl sets neither this nor bindPhone, so after that path both stay
	 * at the int default 0.
	 */
	private int authentication;
	private int bindPhone;

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSdkUserID() {
		return sdkUserID;
	}

	public void setSdkUserID(String sdkUserID) {
		this.sdkUserID = sdkUserID;
	}

	public String getSdkUsername() {
		return sdkUsername;
	}

	public void setSdkUsername(String sdkUsername) {
		this.sdkUsername = sdkUsername;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public boolean isSuc() {
		return suc;
	}

	public void setSuc(boolean suc) {
		this.suc = suc;
	}

	public int getAuthentication() {
		return authentication;
	}

	public void setAuthentication(int authentication) {
		this.authentication = authentication;
	}

	public int getBindPhone() {
		return bindPhone;
	}

	public void setBindPhone(int bindPhone) {
		this.bindPhone = bindPhone;
	}
}
