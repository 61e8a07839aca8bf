/*
 * Declares the reporting callbacks that an ad-channel reporter in this package supplies. These
 * cover login, registration and registration failure, orders and payments, role data, and Activity
 * lifecycle and result events, plus getters for report URLs, an init flag and a per-channel tag.
 * It holds no state or logic of its own.
 */
package com.ds.ad;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ds.game.sdk.DsPayParams;
import com.ds.game.sdk.DsUserExtraData;
import com.ds.gamesdk.net.model.LoginReturn;

/**
 * Declared without public, so only types in com.ds.ad can implement it or refer to it.
 */
interface IReportAd {
    void onNewIntentReport(Intent intent);

    void onLoginReport(LoginReturn loginReturn);

    void onRegisterReport(LoginReturn loginReturn);

    void onRegisterErrorReport(int status, String msg);

    void onOrderReport(DsPayParams dsPayParams);

    void onPayReport(DsPayParams dsPayParams, boolean isPaySuccess);

    void onPayReportToAd(DsPayParams dsPayParams, boolean isPaySuccess);

    void onRoleLevelToAd(DsUserExtraData dsUserExtraData);

    void onCreateRoleToAd(DsUserExtraData dsUserExtraData);

    void onSubmitExtendDataReport(DsUserExtraData dsUserExtraData);

    void initLogReport(Context context);

    void onResumeReport();

    void onPauseReport();

    void onStopReport();

    void onDestroyReport();

    void onRestartReport();

    void onConfigurationChangedReport(Configuration config);

    void onActivityResultReport(int requestCode, int resultCode, Intent data);

    void onSaveInstanceStateReport(Bundle outState);
    String getReportServerUrl();
     String getCollectServerUrl();
     String getReportSuccessUrl();
    boolean isInit();

    String getTagFormChannel(Context context);

    void onRegisterReportToAd(LoginReturn loginReturn);

    void onLoginReportToAd(LoginReturn user);
}
