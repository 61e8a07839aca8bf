/*
 * Singleton entry point that a game calls to set up the SDK, query the login state and open the
 * account flows. inital copies the app settings into the static fields of DsBaseInfo and clears
 * any session. Most account reads depend on DsBaseInfo.gSessionObj, which a login must have set,
 * and some also need the user held by MyDsSDK. Login and info-upload work is passed to
 * LoginControl, and pay and real-name verification open dialogs on the caller's Activity.
 */
package com.ds.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.ds.game.sdk.MyDsSDK;
import com.ds.game.sdk.utils.DSHttpUtils;
import com.ds.game.sdk.verify.DsUser;
import com.ds.gamesdk.base.AppInfo;
import com.ds.gamesdk.dialog.AuthenticationDialog;
import com.ds.gamesdk.dialog.PayDialog;
import com.ds.gamesdk.log.Log;
import com.ds.gamesdk.net.status.DsBaseInfo;

public class ControlCenter {

	private static ControlCenter instance;
	private Activity mActivity;

	/**
	 * Creates the shared instance lazily on the first call and returns that same object on later
	 * calls.
	 */
	public static ControlCenter getInstance() {
		if (instance == null) {
			instance = new ControlCenter();
		}
		return instance;
	}

	/**
	 * 判断用户是否登录
	 */
	public boolean isLogin(Context ctx) {
		boolean isLogin = false;
		if (DsBaseInfo.gSessionObj != null){
			String uid = DsBaseInfo.gSessionObj.getUid() + "";
			if (!TextUtils.isEmpty(uid)) {
				isLogin = true;
			}
		}
		return isLogin;
	}

	public String getAccount(Context ctx) {
		// Needs gSessionObj to be set; isLogin checks for this.
		return DsBaseInfo.gSessionObj.getUname();
	}

	public void pay(Context ctx) {
		try {
			PayDialog costDialog = new PayDialog();
			// The Context must be an Activity, because the dialog is shown through its
			// FragmentManager. A failed cast or show is reported to MyDsSDK as result 11 with "pay
			// fail".
			costDialog.show(((Activity) ctx).getFragmentManager(), "payDialog");
		} catch (Exception e) {
			e.printStackTrace();
			MyDsSDK.getInstance().onResult(11, "pay fail");
		}
	}

	/**
	 * 初始化SDK的参数信息
	 * 
	 */
	public void inital(AppInfo appInfo) {
		// Copies the app identity and Context into the static fields that the rest of the SDK
		// reads.
		DsBaseInfo.gAppId = appInfo.getAppId();
		DsBaseInfo.gAppKey = appInfo.getAppKey();
		DsBaseInfo.gContext = appInfo.getCtx();
		DsBaseInfo.gChannelId = appInfo.getChannelId();
		try {
			// Reads the integer meta-data DS_APP_TYPE. If that fails, PACKAGE_TYPE keeps its
			// earlier value and setup goes on.
			DsBaseInfo.PACKAGE_TYPE = DSHttpUtils.getIntFromMateData(appInfo.getCtx(), "DS_APP_TYPE");
			Log.i("package_type:" + DsBaseInfo.PACKAGE_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Any session is dropped here, so isLogin returns false until a new login sets one, and
		// calling this after a login clears it.
		DsBaseInfo.gSessionObj = null;
	}
	
	/**
	 * 	设置屏幕横竖屏
	 * @param style
	 */
	public void setScreenOrientation(int style) {
		// Styles outside 0 to 2 go to default and keep the sensor-driven orientation. For example,
		// style 5 gives SCREEN_ORIENTATION_SENSOR.
		int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
		switch (style) {
		// 竖屏
		case 0:
			screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
			break;
		// 横屏
		case 1:
			screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
			break;
		// 重力感应
		case 2:
			screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
			break;

		default:
			break;
		}
		// Only stores the value in DsBaseInfo and does not apply it to any Activity.
		DsBaseInfo.screenOrientation = screenOrientation;
	}

	public void uploadGameInfo(final String serverID) {
		// Runs the upload on a new thread so the caller is not blocked. The user name is read from
		// gSessionObj when the thread runs, so a session must exist at that time.
		Thread uploadThread = new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (this) {
					LoginControl.getInstance().startUploadInfo(DsBaseInfo.gSessionObj.getUname(), serverID);
				}
			}
		});
		uploadThread.start();
	}

	public void autoLogin(Context ctx,String account,String psd,String sessionId, boolean isNew) {
		LoginControl.getInstance().startAutoLogin(ctx, account,psd,sessionId, isNew);
	}
	
	
	public String getSessionId(Context ctx){
		// Returns the token only when both the session and the user from MyDsSDK exist, and null
		// otherwise.
		if (isLogin(ctx) && MyDsSDK.getInstance().getUser() != null) {
			return MyDsSDK.getInstance().getUser().getToken();
		}
		return null;
	}

	public String getUserID(){
		// Checks the user from MyDsSDK but reads the uid from gSessionObj, so both must be set.
		if(MyDsSDK.getInstance().getUser() != null){
			return DsBaseInfo.gSessionObj.getUid() + "";
		}
		else{
			return null;
		}
	}
	
	public String getVersion(){
		return DsBaseInfo.DsSdkVersion;
	}

	public void registerSuccess(Context context,String username,String passward,String phone,boolean isPhone){
		// Registration reuses auto-login: the phone goes into the sessionId argument and isPhone
		// into isNew.
		autoLogin(context, username, passward, phone, isPhone);
	}
	
	public DsUser getUserInfo(){
		DsUser user = MyDsSDK.getInstance().getUser();
		if(user != null){
			// Copies the fcm and bindPhone flags from the session onto the user when they are
			// non-empty. Each flag must be an integer string, because Integer.parseInt throws
			// otherwise.
			if (DsBaseInfo.gSessionObj != null && 
					DsBaseInfo.gSessionObj.getFcm() != null && 
					!TextUtils.isEmpty(DsBaseInfo.gSessionObj.getFcm())) {
				user.setAuthentication(Integer.parseInt(DsBaseInfo.gSessionObj.getFcm()));
			}
			if (DsBaseInfo.gSessionObj != null && 
					DsBaseInfo.gSessionObj.getBindPhone() != null && 
					!TextUtils.isEmpty(DsBaseInfo.gSessionObj.getBindPhone())) {
				user.setBindPhone(Integer.parseInt(DsBaseInfo.gSessionObj.getBindPhone()));
			}
		}
		return user;
	}
	
	/**
	 * Does nothing but log when not logged in or when there is no user. An fcm of 0, or none, opens
	 * the verification dialog; any other number shows a toast.
	 */
	public void authentication(Activity activity){
		if(!isLogin(activity)){
			Log.i("未登陆，实名你个头");
			return ;
		}
		if(MyDsSDK.getInstance().getUser() != null){
			String fcm = DsBaseInfo.gSessionObj.getFcm();
			int authentication = TextUtils.isEmpty(fcm) ? 0 : Integer.parseInt(fcm);
			if (authentication == 0) {
				AuthenticationDialog.getAuthenticationDialog().showDialog(false);
			}else{
				Toast.makeText(activity,"你已经实名认证过了",Toast.LENGTH_SHORT).show();
			}
		}
	}
}
