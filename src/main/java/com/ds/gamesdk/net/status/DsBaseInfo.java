/*
 * Process-wide static settings shared across the SDK: version, screen orientation, channel app id
 * and key, context, channel id, package type, session object, OAID, update flag and
 * customer-service data.
 */
package com.ds.gamesdk.net.status;

import android.content.Context;

import com.ds.gamesdk.net.model.GetGameCssBean;
import com.ds.gamesdk.net.model.LoginReturn;

public class DsBaseInfo {

    public static String DsSdkVersion = "2.0.0";

    public final static int UI_TAG = 3;

    public static int screenOrientation = 1; // 屏幕方向

    public static String gAppId = ""; // 渠道游戏ID
    public static String gAppKey = "";
    /**
     * XxHttpUtil casts gContext to Activity, so downloads there need an Activity stored here
     * first.
     */
    public static Context gContext = null; // 上下文

    public static String gChannelId = null;// 渠道标识

    public static int PACKAGE_TYPE = 0; // 包的类型
    /**
     * volatile makes a session object stored by one thread visible to readers on other threads.
     */
    public volatile static LoginReturn gSessionObj = null; // 登陆成功返回对象

    public static String OAID = "";

    public static boolean SHOW_UPDATE = false; // 展示更新

    public static GetGameCssBean gCustomer = null; // 客服
}
