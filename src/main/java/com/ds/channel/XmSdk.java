/*
 * Bridges the game's channel SDK interface to the Xiaomi game center SDK: it initialises in
 * applicationOnCreate, then handles initTargetSdk, login, role reporting, payment and exit,
 * turning each Xiaomi callback into a call on the shared static OnSdkListener. Initialisation can
 * finish before or after the listener is registered, so isXiaoMiInit remembers an early finish and
 * initTargetSdk reports it. loginSDK stores the activity that submitRoleSdk later reuses, so login
 * must come before role submission. Login and payment results are posted to the UI thread and
 * reported with status 0 for success, 1 for failure and 2 for cancellation.
 */
package com.ds.channel;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.ds.game.sdk.DsPayParams;
import com.ds.game.sdk.DsUserExtraData;
import com.ds.gamesdk.dialog.ExitDiglogFragment;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.RoleData;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.List;

/**
 * 接入小米SDK
 */
public class XmSdk extends BaseMainSdk {

    /**
     * Static, so every instance shares it; only initTargetSdk sets it, and the login and payment
     * callbacks call it directly, so initTargetSdk must run before those flows.
     */
    private static OnSdkListener mSDKListener;
    /**
     * Session id of the last successful login, passed as the fourth argument of onLoginReuslt; it
     * stays an empty string until a login succeeds.
     */
    private static String session = "";
    private static MiAccountInfo accountInfo;
    /**
     * True only when the Xiaomi init finished while no listener was registered, so initTargetSdk
     * must deliver that pending success once.
     */
    private boolean isXiaoMiInit = false;

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void logoutSdk(Activity activity) {

    }


    @Override
    public void applicationOnCreate(Application context) {
        // App id and key are read from the channel configuration by key name and handed to
        // MiCommplatform.Init together with the Application context.
        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId(SdkConstants.getConfig("SDK_APP_ID"));
        appInfo.setAppKey(SdkConstants.getConfig("SDK_APP_KEY"));
        //注意传入context类型为application
        MiCommplatform.Init(context, appInfo, new OnInitProcessListener() {
            @Override
            public void finishInitProcess(List<String> loginMethod, int gameConfig) {
                showLog("XiaoMi Init success");
                // If the listener already exists, success is reported at once and the flag is
                // cleared, so initTargetSdk does not report it a second time.
                if (null != mSDKListener) {
                    isXiaoMiInit = false;
                    mSDKListener.onInitResult(0, "初始化成功");
                } else {
                    // 监听器尚未设置，待initTargetSdk时再回调
                    isXiaoMiInit = true;
                }
            }

            @Override
            public void onMiSplashEnd() {

            }
        });
    }

    @Override
    public void initTargetSdk(Activity activity, OnSdkListener listener) {
        mSDKListener = listener;
        // Tells the Xiaomi SDK the user accepted the agreement, then checks whether an earlier
        // init finish is still waiting to be reported.
        MiCommplatform.getInstance().onUserAgreed(activity);
        if (isXiaoMiInit)
            mSDKListener.onInitResult(0, "初始化成功");
        showLog("xiaomi init finish");
    }

