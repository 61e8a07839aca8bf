package com.ds.gamesdk.net.model;

/**
 * The data of a login or register answer; DsBaseInfo.gSessionObj holds the current one.
 * fcm "1" means real-name verified; bindPhone "1" means a phone is bound.
 */
public class LoginReturn {

	private String uid;
	private String uname;
	private String sessionid;
	private String phone;
	private String fcm;
	private String bindPhone;
	private int isNew;
	private boolean giftflag;
	private Sm_s sm_s;

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public String getSessionid() {
		return sessionid;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFcm() {
		return fcm;
	}

	public void setFcm(String fcm) {
		this.fcm = fcm;
	}

	public String getBindPhone() {
		return bindPhone;
	}

	public void setBindPhone(String bindPhone) {
		this.bindPhone = bindPhone;
	}

	/** 1 for an account made by this login. */
	public int getIsNew() {
		return isNew;
	}

	/** true when a gift bag waits for the user (the float ball and centre show a mark). */
	public boolean isGiftflag() {
		return giftflag;
	}

	public Sm_s getSm_s() {
		return sm_s;
	}

	/**
	 * The real-name rule the server applies to this account. ys_0001: 1 no limit, 2 paying asks for
	 * verification but lets the player continue, 3 paying needs verification first.
	 */
	public static class Sm_s {

		private int ys_0001;

		public int getYs_0001() {
			return ys_0001;
		}
	}
}
