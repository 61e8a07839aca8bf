package com.ds.gamesdk.net.http;

import com.ds.gamesdk.log.Log;
import com.ds.gamesdk.net.status.DsBaseInfo;
import com.ds.gamesdk.statistics.util.ToastUtils;

/**
 * A Callback whose errors, unless overridden, are logged and shown to the player as a toast.
 */
public abstract class CallBackAdapter<T> extends Callback<T> {

	public CallBackAdapter(Class<T> clazz) {
		super(clazz);
	}

	@Override
	protected void onError(int errCode, String errMsg) {
		Log.e("request error " + errCode + ": " + errMsg);
		ToastUtils.toastShow(DsBaseInfo.gContext, errMsg);
	}
}
