/*
 * Reports game lifecycle events to the BaiduAction SDK through one lazily created reporter.
 * initLogReport reads BD_ID and BD_APPKEY from app metadata into static fields, and it initialises
 * BaiduAction only when both values pass its checks, which sets isBdInit. Each ...ToAd method
 * copies login, payment or role data into a JSONObject and sends it with BaiduAction.logAction
 * under a fixed action name. The three URL getters return fixed collect, report-rule and
 * success-log endpoints for this network.
 */
package com.ds.logreport;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.action.BaiduAction;
import com.ds.game.sdk.DsPayParams;
import com.ds.game.sdk.DsUserExtraData;
import com.ds.game.sdk.utils.DSHttpUtils;
import com.ds.gamesdk.log.Log;
import com.ds.gamesdk.net.model.LoginReturn;
import com.ds.gamesdk.net.status.DsBaseInfo;

import org.json.JSONObject;

public class LogReportBDSDK extends LogReportAdapter {
    /**
     * Created by the first getInstance call and returned by every later one.
     */
    private static LogReportBDSDK instance = null;

    public static LogReportBDSDK getInstance() {
        if (instance == null) {
            instance = new LogReportBDSDK();
        }
        return instance;
    }

    /**
     * Becomes true only when initLogReport reaches BaiduAction.init. It is read by isInit and by
     * onRequestPermissionsResult.
     */
    private boolean isBdInit;
    private Context mContext;

    /**
     * These fields are static, so every initLogReport call overwrites them for all instances.
     * bdAppKey stays empty until metadata has been read.
     */
    private static int bdId;
    private static String bdAppKey = "";
    /**
     * Metadata keys that initLogReport looks up.
     */
    private String BD_ID = "BD_ID";
    private String BD_APPKEY = "BD_APPKEY";

    @Override
    public void initLogReport(Context context) {

        bdAppKey = DSHttpUtils.getStringFromMateData(context, BD_APPKEY);
        bdId = DSHttpUtils.getIntFromMateData(context, BD_ID);

        this.mContext = context;
        // Init stops here if the id is zero or less or exactly 1000, or if the key is null, "1000"
        // or empty, and isBdInit then stays false. For example, BD_ID 0 with any key only logs and
        // returns. The null test comes before equals, so a null key never reaches equals.
        if (bdId <= 0 || bdId == 1000 || bdAppKey == null || bdAppKey.equals("1000") || TextUtils.isEmpty(bdAppKey)) {
            Log.i("[REPORT-TO-CHENNEL]", "The apk does not contain BaiDu sdk!");
            return;
        }

        // Init comes before the logging, activate-interval and privacy calls, which all act on the
        // SDK it sets up.
        BaiduAction.init(context, bdId, bdAppKey);
        BaiduAction.setPrintLog(true);
        BaiduAction.setActivateInterval(context, 30);
        isBdInit = true;
        BaiduAction.setPrivacyStatus(1);
        Log.i("[REPORT-TO-CHENNEL]", "baidu init report success");

    }

    @Override
    public boolean isInit() {
        return isBdInit;
    }

    @Override
    public void onLoginReportToAd(LoginReturn loginReturn) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("login_name", loginReturn.getUname());
            // The time is in Unix seconds: 1700000000123 ms / 1000 gives 1700000000.
            jsonObject.put("login_time", System.currentTimeMillis() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BaiduAction.logAction("LOGIN", jsonObject);
        Log.i("[REPORT-TO-CHENNEL]", "baidu login report success");
    }

    @Override
    public void onRegisterReportToAd(LoginReturn loginReturn) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uname", loginReturn.getUname());
            jsonObject.put("uid", loginReturn.getUid());
            // The register payload carries name, uid and the isNew flag as given. The login
            // payload carries name and time.
            jsonObject.put("isnew", loginReturn.getIsNew());
        } catch (Exception e) {
            e.printStackTrace();
        }
        BaiduAction.logAction("REGISTER", jsonObject);
        Log.i("[REPORT-TO-CHENNEL]", "baidu regist report success");
    }

    @Override
    public void onPayReportToAd(DsPayParams params, boolean isPaySuccess) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The price is scaled by 100 as a float, so a price of 6.5 is sent as 650.0.
            jsonObject.put("purchase_money", params.getPrice() * 100.0F);
            jsonObject.put("product_id", params.getProductId());
            jsonObject.put("product_name", params.getProductName());
            jsonObject.put("role_name", params.getRoleName());
            jsonObject.put("role_id", params.getRoleId());
            jsonObject.put("role_level", params.getRoleLevel());
            jsonObject.put("sdk_version", DsBaseInfo.DsSdkVersion);
            // The username is an empty string when no session object exists.
            jsonObject.put("username", DsBaseInfo.gSessionObj == null ? "" : DsBaseInfo.gSessionObj.getUname());
            // paytime is in Unix seconds, the same way as login_time.
            jsonObject.put("paytime", System.currentTimeMillis() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BaiduAction.logAction("PURCHASE", jsonObject);
        Log.i("[REPORT-TO-CHENNEL]", "baidu pay report success");
    }

    @Override
    public void onRoleLevelToAd(DsUserExtraData dsUserExtraData) {
        JSONObject jsonObject = new JSONObject();

        try {
            // Role-level and create-role events send the same two fields and differ only in the
            // action name.
            jsonObject.put("rolename", dsUserExtraData.getRoleName());
            jsonObject.put("rolelevel", dsUserExtraData.getRoleLevel());
        } catch (Exception e) {
            e.printStackTrace();
        }
        BaiduAction.logAction("UPGRADE", jsonObject);
        Log.i("[REPORT-TO-CHENNEL]", "baidu rolelevel_update report success");
    }

    @Override
    public void onCreateRoleToAd(DsUserExtraData dsUserExtraData) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("rolename", dsUserExtraData.getRoleName());
            jsonObject.put("rolelevel", dsUserExtraData.getRoleLevel());
        } catch (Exception e) {
            e.printStackTrace();
        }

        BaiduAction.logAction("CREATE_ROLE", jsonObject);
        Log.i("[REPORT-TO-CHENNEL]", "baidu create role report success");
    }

    /**
     * Runtime permission results are passed on only after a successful init. Before that they are
     * dropped without a log.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!isBdInit) {
            return;
        }
        BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("[REPORT-TO-CHENNEL]", "baidu onRequestPermissionsResult report success");
    }

    /**
     * These return fixed endpoints for this network. The shared adapter contract decides how they
     * are used.
     */
    @Override
    public String getCollectServerUrl() {
        return "https://api.report-service.example/api/index.php?c=baiduApi&a=collect";
    }

    @Override
    public String getReportServerUrl() {
        return "https://adreport.report-service.example/mvc/web/index.php?r=Baidu/report-rule";
    }

    @Override
    public String getReportSuccessUrl() {
        return "https://adreport.report-service.example/mvc/web/index.php?r=Baidu/success-log";
    }
}
