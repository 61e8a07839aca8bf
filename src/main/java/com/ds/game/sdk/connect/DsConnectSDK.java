/*
 * Connects a game's Activity to the SDK and routes login, payment, logout and exit either to the
 * built-in flow or to SdkManager, depending on isLocalChannel. initSDK must run first: it stores
 * the callback and the global context, builds AppInfo from manifest metadata, and may wait for a
 * consent dialog and a permission request before initsdk registers mSDKListener. mSDKListener
 * turns numeric message types from MyDsSDK into DsSDKCallBack calls, and the field is static, so
 * every result reaches the latest callback. Payment goes from sdkPay to OrderTask, which fetches
 * the order off the UI thread, and then to onGetOrder and doPay on the UI thread; isGetOreder
 * blocks a second order in between. The lifecycle methods pass each Activity event to MyDsSDK, and
 * most also pass it to ReportAdFactory, SdkManager or AntiAddictionSystem.
 */
package com.ds.game.sdk.connect;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;

import com.ds.ad.ReportAdFactory;
import com.ds.channel.SdkManager;
import com.ds.game.sdk.DsPayParams;
import com.ds.game.sdk.DsSDKCallBack;
import com.ds.game.sdk.DsSDKListener;
import com.ds.game.sdk.DsUserExtraData;
import com.ds.game.sdk.MyDsSDK;
import com.ds.game.sdk.order.Order;
import com.ds.game.sdk.order.OrderUtils;
import com.ds.game.sdk.utils.DSHttpUtils;
import com.ds.game.sdk.verify.DsUser;
import com.ds.gamesdk.AntiAddictionSystem;
import com.ds.gamesdk.ControlCenter;
import com.ds.gamesdk.DsSdk;
import com.ds.gamesdk.LoginControl;
import com.ds.gamesdk.base.AppInfo;
import com.ds.gamesdk.base.CommonFunctionUtils;
import com.ds.gamesdk.base.PhoneBaseInfoHelper;
import com.ds.gamesdk.dialog.AuthenticationTipsDialog;
import com.ds.gamesdk.dialog.CommomDialog;
import com.ds.gamesdk.dialog.ExitDiglogFragment;
import com.ds.gamesdk.dialog.SdkTipsDialog;
import com.ds.gamesdk.dialog.UpdateDiglogFragment;
import com.ds.gamesdk.dialog.callback.IPageClickListener;
import com.ds.gamesdk.floatView.FloatView;
import com.ds.gamesdk.log.Log;
import com.ds.gamesdk.net.http.CallBackAdapter;
import com.ds.gamesdk.net.http.HttpUtils;
import com.ds.gamesdk.net.model.LoginReturn;
import com.ds.gamesdk.net.model.ShowPopImgData;
import com.ds.gamesdk.net.model.VersionInfo;
import com.ds.gamesdk.net.service.SystemService;
import com.ds.gamesdk.net.status.DsBaseInfo;
import com.ds.gamesdk.statistics.util.ToastUtils;
import com.ds.gamesdk.statistics.util.Util;
import com.ds.gamesdk.utils.Constants;
import com.ds.gamesdk.utils.DsManage;
import com.ds.gamesdk.utils.SPUtils;
import com.ds.gamesdk.utils.permissions.PermissionTools;
import com.ds.gamesdk.widget.LoadingDialog;
import com.ds.mobile.eventbus.PayResultEvent;
import de.greenrobot.event.EventBus;
import com.ds.report.MyReportUtil;

/**
 * Holds the session's role and payment state and is reached through getInstance.
 */
