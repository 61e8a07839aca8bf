package com.ds.gamesdk.net.http;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ds.game.sdk.MyDsSDK;
import com.ds.gamesdk.log.Log;
import com.ds.gamesdk.net.model.BaseData;
import com.ds.gamesdk.net.service.BaseService;
import com.ds.gamesdk.net.status.DsBaseInfo;
import com.ds.gamesdk.widget.LoadingDialog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The Ds SDK's request builder: a form POST, sent on a background thread, answered on the main
 * thread through a Callback.
 *
 * <pre>
 * HttpUtils.getInstance().postBASE_URL().addDo("unlogin").addParams(k, v)
 *         .isShowprogressDia(true, activity).build().execute(callback);
 * </pre>
 *
 * Requests to the Ds server (postBASE_URL / postDATAS_URL) also carry appid, channel, sdk_version and,
 * while a session exists, uid and sessionid. post().url(u) sends only the given parameters. The
 * answer closes the loading dialog the request showed, or the one the caller showed before sending.
 */
public class HttpUtils {

	public static final int ERR_NET = -1;
	public static final int ERR_PARSE = -2;

	/** DS_SERVER_URL + "/ds/api" (see BaseService). */
	public static String BASE_URL = "";
	/** DS_SERVER_URL + "/ds/datas" (see BaseService). */
	public static String DATAS_URL = "";

	private static final ExecutorService POOL = Executors.newCachedThreadPool();
	private static final Gson GSON = new Gson();

	private String url;
	private boolean dsServer;
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private boolean showProgress;
	private Context progressContext;
	private String progressMsg;

	/** A new request; the server URLs are read again from the settings. */
	public static HttpUtils getInstance() {
		BaseService.loadServer(DsBaseInfo.gContext != null ? DsBaseInfo.gContext : MyDsSDK.getInstance().getContext());
		return new HttpUtils();
	}

	public HttpUtils postBASE_URL() {
		url = BASE_URL;
		dsServer = true;
		return this;
	}

	public HttpUtils postDATAS_URL() {
		url = DATAS_URL;
		dsServer = true;
		return this;
	}

	/** A POST to a full URL given next with url(u). */
	public HttpUtils post() {
		dsServer = false;
		return this;
	}

	public HttpUtils url(String u) {
		url = BaseService.toServer(u);
		return this;
	}

	/** The server action (parameter "do"). */
	public HttpUtils addDo(String action) {
		params.put("do", action);
		return this;
	}

	public HttpUtils addParams(String key, String value) {
		params.put(key, value == null ? "" : value);
		return this;
	}

	public HttpUtils isShowprogressDia(boolean show, Context context) {
		return isShowprogressDia(show, context, "加载中...");
	}

	public HttpUtils isShowprogressDia(boolean show, Context context, String msg) {
		showProgress = show;
		progressContext = context;
		progressMsg = msg;
		return this;
	}

	/** Adds the Ds server's common parameters to a Ds request. */
	public HttpUtils build() {
		if (dsServer) {
			putIfAbsent("appid", DsBaseInfo.gAppId);
			putIfAbsent("channel", DsBaseInfo.gChannelId);
			putIfAbsent("sdk_version", DsBaseInfo.DsSdkVersion);
			if (DsBaseInfo.gSessionObj != null) {
				putIfAbsent("uid", DsBaseInfo.gSessionObj.getUid());
				putIfAbsent("sessionid", DsBaseInfo.gSessionObj.getSessionid());
			}
		}
		return this;
	}

	private void putIfAbsent(String key, String value) {
		if (!params.containsKey(key)) {
			params.put(key, value == null ? "" : value);
		}
	}

	/** Sends the request; call it on the main thread when it shows the loading dialog. */
	public <T> void execute(final Callback<T> callback) {
		final Dialog loading = showProgress ? LoadingDialog.showDialogForLoading(progressContext, progressMsg, true)
				: LoadingDialog.getShowing();
		final String target = url;
		final Map<String, String> form = new LinkedHashMap<String, String>(params);
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				String body = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(15000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
					OutputStream out = conn.getOutputStream();
					out.write(encode(form).getBytes("utf-8"));
					out.close();
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						body = read(conn.getInputStream());
					}
					conn.disconnect();
				} catch (Exception e) {
					Log.e("request " + target + " failed: " + e);
				}
				deliver(callback, body, loading);
			}
		});
	}

	private static <T> void deliver(final Callback<T> callback, String body, final Dialog loading) {
		int code = ERR_NET;
		String msg = "网络异常，请检查网络后重试";
		T data = null;
		boolean ok = false;
		if (body != null) {
			try {
				BaseData envelope = GSON.fromJson(body, BaseData.class);
				if (envelope.getRet() != 1) {
					code = envelope.getRet();
					msg = envelope.getMsg();
				} else if (callback.clazz == BaseData.class) {
					data = callback.clazz.cast(envelope);
					ok = true;
				} else {
					JsonElement element = envelope.getData();
					data = element == null || !element.isJsonObject()
							? GSON.fromJson("{}", callback.clazz)
							: GSON.fromJson(element, callback.clazz);
					ok = true;
				}
			} catch (Exception e) {
				Log.e("parse error: " + e + " in " + body);
				code = ERR_PARSE;
				msg = "数据解析异常";
			}
		}
		final boolean success = ok;
		final T result = data;
		final int errCode = code;
		final String errMsg = msg;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				LoadingDialog.cancelDialogForLoading(loading);
				if (success) {
					callback.onNext(result);
				} else {
					callback.onError(errCode, errMsg);
				}
			}
		});
	}

	private static String encode(Map<String, String> form) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : form.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "utf-8")).append('=').append(URLEncoder.encode(e.getValue(), "utf-8"));
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1; ) {
			bos.write(buf, 0, n);
		}
		in.close();
		return bos.toString("utf-8");
	}
}
