package com.ds.logreport;

import com.ds.ad.ReportBaseController;
import com.ds.game.sdk.DsPayParams;
import com.ds.game.sdk.DsUserExtraData;
import com.ds.gamesdk.log.Log;
import com.ds.gamesdk.net.http.Callback;
import com.ds.gamesdk.net.http.HttpUtils;
import com.ds.gamesdk.net.model.BaseData;
import com.ds.gamesdk.net.model.LoginReturn;
import com.ds.gamesdk.net.status.DsBaseInfo;

/**
 * An ad channel whose reports go through the ad server first: for each event the server's report
 * rule (getReportServerUrl) says whether this one is to reach the channel's SDK, and only then the
 * channel's ...ToAd hook runs. Report types: 1 register, 2 login, 3 create role, 4 level up, 5 pay.
 */
public abstract class LogReportAdapter extends ReportBaseController {

    private static final String TAG = "[REPORT-TO-CHENNEL]";

    /** The report rule's answer (the envelope's data): is_report 1 means report. */
    static class ReportRule {
        int is_report;
    }

    /** A new account (isNew 1) counts as a register. */
    @Override
    public void onLoginReport(final LoginReturn loginReturn) {
        if (!isInit()) {
            return;
        }
        if (loginReturn.getIsNew() == 1) {
            onRegisterReport(loginReturn);
            return;
        }
        requestReportForServer(getReportServerUrl(), 2, loginReturn.getUid(), new RCallBack() {
            @Override
            public void onSuccess() {
                onLoginReportToAd(loginReturn);
            }
        });
    }

    @Override
    public void onRegisterReport(final LoginReturn loginReturn) {
        if (!isInit()) {
            return;
        }
        requestReportForServer(getReportServerUrl(), 1, loginReturn.getUid(), new RCallBack() {
            @Override
            public void onSuccess() {
                onRegisterReportToAd(loginReturn);
            }
        });
        postServer(getCollectServerUrl(), "reg", "Register", loginReturn.getUname());
    }

    /** The ext is {"money":price,"order_id":"id"}; once reported it also goes to the success log. */
    @Override
    public void onPayReport(final DsPayParams dsPayParams, final boolean isPaySuccess) {
        if (!isInit()) {
            return;
        }
        final String ext = "{\"money\":" + dsPayParams.getPrice() + ",\"order_id\":\"" + dsPayParams.getOrderID() + "\"}";
        requestReportForServer(getReportServerUrl(), 5, ext, new RCallBack() {
            @Override
            public void onSuccess() {
                onPayReportToAd(dsPayParams, isPaySuccess);
                postAdSuccessToServer(getReportSuccessUrl(), ext);
            }
        });
        postServer(getCollectServerUrl(), "pay", dsPayParams.getOrderID(), DsBaseInfo.gSessionObj == null ? "" : DsBaseInfo.gSessionObj.getUname());
    }

    /** Only role creation (data type 2) and level up (4) are reported. */
    @Override
    public void onSubmitExtendDataReport(final DsUserExtraData dsUserExtraData) {
        if (!isInit()) {
            return;
        }
        if (dsUserExtraData.getDataType() == 2) {
            requestReportForServer(getReportServerUrl(), 3, dsUserExtraData.getRoleName(), new RCallBack() {
                @Override
                public void onSuccess() {
                    onCreateRoleToAd(dsUserExtraData);
                }
            });
        } else if (dsUserExtraData.getDataType() == 4) {
            requestReportForServer(getReportServerUrl(), 4, dsUserExtraData.getRoleLevel(), new RCallBack() {
                @Override
                public void onSuccess() {
                    onRoleLevelToAd(dsUserExtraData);
                }
            });
        }
    }

    /**
     * Posts the type and ext with the app id to the report rule url. callBack runs on the main
     * thread only when the server answers is_report 1; a refusal or a failed request drops the event.
     */
    protected void requestReportForServer(String url, final int type, String ext, final RCallBack callBack) {
        HttpUtils.getInstance()
                .post()
                .url(url)
                .addParams("type", type + "")
                .addParams("ext", ext)
                .addParams("appid", DsBaseInfo.gAppId)
                .build()
                .execute(new Callback<ReportRule>(ReportRule.class) {
                    @Override
                    protected void onNext(ReportRule rule) {
                        if (rule.is_report == 1) {
                            callBack.onSuccess();
                        } else {
                            Log.i(TAG, "report rule says no report for type " + type);
                        }
                    }

                    @Override
                    protected void onError(int errCode, String errMsg) {
                        Log.e(TAG, "report rule for type " + type + " failed: " + errCode + " " + errMsg);
                    }
                });
    }

    /** Posts an event (action) with its subject (uid) and the player (gameid) to the collect url. */
    protected void postServer(String url, String action, String uid, String gameid) {
        HttpUtils.getInstance()
                .post()
                .url(url)
                .addParams("action", action)
                .addParams("uid", uid)
                .addParams("gameid", gameid)
                .build()
                .execute(logAnswer("collect " + action));
    }

    /** Posts the ext of an event the SDK was told of to the success log url. */
    protected void postAdSuccessToServer(String url, String json) {
        HttpUtils.getInstance()
                .post()
                .url(url)
                .addParams("json", json)
                .build()
                .execute(logAnswer("success-log"));
    }

    private static Callback<BaseData> logAnswer(final String what) {
        return new Callback<BaseData>(BaseData.class) {
            @Override
            protected void onNext(BaseData data) {
                Log.i(TAG, what + " posted");
            }

            @Override
            protected void onError(int errCode, String errMsg) {
                Log.e(TAG, what + " failed: " + errCode + " " + errMsg);
            }
        };
    }
}
