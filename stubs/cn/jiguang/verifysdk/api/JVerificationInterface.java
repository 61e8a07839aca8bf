/*
 * Stand-in for the Jiguang one-click phone login SDK's JVerificationInterface (not the real SDK).
 * It records every call and answers through the callbacks it is handed: init answers 8000;
 * verification is possible when the device's SIM is ready; getToken answers 2000 with a token;
 * loginAuth "opens" the auth page (event 2) and waits for the player, whose clicks
 * clickLogin / clickCustomView stand for (login answers 6000 with a login token); closing the
 * page answers the login with 6002 (cancelled) and event 1.
 */
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JVerificationInterface {

    /** Every call: method name, then its arguments (the context left out). */
    public static final List<Object[]> calls = Collections.synchronizedList(new ArrayList<Object[]>());

    private static boolean initSuccess;
    private static int tokens;
    private static JVerifyUIConfig uiConfig;
    /** The open auth page: its context, settings and login listener; null when closed. */
    private static Context pageContext;
    private static LoginSettings pageSettings;
    private static VerifyListener pageListener;

    public static void setDebugMode(boolean debug) {
        calls.add(new Object[]{"setDebugMode", debug});
    }

    public static void init(Context context, RequestCallback<String> callback) {
        calls.add(new Object[]{"init"});
        initSuccess = true;
        callback.onResult(8000, "init success");
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static boolean checkVerifyEnable(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean enable = tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
        calls.add(new Object[]{"checkVerifyEnable", enable});
        return enable;
    }

    public static void getToken(Context context, int timeout, VerifyListener listener) {
        calls.add(new Object[]{"getToken", timeout});
        listener.onResult(2000, "token" + (++tokens), "CM");
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        calls.add(new Object[]{"setCustomUIWithConfig", config});
        uiConfig = config;
    }

    public static void loginAuth(Context context, LoginSettings settings, VerifyListener listener) {
        calls.add(new Object[]{"loginAuth", settings});
        pageContext = context;
        pageSettings = settings;
        pageListener = listener;
        event(2, "auth page shown");
    }

    public static void dismissLoginAuthActivity(boolean needCloseAnim, RequestCallback<String> callback) {
        calls.add(new Object[]{"dismissLoginAuthActivity", needCloseAnim});
        VerifyListener listener = pageListener;
        if (listener != null) {
            closePage();
            listener.onResult(6002, "login cancelled", "CM");
        }
        callback.onResult(0, "dismiss success");
    }

    /** The config the auth page was last given. */
    public static JVerifyUIConfig getUIConfig() {
        return uiConfig;
    }

    public static boolean isPageOpen() {
        return pageListener != null;
    }

    /** The player presses the login button of the open page. */
    public static void clickLogin() {
        VerifyListener listener = pageListener;
        event(8, "login button clicked");
        if (pageSettings.autoFinish) {
            closePage();
        }
        listener.onResult(6000, "loginToken" + (++tokens), "CM");
    }

    /** The player taps the custom view at that index on the open page. */
    public static void clickCustomView(int index) {
        JVerifyUIConfig.CustomView custom = uiConfig.customViews.get(index);
        custom.callback.onClicked(pageContext, custom.view);
    }

    private static void closePage() {
        event(1, "auth page closed");
        pageContext = null;
        pageListener = null;
    }

    private static void event(int cmd, String msg) {
        if (pageSettings != null && pageSettings.authPageEventListener != null) {
            pageSettings.authPageEventListener.onEvent(cmd, msg);
        }
    }
}
