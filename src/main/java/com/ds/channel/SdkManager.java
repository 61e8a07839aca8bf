package com.ds.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.ds.game.sdk.DsPayParams;
import com.ds.game.sdk.DsUserExtraData;
import com.ds.game.sdk.MyDsSDK;
import com.ds.game.sdk.utils.DSHttpUtils;
import com.ds.game.sdk.verify.DsUser;
import com.ds.gamesdk.activity.CommonWebActivity;
import com.ds.gamesdk.dialog.ExitDiglogFragment;
import com.ds.gamesdk.log.Log;
import com.ds.gamesdk.net.http.CallBackAdapter;
import com.ds.gamesdk.net.http.HttpUtils;
import com.ds.gamesdk.net.model.LoginReturn;
import com.ds.gamesdk.net.status.DsBaseInfo;

/**
 * The outside channel's SDK on a channel other than 1 and 67. It loads the BaseMainSdk subclass
 * named in the DS_CHANNEL_SDK meta-data (e.g. com.ds.channel.XmSdk), hands it the Ds SDK's calls,
 * and turns its answers into the Ds SDK's results. On a local channel only the lifecycle calls come
 * here, and they do nothing.
 */
public class SdkManager {

    private static final String TAG = "DsChannel";

    private static SdkManager instance;

    private BaseMainSdk mSdk;

    public static SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    /**
     * Loads the channel SDK named by DS_CHANNEL_SDK and starts it with the Application. Without that
     * setting (a local channel) there is none.
     */
    public void applicationOnCreate(Application application) {
        SdkConstants.init(application);
        String name = DSHttpUtils.getStringFromMateData(application, "DS_CHANNEL_SDK");
        if (TextUtils.isEmpty(name)) {
            return;
        }
        try {
            mSdk = (BaseMainSdk) Class.forName(name).newInstance();
        } catch (Exception e) {
            Log.e(TAG, "channel sdk " + name + " not loaded: " + e);
            return;
        }
        mSdk.applicationOnCreate(application);
    }

    public void init(Activity activity) {
        mSdk.initTargetSdk(activity, mListener);
    }

    public void login(Activity activity) {
        mSdk.loginSDK(activity);
    }

    public void logout(Activity activity) {
        mSdk.logoutSdk(activity);
    }

    public void pay(Activity activity, DsPayParams params) {
        mSdk.paySdk(activity, params);
    }

    public void submitRoleSdk(DsUserExtraData extraData) {
        mSdk.submitRoleSdk(extraData);
    }

    /**
     * The channel's exit: the listener hears 34 (leave) or 35 (stay). false when no channel SDK
     * takes the exit.
     */
    public boolean exit(Activity activity, ExitDiglogFragment.DsExitListener listener) {
        if (mSdk == null) {
            return false;
        }
        mSdk.exitGameSdk(activity, listener);
        return true;
    }

    public void onPause() {
        if (mSdk != null) {
            mSdk.onPause();
        }
    }

    public void onResume() {
        if (mSdk != null) {
            mSdk.onResume();
        }
    }

    public void onDestroy() {
        if (mSdk != null) {
            mSdk.onDestroy();
        }
    }

    /**
     * SdkTipsDialog's links: type 1 the user agreement, 2 the privacy policy, opened from the
     * channel's SDK_AGREEMENT_URL / SDK_PRIVACY_URL settings.
     */
    public void showPrivacy(int type, Activity activity) {
        String url = SdkConstants.getConfig(type == 1 ? "SDK_AGREEMENT_URL" : "SDK_PRIVACY_URL");
        activity.startActivity(new Intent(activity, CommonWebActivity.class).putExtra("url", url));
    }

    /**
     * The channel's answers as the Ds SDK's results: init 1 / 2, login through the Ds server's
     * check and onAuthResult (5 on failure), pay 10 / 11 / 33.
     */
    private final OnSdkListener mListener = new OnSdkListener() {
        @Override
        public void onInitResult(int code, String msg) {
            Log.i(TAG, "channel init " + code + ": " + msg);
            MyDsSDK.getInstance().onResult(code == 0 ? 1 : 2, msg);
        }

        @Override
        public void onLoginReuslt(int code, String uid, String userName, String session) {
            Log.i(TAG, "channel login " + code + ": " + uid);
            if (code == 0) {
                checkLogin(uid, userName, session);
            } else {
                MyDsSDK.getInstance().onResult(5, code == 2 ? "登录取消" : "登录失败");
            }
        }

        @Override
        public void onPayResult(int code, String orderId, String msg) {
            Log.i(TAG, "channel pay " + code + ": " + orderId + " " + msg);
            MyDsSDK.getInstance().onResult(code == 0 ? 10 : code == 2 ? 33 : 11, msg);
        }
    };

    /**
     * The Ds server checks the channel's uid and session and answers the Ds account they belong to.
     */
    private void checkLogin(final String uid, final String userName, String session) {
        HttpUtils.getInstance().postBASE_URL().addDo("channel_login")
                .addParams("uid", uid)
                .addParams("session", session)
                .addParams("nickname", userName)
                .build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn result) {
                        DsBaseInfo.gSessionObj = result;
                        DsUser user = new DsUser();
                        user.setUserID(Integer.parseInt(result.getUid()));
                        user.setUsername(result.getUname());
                        user.setToken(result.getSessionid());
                        user.setSdkUserID(uid);
                        user.setSdkUsername(userName);
                        user.setSuc(true);
                        MyDsSDK.getInstance().onAuthResult(user);
                    }

                    @Override
                    protected void onError(int errCode, String errMsg) {
                        super.onError(errCode, errMsg);
                        MyDsSDK.getInstance().onResult(5, errMsg);
                    }
                });
    }
}
