package com.ds.ad;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.ds.game.sdk.DsPayParams;
import com.ds.gamesdk.utils.CrashHandlerInfoUtils;

/**
 * An ad channel's report controller, the class ReportAdFactory loads by the AD_CHANNEL_NAME of
 * ds_ad_config.properties. A channel writes its init, its ad hooks, its URLs and the account,
 * order and role reports; the lifecycle hooks it has no use for stay quiet here.
 */
public abstract class ReportBaseController implements IReportAd {

    /** Saves the game's crashes from now on, for initLogReport to send at the next start. */
    public void applicationOnCreate(Application application) {
        CrashHandlerInfoUtils.init(application);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onNewIntentReport(Intent intent) {
    }

    @Override
    public void onRegisterErrorReport(int status, String msg) {
    }

    @Override
    public void onOrderReport(DsPayParams dsPayParams) {
    }

    @Override
    public void onResumeReport() {
    }

    @Override
    public void onPauseReport() {
    }

    @Override
    public void onStopReport() {
    }

    @Override
    public void onDestroyReport() {
    }

    @Override
    public void onRestartReport() {
    }

    @Override
    public void onConfigurationChangedReport(Configuration config) {
    }

    @Override
    public void onActivityResultReport(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onSaveInstanceStateReport(Bundle outState) {
    }

    /**
     * The channel's name as its report-rule URL gives it, e.g. "Gdt" for ...?r=Gdt/report-rule.
     */
    @Override
    public String getTagFormChannel(Context context) {
        String rule = Uri.parse(getReportServerUrl()).getQueryParameter("r");
        return rule == null ? "" : rule.split("/")[0];
    }
}
