/*
 * Holds a set of string values from a server response and can serialize some of them into JSON
 * text.
 */
package fusion.lm.communal.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlResult extends BaseResultInfo {
	private String hb;
    private String pfa;
    
    private String pfl;
    
    private String pfp;
    
    private String rha;
    
    private String user;
    
    private String zf;

	private String notice_x;

	private String notice_y;

	/**
	 * Builds a fresh JSONObject from the fields. In org.json, put with a null value removes the
	 * key, so a field that is not set is absent from the output rather than written as null.
	 */
	public String buildJson() {
		JSONObject object = null;
		try {
			object = new JSONObject("{}");

			object.put("", zf);
			object.put("user", user);
			object.put("", hb);
			object.put("", rha);
			object.put("", pfa);
			object.put("", pfp);
			object.put("", pfl);
			object.put("notice_x", notice_x);
			object.put("notice_y", notice_y);
		} catch (JSONException e) {
			e.printStackTrace();
			// Any JSONException throws away the partial object and yields the empty object text
			// {}.
			return "{}";
		}
		return object.toString();
    }

	public String getHb() {
		return hb;
	}

	public String getPfa() {
		return pfa;
	}

	public String getPfl() {
		return pfl;
	}

	public String getPfp() {
		return pfp;
	}

	public String getRha() {
		return rha;
	}

	public String getUser() {
		return user;
	}

	public String getZf() {
		return zf;
	}

	public void setHb(String hb) {
		this.hb = hb;
	}

	public void setPfa(String pfa) {
		this.pfa = pfa;
	}

	public void setPfl(String pfl) {
		this.pfl = pfl;
	}

	public void setPfp(String pfp) {
		this.pfp = pfp;
	}

	public void setRha(String rha) {
		this.rha = rha;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setZf(String zf) {
		this.zf = zf;
	}

}
