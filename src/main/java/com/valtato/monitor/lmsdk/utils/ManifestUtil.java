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
        if (context == null) {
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
     * The value as an int (aapt stores a number-like value as a number), 0 when absent.
     */
    public static int getMetaInt(Context context, String key) {
        Object value = getMetaValue(context, key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /**
     * The value as a boolean (aapt stores true / false as a boolean); defValue when absent.
     */
    public static boolean getMetaBoolean(Context context, String key, boolean defValue) {
        Object value = getMetaValue(context, key);
        return value instanceof Boolean ? (Boolean) value : defValue;
    }
}
