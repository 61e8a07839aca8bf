/*
 * Stand-in for the Baidu ad conversion SDK (com.baidu.mobads.action.BaiduAction), used by
 * LogReportBDSDK. Only the members the project calls; each call is recorded in CALLS as text.
 */
package com.baidu.mobads.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BaiduAction {

    /** What the SDK was told, in order, e.g. "init 123 key", "logAction LOGIN {...}". */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, long userActionSetId, String appSecretKey) {
        CALLS.add("init " + userActionSetId + " " + appSecretKey);
    }

    public static void setPrintLog(boolean print) {
        CALLS.add("setPrintLog " + print);
    }

    public static void setActivateInterval(Context context, int days) {
        CALLS.add("setActivateInterval " + days);
    }

    public static void setPrivacyStatus(int status) {
        CALLS.add("setPrivacyStatus " + status);
    }

    public static void logAction(String type, JSONObject params) {
        CALLS.add("logAction " + type + " " + params);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        CALLS.add("onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults));
    }
}
