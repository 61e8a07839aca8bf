package com.ds.game.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ds.ad.ReportAdFactory;
import com.ds.game.sdk.verify.DsUser;
import com.ds.gamesdk.log.Log;

/**
 * The Ds SDK's hub: it keeps the SDK context and the logged-in user and passes results to the one
 * DsSDKListener (DsConnectSDK's). Login code reports a finished login with onAuthResult(user) and
 * other results with onResult(code, text).
 */
public class MyDsSDK {

	private static MyDsSDK instance;

	private DsSDKListener mListener;
	private DsUser mUser;
	private Context mContext;

	public static MyDsSDK getInstance() {
		if (instance == null) {
			instance = new MyDsSDK();
		}
		return instance;
	}

	public void setSDKListener(DsSDKListener listener) {
		mListener = listener;
	}

	public Context getContext() {
		return mContext;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public DsUser getUser() {
		return mUser;
	}

	public void setUserNull() {
		mUser = null;
	}

	/** Passes a result code and its text to the listener. */
	public void onResult(int code, String msg) {
		Log.i("onResult " + code + ": " + msg);
		mListener.onResult(code, msg);
	}

	/** A finished login: a successful user is kept as the current user, then the listener hears it. */
	public void onAuthResult(DsUser user) {
		if (user.isSuc()) {
			mUser = user;
		}
		mListener.onAuthResult(user);
	}

	public void onCreate(Bundle savedInstanceState) {
		Log.i("MyDsSDK onCreate");
	}

	public void onStart() {
		Log.i("MyDsSDK onStart");
	}

	public void onRestart() {
		Log.i("MyDsSDK onRestart");
	}

	public void onResume() {
		Log.i("MyDsSDK onResume");
	}

	public void onPause() {
		Log.i("MyDsSDK onPause");
	}

	public void onStop() {
		Log.i("MyDsSDK onStop");
	}

	public void onDestroy() {
		Log.i("MyDsSDK onDestroy");
	}

	public void onNewIntent(Intent newIntent) {
		Log.i("MyDsSDK onNewIntent " + newIntent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("MyDsSDK onActivityResult " + requestCode + "," + resultCode);
	}

	/** Permission answers also go to the ad report channel. */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		ReportAdFactory.getDefault().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		Log.i("MyDsSDK onConfigurationChanged " + newConfig.orientation);
	}

	public void onSaveInstanceState(Bundle outState) {
		Log.i("MyDsSDK onSaveInstanceState");
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		Log.i("MyDsSDK onWindowFocusChanged " + hasFocus);
	}
}
