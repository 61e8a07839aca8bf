/*
 * Reports game events to the GDTAction SDK, with each event gated on a server rule check.
 * initLogReport reads GDT_ID and GDT_KEY from app metadata and initialises GDTAction once; a
 * repeat call logs a START_APP action instead. Login, register and pay first call the inherited
 * requestReportForServer with a numeric type and an ext string. The matching SDK action is sent
 * only from the returned RCallBack.onSuccess. Register and pay also post to the collect endpoint
 * through postServer. The ...ToAd hooks are empty, so all reporting goes through these
 * server-gated paths.
 */
package com.ds.logreport;

import android.content.Context;
import android.text.TextUtils;

import com.ds.game.sdk.DsPayParams;
import com.ds.game.sdk.DsUserExtraData;
import com.ds.game.sdk.utils.DSHttpUtils;
import com.ds.gamesdk.log.Log;
import com.ds.gamesdk.net.model.LoginReturn;
import com.ds.gamesdk.net.status.DsBaseInfo;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

import org.json.JSONException;
import org.json.JSONObject;

public class LogReportGdtSDK extends LogReportAdapter {
    /**
     * Created by the first getInstance call and returned by every later one.
     */
    private static LogReportGdtSDK instance = null;

    public static LogReportGdtSDK getInstance() {
        if (instance == null) {
            instance = new LogReportGdtSDK();
        }
        return instance;
    }

    /**
     * This flag gates every report path below. Each private helper checks it again, so a call made
     * before init sends nothing.
     */
    private boolean isGDTInit;
    private Context mContext;

    /**
     * These fields are static and are overwritten on each initLogReport call.
     */
    private static int gdtId;
    private static String gdtKey = "";
    private String GDT_ID = "GDT_ID";
    private String GDT_KEY = "GDT_KEY";

    @Override
    public void initLogReport(Context context) {

        gdtKey = DSHttpUtils.getStringFromMateData(context, GDT_KEY);
        gdtId = DSHttpUtils.getIntFromMateData(context, GDT_ID);

        this.mContext = context;
        // Init stops if the id is zero or less or exactly 1000, or if the key is null, "1000" or
        // empty. These checks run before the repeat-init check, so a later call with bad metadata
        // does not trigger the resume report.
        if (gdtId <= 0 || gdtId == 1000 || gdtKey == null || gdtKey.equals("1000") || TextUtils.isEmpty(gdtKey)) {
            Log.i("[REPORT-TO-CHENNEL]", "The apk does not contain gdt sdk!");
            return;
        }

        int appChannel = DSHttpUtils.getIntFromMateData(mContext, "DS_APP_CHANNEL");
        // If no channel is in the metadata, the lookup yields 0 and the value falls back to 67.
        if (appChannel == 0) {
            appChannel = 67;
        }
        String channelId = appChannel + "";

        // A second init after success does not re-initialise GDTAction. It logs START_APP through
        // onResumeReport and returns.
        if (isGDTInit) {
            onResumeReport();
            return;
        }
        // GDTAction takes the id as a string, so 1234 is passed as "1234".
        GDTAction.init(context, gdtId + "", gdtKey);
        isGDTInit = true;
        Log.i("[REPORT-TO-CHENNEL]", "gdt sdk initLogReport");
    }

    @Override
    public boolean isInit() {
        return isGDTInit;
    }


    @Override
    public void onLoginReport(LoginReturn loginReturn) {
        if (isGDTInit == false || loginReturn == null) {
            return;
        }
        // When isNew is 1, the user is reported as a registration (type 1) and also posted as
        // "reg". Any other value is reported as a login (type 2) with no collect post.
        if (loginReturn.getIsNew() == 1) {
            requestReportForServer(1, loginReturn.getUid());
            postServer("reg", "Register", loginReturn.getUname());
        } else {
            requestReportForServer(2, loginReturn.getUid());
        }
        Log.i("[REPORT-TO-CHENNEL]", "gdt onLoginReport postserver!");
    }

    @Override
    public void onPayReport(DsPayParams dsPayParams, boolean isPaySuccess) {
        if (isGDTInit == false || dsPayParams == null) {
            return;
        }
        // Type 5 is sent with a JSON ext built by hand. Price 6.5 with order A1 gives
        // {"money":6.5,"order_id":"A1"}. The purchase action fires only after the server accepts.
        requestReportForServer("https://adreport.report-service.example/mvc/web/index.php?r=Gdt/report-rule", 5,
                "{\"money\":" + dsPayParams.getPrice() + ",\"order_id\":\"" + dsPayParams.getOrderID() + "\"}",
                new RCallBack() {
                    @Override
                    public void onSuccess() {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("price", dsPayParams.getPrice());
                            jsonObject.put("productName", dsPayParams.getPrice());
                            jsonObject.put("name", mContext.getPackageName());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The amount is the price times 100, cut to an int, so 6.5 becomes 650.
                        // One item is reported in CNY.
                        ActionUtils.onPurchase(dsPayParams.getProductName(), dsPayParams.getProductDesc(), dsPayParams.getProductId(),
                                1, "ds", "CNY", (int) (dsPayParams.getPrice() * 100.0F), true);
                        Log.i("[REPORT-TO-CHENNEL]", "gdt sdk pay success!!");
                        // The same money/order JSON is posted to the success-log endpoint after
                        // the SDK purchase call.
                        postAdSuccessToServer("{\"money\":" + dsPayParams.getPrice() + ",\"order_id\":\"" + dsPayParams.getOrderID() + "\"}");
                    }
                });

        // This post runs right away and does not wait for the rule check above.
        postServer("pay", dsPayParams.getOrderID(), DsBaseInfo.gSessionObj == null ? "" : DsBaseInfo.gSessionObj.getUname());
    }

