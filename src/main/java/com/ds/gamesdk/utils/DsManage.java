package com.ds.gamesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ds.gamesdk.log.Log;
import com.ds.gamesdk.net.http.Callback;
import com.ds.gamesdk.net.http.HttpUtils;
import com.ds.gamesdk.net.model.BaseData;
import com.ds.gamesdk.statistics.util.Util;

/**
 * Game activation: every start tells the Ds server that the game runs on this device ("activate");
 * first is "1" until the server has once accepted it (flag Constants.FLAG in Constants.ACTIVATE_XML).
 */
public class DsManage {

	private static DsManage instance;

	public static DsManage getInstance() {
		if (instance == null) {
			instance = new DsManage();
		}
		return instance;
	}

	public void activateGame(Activity activity) {
		final SharedPreferences sp = activity.getSharedPreferences(Constants.ACTIVATE_XML, Context.MODE_PRIVATE);
		boolean activated = sp.getBoolean(Constants.FLAG, false);
		HttpUtils.getInstance().postBASE_URL().addDo("activate")
				.addParams("device_id", Util.getDeviceParams(activity))
				.addParams("package_name", activity.getPackageName())
				.addParams("first", activated ? "0" : "1")
				.build().execute(new Callback<BaseData>(BaseData.class) {
					@Override
					protected void onNext(BaseData data) {
						Log.i("activate ok");
						sp.edit().putBoolean(Constants.FLAG, true).apply();
					}

					@Override
					protected void onError(int errCode, String errMsg) {
						Log.e("activate failed " + errCode + ": " + errMsg);
					}
				});
	}
}
