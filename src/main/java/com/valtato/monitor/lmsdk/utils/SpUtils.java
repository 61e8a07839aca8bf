/*
 * Static helpers that read and write typed values in one private SharedPreferences file, saving
 * each write synchronously with commit.
 */
package com.valtato.monitor.lmsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SpUtils {

    /**
     * 获取 SharedPreferences
     */

    private static SharedPreferences getPreferences(Context context) {
        // A null context yields null, which setStringValue treats as a no-op and getStringValue as
        // an empty result.
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("longmao_sdk_sp", Context.MODE_PRIVATE);
    }

    /**
     * String类型
     */
    public static void setStringValue(Context context, String key, String value) {
        SharedPreferences preferences = getPreferences(context);
        // A null or empty value is not stored, so this cannot clear a key; the existing value
        // stays.
        if(preferences == null || TextUtils.isEmpty(value)) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes before returning; its boolean result is not checked.
        editor.commit();
    }

    public static String getStringValue(Context context, String key) {
        SharedPreferences preferences = getPreferences(context);
        if(preferences == null) {
            return "";
        }
        // Returns "" for a missing key, which Distribute relies on to fall back to manifest
        // meta-data.
        return preferences.getString(key, "");
    }

    /**
     * long类型
     */
    public static void setLongValue(Context context, String key, long value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static long getLongValue(Context context, String key) {
        // A missing key reads as 0; getBooleanValue and getIntValue likewise default to false and
        // 0.
        return getPreferences(context).getLong(key, 0l);
    }

    /**
     * boolean类型
     */
    public static void setBooleanValue(Context context, String key, Boolean value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static Boolean getBooleanValue(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }


    /**
     * int类型
     */
    public static void setIntValue(Context context, String key, int value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getIntValue(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }
}
