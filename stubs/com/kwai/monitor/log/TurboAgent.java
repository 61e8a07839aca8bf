/*
 * Stand-in for the Kuaishou ad SDK (com.kwai.monitor.log.TurboAgent), used by LogReportKsSDK.
 * Only the members the project calls; each call is recorded in CALLS as text.
 */
package com.kwai.monitor.log;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TurboAgent {

    /** What the SDK was told, in order, e.g. "init 123 name ds oaid=...", "onRegister". */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    public static void init(TurboConfig config) {
        CALLS.add("init " + config.appId + " " + config.appName + " " + config.appChannel
                + " oaid=" + (config.oaidProxy == null ? null : config.oaidProxy.getOAID()));
    }

    public static void onAppActive() {
        CALLS.add("onAppActive");
    }

    public static void onPageResume(Activity activity) {
        CALLS.add("onPageResume " + activity.getClass().getSimpleName());
    }

    public static void onPagePause(Activity activity) {
        CALLS.add("onPagePause " + activity.getClass().getSimpleName());
    }

    public static void onRegister() {
        CALLS.add("onRegister");
    }

    public static void onPay(double money) {
        CALLS.add("onPay " + money);
    }

    public static void onGameCreateRole(String roleName) {
        CALLS.add("onGameCreateRole " + roleName);
    }

    public static void onGameUpgradeRole(int level) {
        CALLS.add("onGameUpgradeRole " + level);
    }
}
