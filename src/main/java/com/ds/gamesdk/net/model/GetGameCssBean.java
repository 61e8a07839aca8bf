package com.ds.gamesdk.net.model;

/**
 * The game's customer-service contacts (DsBaseInfo.gCustomer): QQ, QQ group, telephone, official
 * account name and image.
 */
public class GetGameCssBean {

	private String qq;
	private String qq_group;
	private String tel;
	private String gzh;
	private String gzh_img;

	public String getQq() {
		return qq;
	}

	public String getQq_group() {
		return qq_group;
	}

	public String getTel() {
		return tel;
	}

	public String getGzh() {
		return gzh;
	}

	public String getGzh_img() {
		return gzh_img;
	}
}