    @Override
    public void onRegisterReport(LoginReturn loginReturn) {
        if (isGDTInit == false || loginReturn == null) {
            return;
        }
        // Registration follows the same path as a new-user login: a type-1 rule check, then a
        // "reg" post.
        requestReportForServer(1, loginReturn.getUid());
        postServer("reg", "Register", loginReturn.getUname());
    }

    @Override
    public void onResumeReport() {
        // Nothing is logged before init, so START_APP cannot fire without GDTAction having been
        // initialised.
        if (!isInit()) {
            return;
        }
        logAction("START_APP");
        Log.i("[REPORT-TO-CHENNEL]", "gdt sdk startapp success!!");
    }

    /**
     * The ...ToAd hooks are left empty because this reporter sends events through the server-gated
     * methods above.
     */
    @Override
    public void onLoginReportToAd(LoginReturn loginReturn) {

    }

    @Override
    public void onRegisterReportToAd(LoginReturn loginReturn) {

    }

    @Override
    public void onPayReportToAd(DsPayParams params, boolean isPaySuccess) {

    }

    @Override
    public void onRoleLevelToAd(DsUserExtraData dsUserExtraData) {

    }

    @Override
    public void onCreateRoleToAd(DsUserExtraData dsUserExtraData) {

    }

    // type: 1 register, 2 login, 3 create role, 4 level up
    private void requestReportForServer(final int type, final String ext) {
        // The overload below receives the rule endpoint, the type and the ext. Each branch in the
        // callback runs only if that request succeeds.
        if (!isGDTInit) {
            return;
        }
        requestReportForServer("https://adreport.report-service.example/mvc/web/index.php?r=Gdt/report-rule", type, ext, new RCallBack() {

            @Override
            public void onSuccess() {
                // For type 1, ext holds the uid, which is sent together with the package name in a
                // REGISTER action.
                if (type == 1) {
                    Log.i("[REPORT-TO-CHENNEL]", "上报注册====>");
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("uid", ext);
                        jsonObject.put("name", mContext.getPackageName());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    logAction("REGISTER", jsonObject);
                    Log.i("[REPORT-TO-CHENNEL]", "gdt sdk regist success!!");
                }

                if (type == 2) {
                    Log.i("[REPORT-TO-CHENNEL]", "上报登录====");
                    ActionUtils.onLogin("", true);
                }

                // For type 3, ext is passed to onCreateRole. For type 4, ext is the payload for
                // the success-log post, and the level sent to the SDK is always 1.
                if (type == 3) {
                    Log.i("[REPORT-TO-CHENNEL]", "上报创角====");
                    ActionUtils.onCreateRole(ext);
                }

                if (type == 4) {
                    Log.i("[REPORT-TO-CHENNEL]", "上报升级====");
                    ActionUtils.onUpdateLevel(1);
                    postAdSuccessToServer(ext);
                }
            }
        });
    }

    /**
     * The init-guarded wrapper fills in the collect endpoint. Its three strings are passed on in
     * order.
     */
    private void postServer(String action, String uid, String gameid) {
        if (!isGDTInit) {
            return;
        }
        postServer("https://api.report-service.example/api/index.php?c=gdtApi&a=collect", action, uid, gameid);
    }

    /**
     * The init-guarded wrapper fills in the success-log endpoint.
     */
    private void postAdSuccessToServer(String json) {
        if (!isGDTInit) {
            return;
        }
        postAdSuccessToServer("https://adreport.report-service.example/mvc/web/index.php?r=Gdt/success-log", json);
    }

    /**
     * Both overloads pass straight to GDTAction with no init check of their own. Callers in this
     * class check first.
     */
    public void logAction(final String actionType) {
        GDTAction.logAction(actionType);
    }

    public void logAction(final String actionType, final JSONObject actionParams) {
        GDTAction.logAction(actionType, actionParams);
    }

    @Override
    public String getCollectServerUrl() {
        return "https://api.report-service.example/api/index.php?c=gdtApi&a=collect";
    }

    @Override
    public String getReportServerUrl() {
        return "https://adreport.report-service.example/mvc/web/index.php?r=Gdt/report-rule";
    }

    @Override
    public String getReportSuccessUrl() {
        return "https://adreport.report-service.example/mvc/web/index.php?r=Gdt/success-log";
    }
}
