/*
 * Reports game events to the TurboAgent SDK through one lazily created reporter. initLogReport
 * reads KS_ID and KS_APPNAME from app metadata, builds a TurboConfig, initialises TurboAgent, and
 * then reports app activation and a page resume. The pause and resume hooks forward to TurboAgent
 * page callbacks once init has run. The ...ToAd methods pass register, pay, role-level and
 * create-role events straight to TurboAgent.
 */
package com.ds.logreport;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ds.game.sdk.DsPayParams;
import com.ds.game.sdk.DsUserExtraData;
import com.ds.game.sdk.utils.DSHttpUtils;
import com.ds.gamesdk.log.Log;
import com.ds.gamesdk.net.model.LoginReturn;
import com.ds.gamesdk.net.status.DsBaseInfo;
import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

public class LogReportKsSDK extends LogReportAdapter {
    /**
     * Created by the first getInstance call and returned by every later one.
     */
    private static LogReportKsSDK instance = null;

    public static LogReportKsSDK getInstance() {
        if (instance == null) {
            instance = new LogReportKsSDK();
        }
        return instance;
    }

    private boolean isKSInit;
    private Context mContext;

    /**
     * These fields are static and are overwritten on each initLogReport call.
     */
    private static int ksId;
    private static String ksName = "";
    private String KS_ID = "KS_ID";
    private String KS_APPNAME = "KS_APPNAME";

    @Override
    public void initLogReport(Context context) {

        ksName = DSHttpUtils.getStringFromMateData(context, KS_APPNAME);
        ksId = DSHttpUtils.getIntFromMateData(context, KS_ID);

        this.mContext = context;
        // Init stops if the id is zero or less or exactly 1000, or if the name is null, "1000" or
        // empty, and isKSInit then stays false.
        if (ksId <= 0 || ksId == 1000 || ksName == null || ksName.equals("1000") || TextUtils.isEmpty(ksName)) {
            Log.i("[REPORT-TO-CHENNEL]", "The apk does not contain ks sdk!");
            return;
        }

        // The OAID proxy reads DsBaseInfo.OAID each time the SDK asks, so a value set after init
        // is still picked up. The channel is fixed as "ds".
        TurboConfig config = TurboConfig.TurboConfigBuilder
                .create(mContext)
                .setAppId(ksId + "")
                .setAppName(ksName)
                .setAppChannel("ds")
                .setOAIDProxy(new OAIDProxy() {
                    @Override
                    public String getOAID() {
                        return DsBaseInfo.OAID;
                    }
                })
                .setEnableDebug(true)
                .build();
        TurboAgent.init(config);
        // The flag is set before onResumeReport runs, because that method returns early while the
        // flag is false.
        isKSInit = true;
        Log.i("[REPORT-TO-CHENNEL]", "kuaishou report init success");

        //通知SDK激活App
        TurboAgent.onAppActive();

        //程序创建时调用
        onResumeReport();
    }

    @Override
    public boolean isInit() {
        return isKSInit;
    }

   @Override
    public void onPauseReport() {
        if (!isKSInit) {
            return;
        }
       // Pause uses DsBaseInfo.gContext rather than mContext, so that global must hold an Activity
       // when this runs.
       TurboAgent.onPagePause((Activity) (DsBaseInfo.gContext));
       Log.i("[REPORT-TO-CHENNEL]", "kuaishou report onPauseReport  success");
    }

    @Override
    public void onResumeReport() {
        if (!isKSInit) {
            return;
        }
      // mContext is cast to Activity, so initLogReport must receive an Activity, or this throws
      // ClassCastException.
      TurboAgent.onPageResume((Activity) (mContext));
      Log.i("[REPORT-TO-CHENNEL]", "kuaishou report onResumeReport success");
    }

    @Override
    public void onOrderReport(DsPayParams params) {
        if (!isKSInit) {
            return;
        }
        // Orders are only logged after init. Nothing is sent to TurboAgent.
        Log.i("[REPORT-TO-CHENNEL]", "ks sdk  getorder   success");
    }

    @Override
    public void onLoginReportToAd(LoginReturn loginReturn) {

        Log.i("[REPORT-TO-CHENNEL]", "kuaishou report login  success");
    }

    @Override
    public void onRegisterReportToAd(LoginReturn loginReturn) {
        TurboAgent.onRegister();
        Log.i("[REPORT-TO-CHENNEL]", "kuaishou report regist  success");
    }

    @Override
    public void onPayReportToAd(DsPayParams params, boolean isPaySuccess) {
        // The price is passed as given, with no ×100 scaling, unlike the other reporters.
        TurboAgent.onPay(params.getPrice());
        Log.i("[REPORT-TO-CHENNEL]", "kuaishou report pay  success");
    }

    @Override
    public void onRoleLevelToAd(DsUserExtraData dsUserExtraData) {
        // The level goes through its string form and is parsed back to an int, so 12 becomes "12"
        // and then 12. A non-integer string form throws NumberFormatException.
        TurboAgent.onGameUpgradeRole(Integer.parseInt(dsUserExtraData.getRoleLevel() + ""));
        Log.i("[REPORT-TO-CHENNEL]", "kuaishou report rolelevel  success");
    }

    @Override
    public void onCreateRoleToAd(DsUserExtraData dsUserExtraData) {

        TurboAgent.onGameCreateRole(dsUserExtraData.getRoleName());
        Log.i("[REPORT-TO-CHENNEL]", "kuaishou report createrole  success");
    }

    @Override
    public String getCollectServerUrl() {
        return "https://api.report-service.example/api/index.php?c=ksApi&a=collect";
    }

    @Override
    public String getReportServerUrl() {
        return "https://adreport.report-service.example/mvc/web/index.php?r=Ks/report-rule";
    }

    @Override
    public String getReportSuccessUrl() {
        return "https://adreport.report-service.example/mvc/web/index.php?r=Ks/success-log";
    }
}
