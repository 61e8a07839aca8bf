package com.ds.game.sdk;

import android.app.Application;
import android.content.Context;

import com.ds.ad.ReportAdFactory;
import com.ds.channel.SdkManager;

/**
 * The Ds SDK's Application part. A game uses it as its Application, or hands its own Application to
 * attachBaseContext and then calls onCreate (as WeiMiao does). attachBaseContext keeps the SDK context
 * and picks the ad report controller; onCreate starts that controller and the channel layer with the
 * Application (before any activity inits them).
 */
public class DsApplication extends Application {

	private Application mApplication;

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		mApplication = base instanceof Application ? (Application) base : this;
		MyDsSDK.getInstance().setContext(base);
		ReportAdFactory.getDefault().applicationAttachBaseContext(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ReportAdFactory.getDefault().applicationOnCreate(mApplication);
		SdkManager.getInstance().applicationOnCreate(mApplication);
	}
}
