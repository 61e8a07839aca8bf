package com.ds.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ds.ad.ReportAdFactory;
import com.ds.game.sdk.MyDsSDK;
import com.ds.game.sdk.verify.DsUser;
import com.ds.gamesdk.dialog.LoginControllDialog;
import com.ds.gamesdk.log.Log;
import com.ds.gamesdk.net.http.CallBackAdapter;
import com.ds.gamesdk.net.http.Callback;
import com.ds.gamesdk.net.http.HttpUtils;
import com.ds.gamesdk.net.model.BaseData;
import com.ds.gamesdk.net.model.LoginReturn;
import com.ds.gamesdk.net.status.DsBaseInfo;
import com.ds.gamesdk.statistics.util.ToastUtils;
import com.ds.gamesdk.utils.LoginInfoUtils;
import com.ds.gamesdk.utils.SPUtils;

import java.util.List;

/**
 * The Ds SDK's own login: shows the login dialog (or logs the saved session in when auto login is on), turns a
 * server login answer into the session and the game's DsUser, and sends the role's server to the Ds server.
 */
public class LoginControl {

	private static LoginControl instance;
	private Activity mActivity;
	private LoginControllDialog mLoginDialog;

	public static LoginControl getInstance() {
		if (instance == null) {
			instance = new LoginControl();
		}
		return instance;
	}

	/**
	 * Logs in the newest saved account by its session when "isautologin" is set, unless isSwitch asks for the
	 * form; otherwise shows the login dialog. A non-empty msg is shown to the player first.
	 */
	public void login(Activity activity, boolean isSwitch, String msg) {
		mActivity = activity;
		if (!TextUtils.isEmpty(msg)) {
			ToastUtils.toastShow(activity, msg);
		}
		List<LoginInfoUtils.LoginInfo> infos = LoginInfoUtils.getLoginInfoFormSDCard();
		if (!isSwitch && (Boolean) SPUtils.get(activity, "isautologin", false) && infos.size() > 0
				&& !TextUtils.isEmpty(infos.get(0).getSessionid())) {
			startAutoLogin(activity, infos.get(0).getUname(), "", infos.get(0).getSessionid(), false);
			return;
		}
		if (mLoginDialog != null && mLoginDialog.isAdded() && mLoginDialog.getActivity() == activity) {
			return;
		}
		mLoginDialog = new LoginControllDialog();
		mLoginDialog.setCancelable(false);
		mLoginDialog.show(activity.getFragmentManager(), "loginControllDialog");
	}

	/**
	 * Logs in without the form: by account and password when psd is given (as after a register), else by the
	 * saved session. A refusal shows the login dialog with the server's message. isNew tells a just-made account.
	 */
	public void startAutoLogin(Context ctx, String account, String psd, String sessionId, boolean isNew) {
		if (ctx instanceof Activity) {
			mActivity = (Activity) ctx;
		}
		final Activity activity = mActivity;
		Log.i("startAutoLogin " + account + (isNew ? " (new)" : ""));
		HttpUtils request = HttpUtils.getInstance().postBASE_URL().addParams("uname", account);
		if (!TextUtils.isEmpty(psd)) {
			request.addDo("login").addParams("pwd", psd);
		} else {
			request.addDo("auto_login").addParams("sessionid", sessionId);
		}
		final String pwd = psd;
		request.isShowprogressDia(true, activity, "正在登录...").build().execute(new Callback<LoginReturn>(LoginReturn.class) {
			@Override
			protected void onNext(LoginReturn loginReturn) {
				onLoginSuccess(loginReturn, pwd);
			}

			@Override
			protected void onError(int errCode, String errMsg) {
				login(activity, true, errMsg);
			}
		});
	}

	/**
	 * A login answer from any way in: it becomes the session, the account is saved for next time with auto
	 * login on, the dialog closes, the reports go out, the game gets its DsUser and the play-time count starts.
	 */
	public void onLoginSuccess(LoginReturn loginReturn, String pwd) {
		DsBaseInfo.gSessionObj = loginReturn;
		LoginInfoUtils.saveLoginInfo(loginReturn.getUname(), pwd, loginReturn.getSessionid());
		SPUtils.put(mActivity, "isautologin", true);
		if (mLoginDialog != null && mLoginDialog.isAdded()) {
			mLoginDialog.dismiss();
		}
		mLoginDialog = null;
		ReportAdFactory.getDefault().onLoginReport(loginReturn);
		DsUser user = new DsUser();
		user.setUserID(Integer.parseInt(loginReturn.getUid()));
		user.setUsername(loginReturn.getUname());
		user.setToken(loginReturn.getSessionid());
		user.setSuc(true);
		MyDsSDK.getInstance().onAuthResult(user);
		AntiAddictionSystem.getDefault().startCountDown();
	}

	/** Tells the Ds server which game server the account plays on (ControlCenter.uploadGameInfo). */
	public void startUploadInfo(String uname, String serverId) {
		HttpUtils.getInstance().postBASE_URL().addDo("uploadGameInfo")
				.addParams("uname", uname)
				.addParams("server_id", serverId)
				.build().execute(new CallBackAdapter<BaseData>(BaseData.class) {
					@Override
					protected void onNext(BaseData data) {
						Log.i("uploadGameInfo ok: " + serverId);
					}
				});
	}
}