public class DsConnectSDK {
	/**
	 * Sent as the tag of server error reports. It is built from getClass().toString(), so it reads
	 * "class " followed by the full class name.
	 */
	private final String TAG = "" + getClass().toString();
	/**
	 * The last role data given by the game. setUserInfoNull clears it on logout, and isRedBagTpe
	 * reads it.
	 */
	private DsUserExtraData mRoleParams;
	private static DsConnectSDK mInstance;
	/**
	 * Set by initSDK. Every branch of mSDKListener calls it, so a result that arrives before
	 * initSDK has no callback to reach.
	 */
	private static DsSDKCallBack mSDKCallBack;
	/**
	 * The parameters of the order in progress. OrderTask reads this field, not its execute
	 * argument, so sdkPay sets it before any task starts.
	 */
	private DsPayParams mPayParams;
	/**
	 * True from sdkPay until OrderTask finishes or the authentication dialog path returns. A
	 * second sdkPay in that window only shows a toast.
	 */
	private boolean isGetOreder = false;

	public DsUserExtraData getRoleParams() {
		return mRoleParams;
	}

	/**
	 * Throws on a null roleParams because getDataType is called on it. For data types 2 and 3 the
	 * floating view is destroyed and started again on the UI thread. Other types only store the
	 * data.
	 */
	public void setRoleParams(final Activity activity, DsUserExtraData roleParams) {
		this.mRoleParams = roleParams;
		Log.i("setRoleParams-DsUserExtraData:" + roleParams);
		if (roleParams.getDataType() == 3 || roleParams.getDataType() == 2) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					FloatView.getInstance().onDestroyFloatView();
					FloatView.getInstance().startFloatView(activity);
				}
			});
		}
	}

	public DsPayParams getPayParams() {
		return mPayParams;
	}

	/**
	 * Creates the shared instance lazily on the first call.
	 */
	public static DsConnectSDK getInstance() {
		if (mInstance == null) {
			mInstance = new DsConnectSDK();
		}
		return mInstance;
	}

    //信信支付回调
	private boolean isXinxinPayCallBack(int msgType ){
		  // True only for pay results 10, 33 and 11, on a local channel, once
		  // Constants.ISPAYCALLBACK is set. The pay branch below sets that flag, so on a local
		  // channel the first pay result reaches the game and later ones are dropped while the
		  // flag stays true.
		  return isLocalChannel() && (msgType == 10 || msgType == 33  || msgType == 11 ) && Constants.ISPAYCALLBACK ;
	}

	/**
	 * Registered with MyDsSDK in initsdk. It maps message types to game callbacks; types the
	 * switch does not list are only logged.
	 */
	private DsSDKListener mSDKListener = new DsSDKListener() {
		@Override
		public void onResult(int msgType, String extra) {
			Log.i("code : " + msgType + ",message : " + extra);
			if(isXinxinPayCallBack(msgType)){
				return;
			}
			switch (msgType) {
			
			// Init results 1 and 2 go to the game unchanged as the code.
			case 1:
			case 2:{
				mSDKCallBack.onInitResult(msgType);
				break;
			}
			
			// Type 5 reports login with a freshly built DsUser. The authenticated user arrives
			// through onAuthResult instead.
			case 5: {
				mSDKCallBack.onLoginResult(new DsUser());
				break;
			}

			// Logout turns off auto-login and tears down the float view, the user data and the
			// anti-addiction countdown before the game hears of it. The context check is there
			// because SPUtils needs a context.
			case 8: {
				if(DsBaseInfo.gContext != null){
				SPUtils.put(DsBaseInfo.gContext, "isautologin", false);
			}
				FloatView.getInstance().onDestroyFloatView();
				setUserInfoNull();
				AntiAddictionSystem.getDefault().stopCountDown();
				mSDKCallBack.onLogoutResult(msgType);
				break;
			}
			// 10 is success, 33 is cancel and 11 is fail, as payActivityResult shows. Setting the
			// flag lets isXinxinPayCallBack filter repeats on local channels.
			case 11:
			case 33:
			case 10: {
				Constants.ISPAYCALLBACK = true;
				mSDKCallBack.onPayResult(msgType);
				break;
			}
			//关闭应用
			case 34: {
				// Type 34, sent by sdkExit, stops the heartbeat. The catch keeps a reporting
				// failure from throwing into the game's exit path.
				try{
					MyReportUtil.getInstantce().ods_sdk_heart_beat(false);
				}catch(Exception e){
					e.printStackTrace();
					Log.e("退出异常");
				}
				break;
			}
            // Type 37 passes both the code and the extra text through to the game.
            case 37:{
                mSDKCallBack.onAuthentication(msgType,extra);
                break;
            }
			}
		}

		
		// On success it hands the user to the game, calls startAnnouncementDia only on local
		// channels, logs the login and starts the heartbeat. On failure it only reports to the
		// server, so the game gets no login callback.
		@Override
		public void onAuthResult(final DsUser authResult) {
			Log.i("authresult:" +authResult);
			
			if (authResult.isSuc()) {
				mSDKCallBack.onLoginResult(authResult);
				if(isLocalChannel()) {
					startAnnouncementDia();
				}
				MyReportUtil.getInstantce().ods_uid_login_log(authResult.getUsername(), authResult.getUserID()+"");
				MyReportUtil.getInstantce().ods_sdk_heart_beat(true);
			} else {
				 SystemService.getInstance().upErrorToServerThread(TAG,
						 "onAuthResult(final XXUToken authResult) get Token fail !");
			}
		}
	};
	/**
	 * The missing-permission dialog. onRequestPermissionsResult creates it, and onActivityResult
	 * dismisses it when the player returns from settings with request code 2001.
	 */
	CommomDialog dialog = null;
    /**
     * Stores the activity as the global context, then reads app id, key and channel from manifest
     * metadata into AppInfo for ControlCenter. If the player has not agreed and the channel is not
     * local, initsdk waits for the consent dialog's confirm. Otherwise it goes straight to the
     * permission check.
     */
    public void initSDK(final Activity activity, DsSDKCallBack sdkCallBack) {
    	DsBaseInfo.gContext = activity;
        mSDKCallBack = sdkCallBack;
        
        String version = CommonFunctionUtils.getSdkVersion(activity);
        // An empty version keeps the existing DsBaseInfo.DsSdkVersion.
        if(!TextUtils.isEmpty(version)){
        	DsBaseInfo.DsSdkVersion = version;
        }
        Log.i("version", ""+DsBaseInfo.DsSdkVersion);

        final AppInfo info = new AppInfo();
        info.setCtx(activity);
        info.setAppId(""+DSHttpUtils.getIntFromMateData(activity, "DS_APP_ID"));
        info.setAppKey(DSHttpUtils.getStringFromMateData(activity, "DS_APP_KEY"));
        // The channel id falls back to 67 when DS_APP_CHANNEL reads as 0. For example, 0 gives
        // "67" and 12 gives "12".
        info.setChannelId(""+ (DSHttpUtils.getIntFromMateData(activity,  "DS_APP_CHANNEL") == 0 ? 67 :  DSHttpUtils.getIntFromMateData(activity, "DS_APP_CHANNEL") ));
        // Defaults to false, so consent is needed until the confirm button stores true.
        boolean isAgree = (boolean) SPUtils.get(activity, "ds_agree_services", false);
		ControlCenter.getInstance().inital(info);
        //没有同意协议，是外部渠道，弹出强同意
        if(!isAgree && !isLocalChannel()) {
			SdkTipsDialog tipsDialog = new SdkTipsDialog();
			tipsDialog.setmListener(false, new IPageClickListener() {
				@Override
				public void onCancel() {

				}

				@Override
				public void onComfirm() {
					// Stores consent, initializes ControlCenter again with the same AppInfo, then
					// asks for permissions with request code 10. onRequestPermissionsResult
					// matches that code.
					SPUtils.put(activity, "ds_agree_services", true);
					ControlCenter.getInstance().inital(info);
					if (!PermissionTools.isOldPermissionSystem(activity) &&  !PhoneBaseInfoHelper.isHasPermission(activity)) {
						ActivityCompat.requestPermissions(activity,PhoneBaseInfoHelper.perms, 10);
					}else {
						initsdk(activity);
					}
				}

				@Override
				public void onAgreement(int type) {
					SdkManager.getInstance().showPrivacy(type,activity);
				}
			});
			tipsDialog.show(activity.getFragmentManager(), "tipsDialog");
		}else{
			// Older permission systems, or permissions already granted, skip the request and start
			// the SDK at once.
			if (!PermissionTools.isOldPermissionSystem(activity) && !PhoneBaseInfoHelper.isHasPermission(activity)  ) {
				ActivityCompat.requestPermissions(activity, PhoneBaseInfoHelper.perms,10 );
			} else {
				initsdk(activity);
			}
		}
    }
	 
    /**
     * Reached from initSDK, from a granted request 10 and from a return with 2001. Local channels
     * start reporting and report init success (1) to the game right away. Other channels hand off
     * to SdkManager.
     */
    private void initsdk(Activity activity) {
    	 DsManage.getInstance().activateGame(activity);
         MyDsSDK.getInstance().setSDKListener(mSDKListener);
         ReportAdFactory.getDefault().initLogReport(activity);
         if(isLocalChannel()) {

			 MyReportUtil.getInstantce().init(activity, DsBaseInfo.gAppId);
			 mSDKCallBack.onInitResult(1); //init success  call back
		 }else{
			 SdkManager.getInstance().init(activity);
		 }
    }
    
    /**
     * 公告弹框
     */
    private void startAnnouncementDia(){
		// Called only from a successful onAuthResult on local channels.
		HttpUtils.getInstance().postDATAS_URL().addDo("news").addParams("device_id", Util.getDeviceParams(MyDsSDK.getInstance().getContext())).build().execute(new CallBackAdapter<ShowPopImgData>(ShowPopImgData.class) {
            @Override
            protected void onNext(ShowPopImgData showPopImgData) {
            }
        });
    }

    /**
     * Local channels, or any channel with DS_APP_LOGIN above 0, use LoginControl. The rest log in
     * through SdkManager.
     */
    public void sdkLogin(final Activity activity) {
    	int logintype = DSHttpUtils.getIntFromMateData(activity, "DS_APP_LOGIN");

		if(isLocalChannel() || logintype > 0 ){
			Log.i("need to fousc update:" +DsBaseInfo.SHOW_UPDATE);
			// When SHOW_UPDATE is true the version check is skipped and login opens at once.
			if(DsBaseInfo.SHOW_UPDATE){
				LoginControl.getInstance().login(activity , false ,"" );
			}else{
				HttpUtils.getInstance().postBASE_URL().addDo("forcedUpdate")
						.addParams("package_name", activity.getPackageName()+"")
						.addParams("app_version",DsBaseInfo.DsSdkVersion+"")
						.build().execute(new CallBackAdapter<VersionInfo>(VersionInfo.class) {
					@Override
					protected void onError(int errCode, String errMsg) {
						Log.i("update data::" +errMsg);
						LoginControl.getInstance().login(activity , false,"" );
					}

					@Override
					protected void onNext(VersionInfo versionInfo) {
						Log.i("update data::" +versionInfo);
						// Treated as no update when the response is null, update is 0 or less, or
						// the URL is empty.
						if(versionInfo == null || versionInfo.getUpdate() <=0 || TextUtils.isEmpty(versionInfo.getUrl()) ){
							Log.i("app has no new version to update");
							LoginControl.getInstance().login(activity , false,"" );
						}else{
							final  UpdateDiglogFragment updateDiglogFragment = new UpdateDiglogFragment();
							// Update 1 is optional, and cancel goes on to login. Update 2 is
							// forced, and cancel exits the app through DsSdk, then finish and
							// System.exit(0). Any other value, such as 3, opens login.
							if(versionInfo.getUpdate() ==1){
								updateDiglogFragment.setPage(false,  versionInfo.getText(),   versionInfo.getUrl());
								updateDiglogFragment.setListener(new UpdateDiglogFragment.UpdateListener() {
									@Override
									public void onCancel() {
										LoginControl.getInstance().login(activity , false,"" );
									}
								});
								updateDiglogFragment.show(activity.getFragmentManager(), "UpdateDiglogFragment");
							}else if(versionInfo.getUpdate() ==2){
								updateDiglogFragment.setPage(true  ,  versionInfo.getText(),   versionInfo.getUrl());
								updateDiglogFragment.setListener(new UpdateDiglogFragment.UpdateListener() {
									@Override
									public void onCancel() {
										DsSdk.getInstance().exit(activity, new ExitDiglogFragment.DsExitListener() {
											@Override
											public void exitSuccess(int status) {
												activity.finish();
												System.exit(0);
											}
										});

									}
								});
								updateDiglogFragment.show(activity.getFragmentManager(), "UpdateDiglogFragment");
							}else{
								LoginControl.getInstance().login(activity , false,"" );
							}
						}
					}
				});
			}

		} else {
			SdkManager.getInstance().login(activity);
		}

    }

    /**
     * Sets the guard and mPayParams before branching, so OrderTask sees these parameters.
     */
    public void sdkPay(final Activity activity, final DsPayParams params) {
		if (isGetOreder) {
			ToastUtils.toastShow(activity,"订单获取中，请勿重复下单");
			return;
		}
		isGetOreder = true;
		mPayParams = params;

		if(isLocalChannel()) {
			int type = 0;
			// Needs a logged-in session, because gSessionObj is read without a null check. type
			// stays 0 when there is no Sm_s.
			LoginReturn.Sm_s sm_s = DsBaseInfo.gSessionObj.getSm_s();
			if (sm_s != null) {
				type = sm_s.getYs_0001();
			}
			// When type is above 1 and fcm is not "1", the pay tips dialog replaces the order.
			// Type 2 is not forced and places the order only if the player continues. Type 3 is
			// forced and has no callback, so no order is placed. Type 1 orders directly.
			if (type > 1 && !DsBaseInfo.gSessionObj.getFcm().equals("1")) {
				 AuthenticationTipsDialog  authenticationTipsDialog= new AuthenticationTipsDialog();
												if (type == 2) {
																authenticationTipsDialog.setFocus(false);
																authenticationTipsDialog.setCallBack(new AuthenticationTipsDialog.CallBack() {
																@Override
																public void onNext(boolean isContinue) {
																		if (isContinue) {
																				new OrderTask(activity).execute(params);
																			}
																	}
																});
											} else if (type == 3) {
												authenticationTipsDialog.setFocus(true);
											}
				authenticationTipsDialog.setTips(AuthenticationTipsDialog.TIPS_PAY);
				authenticationTipsDialog.show(((Activity)DsBaseInfo.gContext).getFragmentManager(), "authenticationTipsDialog");
				isGetOreder = false;
				return;
			}
				new OrderTask(activity).execute(params);
		} else {
			new OrderTask(activity).execute(params);
		}



    }

    /**
     * Codes -1004 to -1006 show the server message in the anti-addiction dialog. Any other code,
     * including -1 for a null order, shows a generic retry toast and ignores msg.
     */
    public void getOrderFail(final Activity activity, int ret, String msg) {
		 switch (ret) {
		  case -1006:
		  case -1005:
		  case -1004:
		   {
		    AntiAddictionSystem.getDefault().showTipsDialog(msg,false,null);
		   }
		    break;
		  default:
		   ToastUtils.toastShow(activity,"下单失败，请重试");
		   break;
		  }
	}

    /***
     * 获取订单成功支付
     */
    public void onGetOrder(final Activity activity, final DsPayParams params, Order order) {
		// A null order does nothing. Otherwise the order id, extension and notify URL go into
		// params before payment. runOnUiThread runs at once when already on the UI thread, as it
		// is from OrderTask.onPostExecute.
		if (order != null) {
			params.setOrderID(order.getOrder());
			params.setExtension(order.getExtension());
			params.setNtfUrl(order.getNftUrl());
			final Runnable runnable = new Runnable() {
				@Override
				public void run() {
					doPay(activity, params);
				}
			};
			activity.runOnUiThread(runnable);
		}
	}

	/**
	 * Logs the order first. Non-local channels with DS_APP_PAY at 0 pay through SdkManager. Local
	 * channels, or any channel with DS_APP_PAY non-zero, pay through ControlCenter and report the
	 * order to ReportAdFactory.
	 */
	private void doPay(final Activity activity, final DsPayParams params) {

		MyReportUtil.getInstantce().ods_pay_order_log(0, 11, params);
		int paytype = DSHttpUtils.getIntFromMateData(activity, "DS_APP_PAY");
		if (!isLocalChannel() && paytype == 0) {
			SdkManager.getInstance().pay(activity ,params);
		} else { //cp 服务器支付
			ControlCenter.getInstance().pay(activity);
			ReportAdFactory.getDefault().onGetOrder(params);
		}
	}

	/**
	 * True only when role data exists with a non-empty role id and server id and PACKAGE_TYPE is
	 * above 0. Role data that is set with PACKAGE_TYPE 0 still gives false.
	 */
	public  boolean isRedBagTpe() {
		DsUserExtraData roleParams = getRoleParams();
		if( roleParams != null ){
		Log.i("roleParams.getRoleID():"+roleParams.getRoleID() +";roleParams.getServerID():"+roleParams.getServerID() +";falg:"+(roleParams != null && !TextUtils.isEmpty(roleParams.getRoleID()) && !TextUtils.isEmpty(roleParams.getServerID()) ) ) ;
		}

		return roleParams != null && !TextUtils.isEmpty(roleParams.getRoleID()) 
				&& !TextUtils.isEmpty(roleParams.getServerID()) && DsBaseInfo.PACKAGE_TYPE >0 ;
	}
	
    /**
     * Sends type 34 through MyDsSDK.onResult. mSDKListener handles 34 by stopping the heartbeat.
     */
    public void sdkExit(Activity activity) {
		MyDsSDK.getInstance().onResult(34, "exit success");
    }
    
    /**
     * Shows a loading dialog, then posts "unlogin". Only a successful response raises type 8 and
     * clears the user, and the error path is not handled here.
     */
    public void sdkLogout(Activity activity) {
    	Log.i("logout");
    		Log.i("logout game inner");
			LoadingDialog.showDialogForLoading(activity,"正在注销",true);
    		HttpUtils.getInstance().postBASE_URL().addDo("unlogin").build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
				@Override
				protected void onNext(LoginReturn results) {
					MyDsSDK.getInstance().onResult(8, "logout success");
					setUserInfoNull();
				}
			});
    }

	
	/**
	 * Also called from the type 8 branch. Each field of the current user is blanked before the
	 * user is dropped. With no user, mRoleParams is left as it is.
	 */
	private void setUserInfoNull(){
		if(MyDsSDK.getInstance().getUser()!= null){
			MyDsSDK.getInstance().getUser().setExtension(null);
			MyDsSDK.getInstance().getUser().setSdkUserID(null);
			MyDsSDK.getInstance().getUser().setSdkUsername(null);
			MyDsSDK.getInstance().getUser().setSuc(false);
			MyDsSDK.getInstance().getUser().setToken(null);
			MyDsSDK.getInstance().getUser().setUserID(0);
			MyDsSDK.getInstance().getUser().setUsername(null);
			MyDsSDK.getInstance().setUserNull();
			mRoleParams = null;
		}
	}
	
	/**
	 * Does nothing unless the pay dialog is showing, the channel id is "1" and data is present. It
	 * maps the result text to a code, raises it through MyDsSDK, and posts a PayResultEvent in
	 * every case.
	 */
	private void payActivityResult(int requestCode, int resultCode, Intent data){
		Log.i("------payActivityResult----------:"+requestCode + ";"+resultCode+";data:"+(data == null ? null : data.getExtras()));
			if(!Constants.PAYDIALOGSHOWING){
				Log.i("------payActivityResult----return------");
				return;
			}
			if (DsBaseInfo.gChannelId.equals("1"))
			 {
				 if( data == null) {
					 Log.i("data == null");
					 return ;
				 }
					String msg = "";
	                int code = Constants.PAYRESULTEND;
	            	// Falls back to the pay_result extra when resultCode is empty.
	            	String respCode = data.getStringExtra("resultCode");
					Log.i("requestCode : " + requestCode);
					Log.i("resultCode : " + resultCode);
					Log.i("respCode : " + respCode);
	            	if(TextUtils.isEmpty(respCode)){
	            		respCode = data.getStringExtra("pay_result");
	            	}
	                // "success" gives 10. "cancel", empty text or the exact "NOTPAY" gives 33.
	                // "fail" gives 11. Matching ignores case except for NOTPAY. Any other text
	                // raises nothing and posts PAYRESULTEND with an empty message.
	                if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("success")) {
	                    msg = "支付成功";
	                    code = 10;
	    			MyDsSDK.getInstance().onResult(10, "pay success");
	                } else if ((!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("cancel")) 
	                		|| TextUtils.isEmpty(respCode) || respCode.equals("NOTPAY")) {
	    			MyDsSDK.getInstance().onResult(33, "pay cancel");
	                    msg = "支付取消";
	                    code = 33;
	                } else if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("fail")) {
						MyDsSDK.getInstance().onResult(11, "pay fail");
	                    msg = "支付失败";
	                    code = 11;
	                }
					EventBus.getDefault().post(new PayResultEvent(code, msg));

	            }
	}
	/**
	 * Channel ids "1" and "67" count as local. gChannelId must be non-null.
	 */
	public boolean isLocalChannel(){
		return DsBaseInfo.gChannelId.equals("1") || DsBaseInfo.gChannelId.equals("67") ;
	}
    
    public void onCreate(Bundle savedInstanceState) {
    	MyDsSDK.getInstance().onCreate(savedInstanceState);
    
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("onActivityResult--->" + requestCode);
		// 2001 is the return from the settings page. The SDK starts only if the permission is now
		// granted; otherwise the dialog stays.
		if (requestCode == 2001) {
			if (PhoneBaseInfoHelper.isHasPermission(DsBaseInfo.gContext)) {
				if(dialog != null){
					dialog.dismiss();
				}
				initsdk((Activity) DsBaseInfo.gContext);
			}
		}else if(requestCode ==2  ){
			payActivityResult(requestCode, resultCode, data);
			MyDsSDK.getInstance().onActivityResult(requestCode,resultCode,data);
	    }
	}
    public void onStart() {
    	MyDsSDK.getInstance().onStart();
    }
    public void onPause() {
    	MyDsSDK.getInstance().onPause();
    	ReportAdFactory.getDefault().onPauseReport();
    	// Pausing stops the anti-addiction countdown, and onResume starts it again.
    	AntiAddictionSystem.getDefault().stopCountDown();
		SdkManager.getInstance().onPause();
    }
    public void onResume() {
    	MyDsSDK.getInstance().onResume();	
        ReportAdFactory.getDefault().onResumeReport();
		// Caught so that a failed countdown start cannot break the rest of onResume.
		try{
			AntiAddictionSystem.getDefault().startCountDown();
		}catch (Exception e){
			Log.e("antiaddicationsystem start fail");
		}
        SdkManager.getInstance().onResume();
    }
    public void onNewIntent(Intent newIntent) {
    	MyDsSDK.getInstance().onNewIntent(newIntent);
    	ReportAdFactory.getDefault().onNewIntentReport(newIntent);
    }
    public void onStop() {
    	MyDsSDK.getInstance().onStop();
    	ReportAdFactory.getDefault().onStopReport();
    }
    public void onDestroy() {
    	MyDsSDK.getInstance().onDestroy();
    	ReportAdFactory.getDefault().onDestroyReport();
		SdkManager.getInstance().onDestroy();

    }
    public void onRestart() {
    	MyDsSDK.getInstance().onRestart();
    	ReportAdFactory.getDefault().onRestartReport();
    }

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.i("onRequestPermissionsResult--->" + requestCode);
		MyDsSDK.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
				// If permission is still missing, a dialog sends the player to app settings with
				// request code 2001. onActivityResult then runs initsdk only if the permission is
				// now granted. A granted request 10 starts the SDK at once; other codes are not the SDK's.
				if (requestCode == 10 && !PhoneBaseInfoHelper.isHasPermission(DsBaseInfo.gContext)) {
						dialog = new CommomDialog("缺少权限", "当前游戏缺少以下必要权限：\n获取手机状态信息权限\n存储权限\n请前往设置->权限管理，打开权限后重新启动游戏", true, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									Intent intent = new Intent();
									intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
									// Points the settings intent at this app's own details page.
									Uri uri = Uri.fromParts("package", DsBaseInfo.gContext.getPackageName(), null);
									intent.setData(uri);
									((Activity) DsBaseInfo.gContext).startActivityForResult(intent, 2001);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						// Kept in the dialog field so onActivityResult can dismiss it after the
						// player returns.
						dialog.show(((Activity) DsBaseInfo.gContext).getFragmentManager(), "tipsdialog");
					} else if (requestCode == 10) {
						initsdk((Activity) DsBaseInfo.gContext);
					}
	}
	public void onConfigurationChanged(Configuration newConfig) {
		MyDsSDK.getInstance().onConfigurationChanged(newConfig);
		ReportAdFactory.getDefault().onConfigurationChangedReport(newConfig);
	}
	public void onSaveInstanceState(Bundle outState) {
		MyDsSDK.getInstance().onSaveInstanceState(outState);
		ReportAdFactory.getDefault().onSaveInstanceStateReport(outState);
	}
	public void onWindowFocusChanged(boolean hasFocus) {
		MyDsSDK.getInstance().onWindowFocusChanged(hasFocus);
	}
	/**
	 * Fetches the order on a background thread through OrderUtils.getOrder using mPayParams. The
	 * loading dialog covers the wait.
	 */
	class OrderTask extends AsyncTask<DsPayParams, Void, Order> {
		private Activity activity;
		public OrderTask(Activity activity) {
			this.activity = activity;
		}
		@Override
		protected void onPreExecute() {
			LoadingDialog.showDialogForLoading(activity, "正在下单，请稍后", false);
		}
        @Override
		protected Order doInBackground(DsPayParams... args) {
			return OrderUtils.getOrder(activity, mPayParams);
		}
        @Override
		protected void onPostExecute(Order order) {
        	// Clears the guard first, so another payment is allowed whatever the outcome. ret 1
        	// means success; any other ret goes to getOrderFail.
        	LoadingDialog.cancelDialogForLoading();
        	isGetOreder = false;        
			if (order == null) {
				getOrderFail(activity, -1, "下单失败，请联系客服人员！");
				return;
			}
        	
			if (order.getRet() != 1) {
				getOrderFail(activity, order.getRet(), order.getMsg());
			} else {
				onGetOrder(activity, mPayParams, order);
			}
        }
    }
}
