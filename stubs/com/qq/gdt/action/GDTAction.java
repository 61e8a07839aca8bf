/*
 * Stand-in for Tencent GDT's ad conversion SDK (com.qq.gdt.action.GDTAction), used by
 * LogReportGdtSDK. Only the members the project calls; each call is recorded in CALLS as text.
 */
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GDTAction {

    /** What the SDK was told, in order, e.g. "init 123 key", "logAction REGISTER {...}". */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        CALLS.add("init " + userActionSetId + " " + appSecretKey);
    }

    public static void logAction(String type) {
        CALLS.add("logAction " + type);
    }

    public static void logAction(String type, JSONObject params) {
        CALLS.add("logAction " + type + " " + params);
    }
}
