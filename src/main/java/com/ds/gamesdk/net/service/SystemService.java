/*
 * Logs an SDK error and posts it as type 1 to the error-log endpoint without waiting for the
 * answer. post().url() sends only the four given parameters, and build() adds nothing because the
 * request is not marked as a Ds server request.
 */
package com.ds.gamesdk.net.service;

import com.ds.gamesdk.log.Log;
import com.ds.gamesdk.net.http.Callback;
import com.ds.gamesdk.net.http.HttpUtils;
import com.ds.gamesdk.net.model.BaseData;
import com.ds.gamesdk.net.status.DsBaseInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reports SDK errors to the error-log server (type 1: an SDK error; ReportAdFactory sends crash logs
 * as type 3). The request runs on HttpUtils' background thread.
 */
public class SystemService extends BaseService {

	/**
	 * url() passes this through BaseService.toServer, so when DS_SERVER_URL is set only its path
	 * goes to that server.
	 */
	public static final String ERROR_LOG_URL = "https://api.report-host.example/mpsw/sdkErrorLog.php";

	private static SystemService instance;

	public static SystemService getInstance() {
		if (instance == null) {
			instance = new SystemService();
		}
		return instance;
	}

	public void upErrorToServerThread(String tag, String msg) {
		Log.e(tag, msg);
		// getInstance() reloads DS_SERVER_URL first, so toServer sees the current setting.
		HttpUtils.getInstance().post().url(ERROR_LOG_URL)
				.addParams("type", "1")
				.addParams("appid", DsBaseInfo.gAppId)
				.addParams("error_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()))
				.addParams("msg", tag + ": " + msg)
				.build().execute(new Callback<BaseData>(BaseData.class) {
					@Override
					protected void onNext(BaseData data) {
						Log.i("error reported");
					}

					@Override
					protected void onError(int errCode, String errMsg) {
						// A failed report is only logged and is not retried.
						Log.e("error report failed " + errCode + ": " + errMsg);
					}
				});
	}
}
