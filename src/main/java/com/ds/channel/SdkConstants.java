package com.ds.channel;

import android.content.Context;

import com.ds.game.sdk.utils.DSHttpUtils;
import com.ds.gamesdk.net.status.DsBaseInfo;

/**
 * The outside channel's settings, read from the manifest meta-data: SDK_APP_ID and SDK_APP_KEY
 * (the channel's app id and key), SDK_KF_QQ (customer service QQ), SDK_AGREEMENT_URL and
 * SDK_PRIVACY_URL (the pages SdkTipsDialog's links open).
 */
public class SdkConstants {

    public static final String SDK_KF_QQ = "SDK_KF_QQ";
    public static final String SDK_AGREEMENT_URL = "SDK_AGREEMENT_URL";
    public static final String SDK_PRIVACY_URL = "SDK_PRIVACY_URL";

    private static Context sContext;

    /**
     * Set by SdkManager with the Application; until then the Ds SDK's context is used.
     */
    static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The setting's value as text, "" when absent or when no context is known yet.
     */
    public static String getConfig(String key) {
        Context context = sContext != null ? sContext : DsBaseInfo.gContext;
        String value = context == null ? null : DSHttpUtils.getStringFromMateData(context, key);
        return value == null ? "" : value;
    }

    public static String getSDKKfQQ() {
        return getConfig(SDK_KF_QQ);
    }
}
