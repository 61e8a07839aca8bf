/*
 * Routes SDK and Activity events to one ad-channel reporter chosen at startup by configuration.
 * applicationAttachBaseContext reads ds_ad_config.properties and, when AD_CHANNEL_NAME is present,
 * creates that ReportBaseController subclass by reflection into a static field. Every other method
 * forwards to that reporter and does nothing while it is null, so applicationAttachBaseContext
 * must run first or all reporting stays silent. initLogReport also uploads a stored crash log
 * before starting the reporter.
 */
package com.ds.ad;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.ds.game.sdk.DsPayParams;
import com.ds.game.sdk.DsUserExtraData;
import com.ds.game.sdk.utils.DSHttpUtils;
import com.ds.gamesdk.base.CommonFunctionUtils;
import com.ds.gamesdk.log.Log;
import com.ds.gamesdk.net.http.Callback;
import com.ds.gamesdk.net.http.HttpUtils;
import com.ds.gamesdk.net.model.BaseData;
import com.ds.gamesdk.net.model.LoginReturn;
import com.ds.gamesdk.utils.CrashHandlerInfoUtils;
import com.ds.gamesdk.utils.SPUtils;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * All state is static, so every instance sees the same config and reporter; the object from
 * getDefault is only an entry point.
 */
public class ReportAdFactory {

    private static final String TAG = "[REPORT-TO-CHENNEL]";

    private static ReportAdFactory defaultInstance; //默认工厂

    /**
     * Stays null until applicationAttachBaseContext loads a reporter; a failed load leaves it
     * unchanged.
     */
    private static ReportBaseController mReportAdapter; //分发渠道控制器

    public static final String AD_PROXY_NAME  = "AD_CHANNEL_NAME";
    public static final String APP_AD_CHANNEL_CONFIG= "ds_ad_config.properties";

    /**
     * Replaced on each applicationAttachBaseContext call by whatever getAssetPropConfig returns,
     * which may be null.
     */
    private static Map<String, String> config  = new HashMap();



    /**
     * Lazily creates the single factory under a class lock, rechecking inside the lock so two
     * racing threads don't both construct one.
     */
    public static ReportAdFactory getDefault() {
        if (defaultInstance == null) {
            synchronized (ReportAdFactory.class) {
                if (defaultInstance == null) {
                    defaultInstance = new ReportAdFactory();
                }
            }
        }
        return defaultInstance;
    }


    /**
     * 如果有mReportAdapter,就调用
     */
    public void applicationOnCreate(Application application) {
        Log.i(TAG, "ReportBaseController:" + mReportAdapter);
        if (null != mReportAdapter) {
            mReportAdapter.applicationOnCreate(application);
        }
    }

    /**
     * Application 里面attachBaseContext调用,根据配置实例化mReportAdapter
     */
    public void applicationAttachBaseContext(Context context) {
        config = CommonFunctionUtils.getAssetPropConfig(context, APP_AD_CHANNEL_CONFIG);
        Log.i(TAG, "ad-config:" + config);
        //对外配置名称:AD_CHANNEL_NAME,值为ReportBaseController子类的完整类名

        if(config == null || config.isEmpty() || !config.containsKey(AD_PROXY_NAME)){
             return;
        }

        String apiName = config.get(AD_PROXY_NAME);
        try {
            Class<?> clz = Class.forName(apiName);
            // getDeclaredConstructor with setAccessible lets the named class use a non-public
            // no-arg constructor; a class without one throws NoSuchMethodException here.
            Constructor<?> constructor = clz.getDeclaredConstructor();
            constructor.setAccessible(true);
            mReportAdapter = (ReportBaseController) constructor.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception in init" + AD_PROXY_NAME + e.getMessage());
        }
    }


