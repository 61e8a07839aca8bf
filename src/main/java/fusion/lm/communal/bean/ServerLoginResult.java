/*
 * Holds the fields of a server login response, such as user id, guid, timestamp, signature, adult
 * status and visitor flag, all as unparsed strings, plus a string map of extra values.
 */
package fusion.lm.communal.bean;

import java.util.Map;

public class ServerLoginResult extends BaseResultInfo {
	/**
	 * adultStatus, age and isVisitors are plain strings, so this class never checks their format
	 * or range.
	 */
	private String adultStatus;
	private String age;
	
	private String cp_ext;
	/**
	 * 扩展字段
	 */
	private Map<String, String> ext;
	
	private String f_channel;
	private String guid;
	private String isVisitors;
	private String new_sign;
	private String timestamp;
	private String user_id;

	public String getAdultStatus() {
		return adultStatus;
	}

	public String getAge() {
		return age;
	}

	public String getCp_ext() {
		return cp_ext;
	}

	public Map<String, String> getExt() {
		return ext;
	}

	/**
	 * 获取渠道id
	 */
	public String getF_channel() {
		return f_channel;
	}

	public String getGuid() {
		return guid;
	}

	public String getIsVisitors() {
		return isVisitors;
	}

	public String getNew_sign() {
		return new_sign;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setAdultStatus(String adultStatus) {
		this.adultStatus = adultStatus;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setCp_ext(String cp_ext) {
		this.cp_ext = cp_ext;
	}

	/**
	 * Stores the caller's map itself, and getExt returns that same map, so a change made through
	 * either reference is seen by both.
	 */
	public void setExt(Map<String, String> ext) {
		this.ext = ext;
	}

	public void setF_channel(String f_channel) {
		this.f_channel = f_channel;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public void setIsVisitors(String isVisitors) {
		this.isVisitors = isVisitors;
	}
	public void setNew_sign(String new_sign) {
		this.new_sign = new_sign;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	@Override
	public String toString() {
		return "ServerLoginResult{" +
				"user_id='" + user_id + '\'' +
				", guid='" + guid + "" + ext + "" + cp_ext + '\'' +
				", timestamp='" + timestamp + '\'' +
				", new_sign='" + new_sign + '\'' +
				", adultStatus='" + adultStatus + '\'' +
				", isVisitors='" + isVisitors + '\'' +
				'}';
	}
}
