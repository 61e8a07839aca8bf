package fusion.lm.communal.bean;

/**
 * The fusion server's answer envelope: code (0 is success), msg, and data.d, a JSON text of the
 * action's own values. PolymerApiUtil fills a failed call's code and msg itself.
 */
public class BaseResultInfo {
	private int code;
	private String msg;
	private Data data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private String d;

		public String getD() {
			return d;
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{code=" + code + ", msg='" + msg + "', d=" + (data == null ? null : data.d) + "}";
	}
}