    @Override
    public void loginSDK(Activity activity) {
        // Kept in the shared mActivity field so the callback below and a later submitRoleSdk can
        // both reach this activity.
        mActivity = activity;
        MiCommplatform.getInstance().miLogin(mActivity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo userInfo) {
                showLog("finishLoginProcess:code:" + code);
                // Code 0 is success: the session id, uid and nickname are captured before
                // switching to the UI thread, where the listener receives status 0.
                if (code == 0) {
                    // 獲取用戶的登陸后的 UID (即用戶唯一標識)
                    accountInfo = userInfo;
                    session = userInfo.getSessionId();
                    final String uid = userInfo.getUid();
                    final String userName = userInfo.getNikename();
                    showLog("finishLoginProcess-->userName:" + userName + ";uid:" + uid);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSDKListener.onLoginReuslt(0, uid, userName, session);
                        }
                    });
                } else if (-18006 == code) {
                    // For -18006 the user only sees a toast on the UI thread; the listener is not
                    // called, so the caller gets no login result for this attempt.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("正在登陆中，请勿重复操作");
                        }
                    });

                } else if (-12 == code) {
                    // -12 is treated as cancellation and reported as status 2 with an empty uid,
                    // name and session.
                    showLog("登陆取消");

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSDKListener.onLoginReuslt(2, "", "", "");
                        }
                    });

                } else {
                    // Every other code is reported as status 1 with empty strings.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSDKListener.onLoginReuslt(1, "", "", "");
                        }
                    });

                }
            }
        });
    }

    @Override
    public void submitRoleSdk(DsUserExtraData extraData) {
        showLog("上报角色信息:" + extraData);
        // Role id, name, level, server id and server name are copied from extraData as strings (a
        // null object becomes the text null through concatenation), while zone id and zone name
        // are always the fixed values "1" and "无".
        RoleData roleData = new RoleData();
        // 角色id
        roleData.setRoleId(extraData.getRoleID() + "");
        // 角色名称
        roleData.setRoleName(extraData.getRoleName() + "");
        // 角色等级
        roleData.setLevel(extraData.getRoleLevel() + "");
        // 游戏区id
        roleData.setZoneId("1");
        // 游戏区名称
        roleData.setZoneName("无");
        // 游戏区服务器id
        roleData.setServerId(extraData.getServerID() + "");
        // 游戏区服务器名称
        roleData.setServerName(extraData.getServerName() + "");

        // Uses the activity saved by loginSDK instead of a parameter, so this must follow a login
        // call.
        MiCommplatform.getInstance().submitRoleData(mActivity, roleData);
    }

    @Override
    public void paySdk(final Activity activity, final DsPayParams orderBean) {
        showLog("orderbean:" + orderBean);
        // A null order only shows a short toast; no payment starts and the listener is not told.
        if (orderBean == null)
            Toast.makeText(activity, "订单错误", Toast.LENGTH_SHORT).show();
        else {
            MiBuyInfo miBuyInfo = new MiBuyInfo();
            miBuyInfo.setCpOrderId(orderBean.getOrderID() + "");
            miBuyInfo.setCpUserInfo("" + orderBean.getExtension());
            // The price is parsed as a float and truncated toward zero, so "6.99" becomes 6 and
            // "12" stays 12; a non-numeric price throws NumberFormatException before any payment
            // starts.
            miBuyInfo.setAmount((int) Float.parseFloat(orderBean.getPrice() + ""));
            miBuyInfo.setPurchaseName(orderBean.getProductDesc() + "");
            Bundle bundle = new Bundle();
            // Extra role details travel in a Bundle: balance is always "0" and party name always
            // "无", and the other values come from the order.
            bundle.putString("balance", 0 + "");// 充值游戏币余额
            bundle.putString("vip", orderBean.getVip() + "");// vip等级
            bundle.putString("lv", orderBean.getRoleLevel() + "");// 角色等级
            bundle.putString("partyName", "无");// 工会、帮派
            bundle.putString("roleName", orderBean.getRoleName() + "");// 角色名
            bundle.putString("roleId", orderBean.getRoleId() + ""); // 角色id
            bundle.putString("serverName", orderBean.getServerName() + "");// 所在服务器
            miBuyInfo.setExtraInfo(bundle);
            MiCommplatform.getInstance().miUniPay(activity, miBuyInfo,
                    new OnPayProcessListener() {
                        @Override
                        public void finishPayProcess(final int code) {
                            Log.i("demo", "小米支付返回code:" + code);
                            // The result is switched on the UI thread: 0 maps to status 0, -18004
                            // to status 2, and -18003, -18006 and any other code to status 1, each
                            // reported with the order id.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    switch (code) {
                                        case 0:
                                            // 购买成功
                                            mSDKListener.onPayResult(0, orderBean.getOrderID() + "", "支付成功");
                                            break;
                                        case -18003:
                                            // 购买失败
                                            mSDKListener.onPayResult(1, orderBean.getOrderID(), "支付失败");
                                            break;
                                        case -18004:
                                            // 取消购买
                                            mSDKListener.onPayResult(2, orderBean.getOrderID(), "取消支付");
                                            break;
                                        case -18006:
                                            // 支付请求处理中,用户应答前
                                            mSDKListener.onPayResult(1, orderBean.getOrderID(), "正在支付中，请勿重复支付");
                                            break;
                                        default:
                                            mSDKListener.onPayResult(1, orderBean.getOrderID(), "支付失败");
                                            break;
                                    }
                                }
                            });
                        }
                    });
        }
    }

    /**
     * 小米退出
     */
    @Override
    public void exitGameSdk(Activity activity, final ExitDiglogFragment.DsExitListener listener) {
        MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {

            @Override
            public void onExit(int code) {
                // Exit code 10001 is passed on as 34 and any other code as 35; both go to
                // exitSuccess.
                if (code == 10001) {
                    listener.exitSuccess(34);
                } else {
                    listener.exitSuccess(35);
                }
            }
        });
    }
}
