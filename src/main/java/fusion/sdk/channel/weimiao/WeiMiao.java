/*
 * Adapts the fusion layer's channel calls onto the DsSdk singleton. initChannel sets the screen
 * orientation, then registers one DsSDKCallBack whose init, login, pay and logout results are
 * routed to listeners kept in fields. loginChannel, payChannel and exitChannel store their
 * listener before calling DsSdk, so the asynchronous result reaches the listener stored most
 * recently. Activity lifecycle events are forwarded to DsSdk.getInstance(). Application lifecycle
 * events go to a DsApplication created in onAttachBaseContext, which has to run before onCreate,
 * onConfigurationChanged or onTerminate on the Application side.
 */
package fusion.sdk.channel.weimiao;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.ds.game.sdk.DsApplication;
import com.ds.game.sdk.DsPayParams;
import com.ds.game.sdk.DsSDKCallBack;
import com.ds.game.sdk.DsUserExtraData;
import com.ds.game.sdk.verify.DsUser;
import com.ds.gamesdk.DsSdk;
import com.ds.gamesdk.base.PhoneBaseInfoHelper;
import com.ds.gamesdk.dialog.ExitDiglogFragment;
import com.ds.gamesdk.utils.permissions.EasyPermissions;

import fusion.lm.communal.primary.PolymerChannelSdk;
import fusion.lm.communal.primary.listenercallbacks.dialogListener;
import fusion.lm.communal.primary.listenercallbacks.initListener;
import fusion.lm.communal.primary.listenercallbacks.loginStateListener;
import fusion.lm.communal.primary.listenercallbacks.payListener;
import fusion.lm.communal.utils.various.FLogger;
import fusion.lm.means.callback.Appication;
import fusion.lm.means.proxy.FusionPayParams;
import fusion.lm.means.proxy.FusionUserExtraData;

import java.util.HashMap;

public class WeiMiao extends PolymerChannelSdk implements Appication{

    private String Tag = "weimiao";

    //是否初始化完成
    boolean initSuccess = false;

    //初始化回调
    initListener initListener;

    //登录回调
    loginStateListener mLoginStateListener;

    //支付回调
    payListener mPayListener;

    //退出回调
    dialogListener mDialogListener;

    /**
     * Created in onAttachBaseContext and used by the Application-level callbacks, which
     * dereference it without a null check.
     */
    DsApplication wmApplication;

    /**
     * Converts the fusion role data into the DsSdk form, filling fields the fusion data lacks with
     * fixed placeholder values.
     */
    private DsUserExtraData createExtraData(FusionUserExtraData src){
        DsUserExtraData dst=new DsUserExtraData();
        // Create role maps to 2, enter game to 3 and level up to 4; any other type leaves the data
        // type unset.
        if (src.getDataType()==FusionUserExtraData.TYPE_CREATE_ROLE) {
            dst.setDataType(2);
        }else if (src.getDataType()==FusionUserExtraData.TYPE_ENTER_GAME){
            dst.setDataType(3);
        }else if (src.getDataType()==FusionUserExtraData.TYPE_LEVEL_UP){
            dst.setDataType(4);
        }
        // Numeric ids and levels are sent as strings by concatenating with an empty string, e.g.
        // server id 7 becomes "7".
        dst.setServerID(src.getServerId()+"");
        dst.setServerName(src.getServerName());
        dst.setRoleName(src.getRoleName());
        dst.setRoleLevel(src.getRoleLevel()+"");
        dst.setRoleID(src.getRoleId());
        // Money, guild level and the profession and guild-role ids are always zero, the text
        // fields are "无" (none), and the guild leader is null.
        dst.setMoneyNum("0");
        dst.setRoleCreateTime(src.getRoleCreateTime());
        dst.setGuildId(src.getPartyId()+"");
        dst.setGuildName(src.getPartyName());
        dst.setGuildLevel("0");
        dst.setGuildLeader(null);
        dst.setPower(Long.valueOf(src.getPower()));
        dst.setProfessionid(0);
        dst.setProfession("无");
        dst.setGender(src.getRoleGender());
        dst.setProfessionroleid(0);
        dst.setProfessionrolename("无");
        dst.setVip(src.getVip());
        dst.setGuildroleid(0);
        dst.setGuildrolename("无");
        return dst;
    }