    /**
     * 上报本地崩溃日志,并初始化广告渠道上报
     */
    public void initLogReport(final Context context) {
        if (null != mReportAdapter) {
            Log.i(TAG, "--------------广告渠道上报激活-------------------");
            String errorlog =  CrashHandlerInfoUtils.getCrashHandlerInfo(context);
            if (!TextUtils.isEmpty(errorlog)) {

                // Posts the crash text with type 3, the DS_APP_ID meta-data as appid and the
                // ERRORLOGTIME preference as error_time; the reporter's initLogReport below is
                // called right after this request, not from its callback.
                HttpUtils.getInstance()
                        .post()
                        .url("https://api.report-host.example/mpsw/sdkErrorLog.php")
                        .addParams("type","3")
                        .addParams("appid",DSHttpUtils.getIntFromMateData(context,"DS_APP_ID")+"")
                        .addParams("error_time", SPUtils.get(context,"ERRORLOGTIME","").toString())
                        .addParams("msg",errorlog)
                        .build()
                        .execute(new Callback<BaseData>(BaseData.class) {
                            // Errors are ignored and the crash info is kept, so a later
                            // initLogReport with a reporter sends it again.
                            @Override
                            protected void onError(int status, String msg) {
                            }
                            // The crash info is deleted only once the server has answered with
                            // data, so an undelivered log is not lost.
                            @Override
                            protected void onNext(BaseData data) {
                                Log.i("错误日志上报");
                                CrashHandlerInfoUtils.delCrashHandlerInfo(context);
                            }
                        });
            }

            mReportAdapter.initLogReport(context);
        }
    }


    /**
     * 相关事件分发器用来做log上报
     */



    public void onResumeReport() {
        if (null != mReportAdapter) {
            mReportAdapter.onResumeReport();
        }
    }

    public void onPauseReport() {
        if (null != mReportAdapter) {
            mReportAdapter.onPauseReport();
        }
    }

    /**
     * Forwards a successful registration to the reporter's onRegisterReport.
     */
    public void onRegisterSuccReport(LoginReturn loginReturn) {
        if (null != mReportAdapter) {
            mReportAdapter.onRegisterReport(loginReturn);
        }
    }

    public void onRegisterErrorReport(int status, String msg) {
        if (null != mReportAdapter) {
            mReportAdapter.onRegisterErrorReport(status,msg);
        }
    }

    public void onLoginReport(LoginReturn user) {
        if (null != mReportAdapter) {
            mReportAdapter.onLoginReport(user);
        }
    }

    public void onPayReport(DsPayParams dsPayParams, boolean isPaySuccess) {
        if (null != mReportAdapter) {
            mReportAdapter.onPayReport(dsPayParams,isPaySuccess);
        }
    }


    /**
     * Forwards a created order to the reporter's onOrderReport.
     */
    public void onGetOrder(DsPayParams dsPayParams) {
        if (null != mReportAdapter) {
            mReportAdapter.onOrderReport(dsPayParams);
        }
    }

    public void onNewIntentReport(Intent intent) {
        if (null != mReportAdapter) {
            mReportAdapter.onNewIntentReport(intent);
        }
    }

    public void onStopReport() {
        if (null != mReportAdapter) {
            mReportAdapter.onStopReport();
        }
    }

    public void onDestroyReport() {
        if (null != mReportAdapter) {
            mReportAdapter.onDestroyReport();
        }
    }

    public void onRestartReport() {
        if (null != mReportAdapter) {
            mReportAdapter.onRestartReport();
        }
    }

    public void onConfigurationChangedReport(Configuration newConfig) {
        if (null != mReportAdapter) {
            mReportAdapter.onConfigurationChangedReport(newConfig);
        }
    }

    public void onSaveInstanceStateReport(Bundle outState) {
        if (null != mReportAdapter) {
            mReportAdapter.onSaveInstanceStateReport(outState);
        }
    }
    /**
     * 提交角色信息
     */
    public void onSubmitExtendDataReport(DsUserExtraData extendData) {
        if (null != mReportAdapter) {
            mReportAdapter.onSubmitExtendDataReport(extendData);
        }
    }

    /**
     * 转发权限请求结果
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (null != mReportAdapter) {
            mReportAdapter.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    /**
     * Returns an empty string, not null, when no reporter is configured, so callers need no null
     * check.
     */
    public String getTagFormChannel(Context context) {
        if (mReportAdapter == null) {
            return "";
        }else {
            return mReportAdapter.getTagFormChannel(context);
        }
    }
}
