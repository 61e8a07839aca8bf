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

    private static Context sContext;

    /**
     * Set by SdkManager with the Application; until then the Ds SDK's context is used.
     */
    static void init(Context context) {
        sContext = context;
    }

    /**
     * The setting's value as text, "" when absent.
     */
    public static String getConfig(String key) {
        String value = DSHttpUtils.getStringFromMateData(sContext != null ? sContext : DsBaseInfo.gContext, key);
        return value == null ? "" : value;
    }

    public static String getSDKKfQQ() {
        return getConfig("SDK_KF_QQ");
    }
}
