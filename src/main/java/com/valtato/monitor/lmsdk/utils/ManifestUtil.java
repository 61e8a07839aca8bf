package com.valtato.monitor.lmsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's manifest meta-data. Shared by the fusion layer, the push module and the
 * monitor module.
 */
public class ManifestUtil {

    private static Object getMetaValue(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The value as text ("" when absent). aapt stores a number-like value as a number; it is
     * given back as its text, e.g. 1001 gives "1001".
     */
    public static String getMetaString(Context context, String key) {
        Object value = getMetaValue(context, key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * The value as an int, 0 when absent or not a number.
     */
    public static int getMetaInt(Context context, String key) {
        Object value = getMetaValue(context, key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value != null) {
            try {
                return Integer.parseInt(String.valueOf(value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * The value as a boolean; defValue when absent or neither true nor false.
     */
    public static boolean getMetaBoolean(Context context, String key, boolean defValue) {
        Object value = getMetaValue(context, key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value != null) {
            String text = String.valueOf(value).trim();
            if ("true".equalsIgnoreCase(text)) {
                return true;
            }
            if ("false".equalsIgnoreCase(text)) {
                return false;
            }
        }
        return defValue;
    }
}
