package com.ds.gamesdk;

import android.app.Activity;
import android.content.Intent;

import com.ds.ad.ReportAdFactory;
import com.ds.channel.SdkManager;
import com.ds.game.sdk.DsPayParams;
import com.ds.game.sdk.DsSDKCallBack;
import com.ds.game.sdk.DsUserExtraData;
import com.ds.game.sdk.MyDsSDK;
import com.ds.game.sdk.connect.DsConnectSDK;
import com.ds.gamesdk.dialog.ExitDiglogFragment;
import com.ds.gamesdk.log.Log;
import com.ds.report.MyReportUtil;

/**
 * The Ds SDK as a game calls it: init, login, pay, role data, logout, exit and the activity
 * lifecycle, handed to DsConnectSDK (and, for an outside channel, to the channel layer).
 */
public class DsSdk {

	private static DsSdk instance;

	public static DsSdk getInstance() {
		if (instance == null) {
			instance = new DsSdk();
		}
		return instance;
	}

	/** 0 portrait, 1 landscape, 2 sensor; call before initSDK. */
	public void setScreenOrientation(int style) {
		ControlCenter.getInstance().setScreenOrientation(style);
	}

	public void initSDK(Activity activity, DsSDKCallBack callBack) {
		MyDsSDK.getInstance().setContext(activity.getApplicationContext());
		DsConnectSDK.getInstance().initSDK(activity, callBack);
	}

	public void login(Activity activity) {
		DsConnectSDK.getInstance().sdkLogin(activity);
	}

	public void logout(Activity activity) {
		DsConnectSDK.getInstance().sdkLogout(activity);
		if (!DsConnectSDK.getInstance().isLocalChannel()) {
			SdkManager.getInstance().logout(activity);
		}
	}

	public void pay(Activity activity, DsPayParams params) {
		DsConnectSDK.getInstance().sdkPay(activity, params);
	}

	/**
	 * Role data: kept by DsConnectSDK (types 2 and 3 restart the float ball), reported to the ad
	 * channel and the report server, then given to the Ds server (local channel, logged in) or to
	 * the channel layer.
	 */
	public void submitExtendData(Activity activity, DsUserExtraData extraData) {
		Log.i("submitExtendData:" + extraData);
		DsConnectSDK.getInstance().setRoleParams(activity, extraData);
		ReportAdFactory.getDefault().onSubmitExtendDataReport(extraData);
		MyReportUtil.getInstantce().ods_game_behavior_log(extraData);
		if (DsConnectSDK.getInstance().isLocalChannel()) {
			if (ControlCenter.getInstance().isLogin(activity)) {
				ControlCenter.getInstance().uploadGameInfo(extraData.getServerID());
			}
		} else {
			SdkManager.getInstance().submitRoleSdk(extraData);
		}
	}

	/**
	 * Exit: the channel's own exit on an outside channel that has one, the Ds exit dialog otherwise.
	 * A confirmed exit (34) sends the closing heartbeat (DsConnectSDK.sdkExit) before the listener
	 * hears it.
	 */
	public void exit(final Activity activity, final ExitDiglogFragment.DsExitListener listener) {
		ExitDiglogFragment.DsExitListener exitListener = new ExitDiglogFragment.DsExitListener() {
			@Override
			public void exitSuccess(int reason) {
				if (reason == 34) {
					DsConnectSDK.getInstance().sdkExit(activity);
				}
				if (listener != null) {
					listener.exitSuccess(reason);
				}
			}
		};
		if (DsConnectSDK.getInstance().isLocalChannel() || !SdkManager.getInstance().exit(activity, exitListener)) {
			new ExitDiglogFragment(exitListener).show(activity.getFragmentManager(), "exitDialog");
		}
	}

	public void onStart() {
		DsConnectSDK.getInstance().onStart();
	}

	public void onRestart() {
		DsConnectSDK.getInstance().onRestart();
	}

	public void onResume() {
		DsConnectSDK.getInstance().onResume();
	}

	public void onPause() {
		DsConnectSDK.getInstance().onPause();
	}

	public void onStop() {
		DsConnectSDK.getInstance().onStop();
	}

	public void onDestroy() {
		DsConnectSDK.getInstance().onDestroy();
	}

	public void onNewIntent(Intent intent) {
		DsConnectSDK.getInstance().onNewIntent(intent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		DsConnectSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		DsConnectSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		DsConnectSDK.getInstance().onWindowFocusChanged(hasFocus);
	}
}