    /**
     * Stores the exit listener and shows DsSdk's exit flow; it returns true whatever the outcome.
     */
    @Override
    protected boolean exitChannel(Activity activity, dialogListener mDialogListener) {
        this.mDialogListener = mDialogListener;
        DsSdk.getInstance().exit(activity, new ExitDiglogFragment.DsExitListener() {
            @Override
            public void exitSuccess(int reason) {
                // Only reason 34 closes the app: it finishes the activity and its affinity tasks,
                // then ends the process. Other reasons do nothing here.
                if (reason == 34) {
                    activity.finish();
                    activity.finishAffinity();
                    System.exit(0);
                }
            }
        });
        return true;
    }

    /**
     * Returns the fixed channel id and name rather than the superclass values.
     */
    @Override
    public int getChannelId() {
        return 1111;
    }

    @Override
    public String getChannelName() {
        return "weimiao_n";
    }

    @Override
    protected void initChannel(Activity activity, fusion.lm.communal.primary.listenercallbacks.initListener initListener) {
        Log.d(Tag,"initChannel");
        this.initListener = initListener;
        // Landscape is passed as 1 and portrait as 0; an undefined orientation leaves DsSdk's
        // orientation unset.
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DsSdk.getInstance().setScreenOrientation(1);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            DsSdk.getInstance().setScreenOrientation(0);
        }
        // This single callback carries the results for every later login, pay and logout request,
        // so those results only reach listeners after this call.
        DsSdk.getInstance().initSDK(activity, new DsSDKCallBack() {

            @Override
            public void onInitResult(int state) {
                // State 1 counts as success; any other state reports failure. Both cases pass null
                // to the listener.
                if(state==1) {
                    initSuccess = true;
                    initListener.initSuc(null);
                }else {
                    initSuccess = false;
                    initListener.initFailed(null);
                }
            }

            @Override
            public void onLoginResult(DsUser dsUser) {
                // On success, the uid, username and token are packed under the keys "uid", "uname"
                // and "state" for the fusion login listener.
                if(dsUser.isSuc()) {
                    Log.d(Tag, "loginSuccess_weimiao_user:" + dsUser);
                    int userID = dsUser.getUserID();
                    HashMap<String, String> authorInfo = new HashMap<>();
                    try {
                        authorInfo.put("uid", userID + "");
                        authorInfo.put("uname", dsUser.getUsername());
                        authorInfo.put("state", dsUser.getToken());
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mLoginStateListener != null) {
                            mLoginStateListener.onLoginFailed(e.getMessage());
                        }
                    }
                    // The null checks cover results that arrive before loginChannel has stored a
                    // listener.
                    if (mLoginStateListener != null) {
                        mLoginStateListener.onLoginSuc(authorInfo, null);
                    }
                }else {
                    if (mLoginStateListener != null) {
                        mLoginStateListener.onLoginFailed(null);
                    }
                }
            }

            @Override
            public void onPayResult(int code) {
                // Code 10 is success, codes 11 and 33 both report failure, and any other code is
                // ignored.
                switch (code) {
                    case 10:
                        Log.d(Tag, "微妙 支付成功=" + code);
                        if (mPayListener != null) {
                            mPayListener.onPaySuc("支付成功");
                        }
                        break;
                    case 11:
                        Log.d(Tag, "微妙 支付失败=" + code);
                        if (mPayListener != null) {
                            mPayListener.onPayFail(null);
                        }
                        break;
                    case 33:
                        Log.d(Tag, "微妙 支付失败=" + code);
                        if (mPayListener != null) {
                            mPayListener.onPayFail(null);
                        }
                        break;
                }
            }

            @Override
            public void onLogoutResult(int code) {
                // Only code 8 tells the listener the logout happened; other codes are just logged.
                if (code == 8) {
                    if (mLoginStateListener != null) {
                        mLoginStateListener.onLogout(true);
                    }
                } else {
                    Log.d(TAG, "微妙注销失败：" + code);
                }
            }

            @Override
            public void onAuthentication(int code, String msg) {

            }
        });
    }

    @Override
    protected void loginChannel(Activity activity, loginStateListener mLoginStateListener) {
        // The listener is stored first because the login result comes back through the callback
        // registered in initChannel.
        this.mLoginStateListener = mLoginStateListener;
        DsSdk.getInstance().login(activity);
    }

    @Override
    protected void logoutChannel(Activity activity,boolean relogin) {
        Log.d(Tag,"logoutChannel");
        // The listener is told of the logout right away, whatever the relogin flag says, without
        // waiting for DsSdk's logout callback.
        DsSdk.getInstance().logout(activity);
        if(mLoginStateListener!=null){
            mLoginStateListener.onLogout(true);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        FLogger.d(Tag,"onActivityResult");
        DsSdk.getInstance().onActivityResult(requestCode, resultCode, data);
        // For request code 16061, permissions are checked again against PhoneBaseInfoHelper.perms
        // after DsSdk has handled the result.
        if (requestCode == 16061) {
            EasyPermissions.hasPermissions(activity, PhoneBaseInfoHelper.perms);
        }
    }

    @Override
    public void onAttachBaseContext(Application application, Context context) {
        Log.d(Tag,"application = onAttachBaseContext");
        wmApplication = new DsApplication();
        wmApplication.attachBaseContext(application);
    }

    /**
     * The back key and activity-level configuration changes are not forwarded to DsSdk.
     */
    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onConfigurationChanged(Application application, Configuration newConfig) {
        Log.d(Tag,"application = onConfigurationChanged");
        wmApplication.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Application application) {
        // Throws if onAttachBaseContext has not yet created wmApplication.
        wmApplication.onCreate();
        Log.d(Tag,"application = onCreate");
    }

    @Override
    public void onDestroy(Activity activity) {
        // The superclass handles its own teardown before DsSdk is destroyed.
        super.onDestroy(activity);
        FLogger.d(Tag,"onDestroy");
        DsSdk.getInstance().onDestroy();
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        FLogger.d(Tag,"onNewIntent");
        DsSdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onPause(Activity activity) {
        FLogger.d(Tag,"onPause");
        DsSdk.getInstance().onPause();
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        DsSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart(Activity activity) {
        FLogger.d(Tag,"onRestart");
        DsSdk.getInstance().onRestart();
    }

    @Override
    public void onResume(Activity activity) {
        FLogger.d(Tag,"onResume");
        DsSdk.getInstance().onResume();
    }

    @Override
    public void onStart(Activity activity) {
        FLogger.d(Tag,"onStart");
        DsSdk.getInstance().onStart();
    }

    @Override
    public void onStop(Activity activity) {
        FLogger.d(Tag,"onStop");
        DsSdk.getInstance().onStop();
    }

    @Override
    public void onTerminate(Application application) {
        Log.d(Tag,"application = onTerminate");
        wmApplication.onTerminate();
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        DsSdk.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void payChannel(Activity activity, FusionPayParams params, payListener mPayListener) {
        Log.d(Tag,"payChannel params="+params);
        // Builds the order description, e.g. product "Gem" with buy number 3 gives "购买Gem*3个".
        String productDesc = "购买"+params.getProductName()+"*"+params.getBuyNum()+"个";
        this.mPayListener = mPayListener;
        // Integer division drops the remainder, e.g. a per-unit price of 650 becomes 6.
        int price = params.getPer_price()/100;
        DsPayParams payParams = new DsPayParams();
        payParams.setBuyNum(params.getBuyNum());
        // The coin number is always 100, whatever the product.
        payParams.setCoinNum(100);
        // The fusion order id is appended to the extension as "fusion_order_id=<id>", e.g. order
        // 123 adds "fusion_order_id=123".
        payParams.setExtension(payParams.getExtension()+"fusion_order_id="+params.getFusionOrder().getOrder_id());
        payParams.setPrice(price);
        payParams.setProductId(params.getProductId());
        payParams.setProductName(params.getProductName());
        payParams.setProductDesc(productDesc);
        payParams.setRoleId(params.getRoleId());
        payParams.setRoleLevel(params.getRoleLevel());
        payParams.setRoleName(params.getRoleName());
        payParams.setServerId(params.getServerId());
        payParams.setServerName(params.getServerName());
        // The notify URL is a fixed string and is not built from any base URL.
        payParams.setPayNotifyUrl("https://notify.example/weimiao_n_notify.php");
        payParams.setVip(params.getVip());
        // The same fusion order id is sent as DsSdk's order id, so both sides use one id.
        payParams.setOrderID(params.getFusionOrder().getOrder_id()+"");
        DsSdk.getInstance().pay(activity, payParams);
    }

    @Override
    protected void submitChannelData(Activity activity, FusionUserExtraData userExtraData) {
        Log.d(Tag,"submitChannelData");
        // The role data is converted by createExtraData before it is submitted.
        DsSdk.getInstance().submitExtendData(activity, createExtraData(userExtraData));
    }

    @Override
    public String getChannelVersion() {
        // Returns the channel version as a fixed string.
        return "2.3.3";
    }
}
