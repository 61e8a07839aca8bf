/*
 * Stand-in for Tencent GDT's action helpers (com.qq.gdt.action.ActionUtils), used by
 * LogReportGdtSDK. Only the members the project calls; each call is recorded in GDTAction.CALLS.
 */
package com.qq.gdt.action;

public class ActionUtils {

    public static void onPurchase(String type, String name, String id, int num, String channel,
                                  String currency, int value, boolean success) {
        GDTAction.CALLS.add("onPurchase " + type + " " + name + " " + id + " " + num + " " + channel
                + " " + currency + " " + value + " " + success);
    }

    public static void onLogin(String method, boolean success) {
        GDTAction.CALLS.add("onLogin " + method + " " + success);
    }

    public static void onCreateRole(String roleName) {
        GDTAction.CALLS.add("onCreateRole " + roleName);
    }

    public static void onUpdateLevel(int level) {
        GDTAction.CALLS.add("onUpdateLevel " + level);
    }
}
