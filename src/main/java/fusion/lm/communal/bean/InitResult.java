/*
 * Carries an init response: an optional notice, a flag saying whether login is banned and an
 * integer debug value, with plain accessors and a toString for logging.
 */
package fusion.lm.communal.bean;

public class InitResult extends BaseResultInfo{
	private InitNotice init_notice;
	private boolean isBan;//是否禁止登录。
	private int is_debug;
	
	public InitNotice getInit_notice() {
		return init_notice;
	}

	public int getIs_debug() {
		return is_debug;
	}

	public boolean isBan() {
		return isBan;
	}

	public void setBan(boolean isBan) {
		this.isBan = isBan;
	}

	public void setInit_notice(InitNotice init_notice) {
		this.init_notice = init_notice;
	}

	public void setIs_debug(int is_debug) {
		this.is_debug = is_debug;
	}
	

	@Override
	public String toString() {
		return "InitResult{"+
				"init_notice="+ init_notice +
				""+isBan+
				", is_debug=" + is_debug +
				'}';
	}

	/**
	 * Declared as an inner class, not a static one, so an InitNotice can only be created through
	 * an enclosing instance, as in result.new InitNotice(). It holds the notice's content, config,
	 * title and type id as unparsed strings.
	 */
	public class InitNotice{
		private String content;
		private String notice_cfg;
		private String title;
		private String type_id;


		public String getContent() {
			return content;
		}

		public String getNotice_cfg() {
			return notice_cfg;
		}

		public String getTitle() {
			return title;
		}

		public String getType_id() {
			return type_id;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setNotice_cfg(String notice_cfg) {
			this.notice_cfg = notice_cfg;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setType_id(String type_id) {
			this.type_id = type_id;
		}

		@Override
		public String toString() {
			// notice_cfg is left out of this text, so logs show content, title and type id only.
			return "InitNotice{" +
					"content='" + content + '\'' +
					", title='" + title + '\'' +
					", type_id='" + type_id + '\'' +
					'}';
		}
	}
}
