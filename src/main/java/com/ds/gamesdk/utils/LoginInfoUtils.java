package com.ds.gamesdk.utils;

import com.ds.gamesdk.log.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The accounts logged in on this device for this game, newest first, kept as JSON in
 * Constants.ACCOUNT_FILE_PATH_BY_GAME on the shared storage, so the login dialog can offer the last one and
 * auto login can reuse its session.
 */
public class LoginInfoUtils {

	public static class LoginInfo {
		private String uname;
		private String pwd;
		private String sessionid;

		public String getUname() {
			return uname;
		}

		public String getPwd() {
			return pwd;
		}

		public String getSessionid() {
			return sessionid;
		}
	}

	/** The saved accounts, newest first; empty when none is saved or the file cannot be read. */
	public static List<LoginInfo> getLoginInfoFormSDCard() {
		File file = new File(Constants.ACCOUNT_FILE_PATH_BY_GAME);
		if (!file.exists()) {
			return new ArrayList<LoginInfo>();
		}
		try (Reader reader = new InputStreamReader(new FileInputStream(file), "utf-8")) {
			return new Gson().fromJson(reader, new TypeToken<List<LoginInfo>>() {
			}.getType());
		} catch (Exception e) {
			Log.e("read login info failed: " + e);
			return new ArrayList<LoginInfo>();
		}
	}

	/** Puts the account first, in place of what was saved for it before. */
	public static void saveLoginInfo(String uname, String pwd, String sessionid) {
		List<LoginInfo> list = getLoginInfoFormSDCard();
		for (Iterator<LoginInfo> it = list.iterator(); it.hasNext(); ) {
			if (uname.equals(it.next().uname)) {
				it.remove();
			}
		}
		LoginInfo info = new LoginInfo();
		info.uname = uname;
		info.pwd = pwd;
		info.sessionid = sessionid;
		list.add(0, info);
		File file = new File(Constants.ACCOUNT_FILE_PATH_BY_GAME);
		file.getParentFile().mkdirs();
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "utf-8")) {
			new Gson().toJson(list, writer);
		} catch (Exception e) {
			Log.e("save login info failed: " + e);
		}
	}
}
