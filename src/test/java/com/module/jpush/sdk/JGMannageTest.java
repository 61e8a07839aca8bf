/*
 * Checks JGMannage, which drives the JPush and JVerification SDKs. The JPushInterface and
 * JVerificationInterface used here keep a calls list whose entries are arrays starting with the
 * method name, and they let tests deliver receiver messages and click the auth page. start() plays
 * the host Application's launch: it sets the lm_module_collect_name meta-data and calls
 * initApplication. Heard records each listener callback as text. The tests cover module loading,
 * push registration with alias and tags, the phone-login flow, and the message receiver's logging
 * under the motitor_sdk tag.
 */
package com.module.jpush.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.JPushMessageReceiver;

import com.valtato.monitor.lmsdk.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class JGMannageTest {

    /** The game's listener: what it heard, in order. */
    static class Heard implements JGVerifyListener {
        /**
         * Entries such as "result 2000", "event 2" or "clicked true", in arrival order.
         */
        final List<String> got = new ArrayList<>();
        String lastMessage;

        public void onResult(int code, String message, String operator) {
            got.add("result " + code);
            lastMessage = message;
        }

        public void onEvent(int cmd, String msg) {
            got.add("event " + cmd);
        }

        public void onClicked(boolean isOtherLogin) {
            got.add("clicked " + isOtherLogin);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** The host Application's start, with its lm_module_collect_name. */
    private JGMannage start(String collectNames) {
        // The meta-data is set before initApplication so the collect names are in place when it
        // runs.
        TestEnv.meta().putString("lm_module_collect_name", collectNames);
        JGMannage.getInstance().initApplication(app);
        return JGMannage.getInstance();
    }

    /**
     * Holds the list's own lock while iterating, as a synchronized list requires, so concurrent
     * additions cannot break the loop.
     */
    private static int count(List<Object[]> calls, String method) {
        int n = 0;
        synchronized (calls) {
            for (Object[] c : calls) {
                n += c[0].equals(method) ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * Joins every message logged under the motitor_sdk tag, one per line, so tests can search it
     * for substrings.
     */
    private static String log() {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("motitor_sdk")) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void modulesLoadOnlyForJGCollectAndOnlyOnce() {
        Heard heard = new Heard();
        int pushInits = count(JPushInterface.calls, "init");
        // Without .JGCollect in the names, init neither starts push nor tells the listener
        // anything.
        start(".MonitorCollect").init(app, heard);
        assertEquals(pushInits, count(JPushInterface.calls, "init"));
        assertTrue(heard.got.isEmpty());

        // Loading .JGCollect takes effect once: the repeated start and init add exactly one push
        // init, and the listener hears result 2000.
        start(".MonitorCollect,.JGCollect");
        start(".JGCollect").init(app, heard);
        assertEquals(pushInits + 1, count(JPushInterface.calls, "init"));
        assertEquals(Arrays.asList("result 2000"), heard.got);
        int tokens = count(JVerificationInterface.calls, "getToken");
        // With a null listener, init still asks for a token one more time.
        start(".JGCollect").init(app, null); // no listener
        assertEquals(tokens + 1, count(JVerificationInterface.calls, "getToken"));
    }

    @Test
    public void pushRegistersAndSetsAliasTagsAndChannel() {
        JGMannage m = start(".JGCollect");
        m.init(app, new Heard());
        // Idling runs the posted registration callback, which logs the registration id.
        shadowOf(Looper.getMainLooper()).idle();
        String rid = new GamePush().getRegistrationID(app);
        assertFalse(rid.isEmpty());
        assertTrue(log().contains("[onRegister] " + rid));

        // The alias is the stored utma value. The tags are that value plus the two arguments, and
        // the channel is the last argument; alias and tags use sequences 1 and 0.
        SpUtils.setStringValue(app, "utma", "u1");
        m.addTagsAndAlias(app, "p9", "c3");
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new Object[]{"setAlias", 1, "u1"}, JPushInterface.last("setAlias"));
        assertArrayEquals(new Object[]{"setTags", 0, new HashSet<>(Arrays.asList("u1", "p9", "c3"))}, JPushInterface.last("setTags"));
        assertArrayEquals(new Object[]{"setChannel", "c3"}, JPushInterface.last("setChannel"));
        assertTrue(log().contains("[onAliasOperatorResult] JPushMessage{sequence=1"));
        assertTrue(log().contains("[onTagOperatorResult] JPushMessage{sequence=0"));
    }

    @Test
    public void phoneLoginNeedsAUsableSdkThenShowsTheAuthPage() {
        JGMannage m = start(".JGCollect");
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        // With no SIM, init reports 2002 rather than the 2000 seen in the first test.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        Heard heard = new Heard();
        m.init(app, heard);
        assertEquals(Arrays.asList("result 2002"), heard.got);

        heard = new Heard();
        // login opens the auth page anyway. The config is checked for resolvable background and
        // button drawables, the first privacy title and link, a loading view and a custom view
        // with a background.
        m.login(app, "https://agree.example/a", "https://agree.example/p", heard);
        JVerifyUIConfig config = JVerificationInterface.getUIConfig();
        for (String key : new String[]{"authBGImgPath", "logBtnImgPath"}) {
            assertNotEquals(key, 0, app.getResources().getIdentifier((String) config.values.get(key), "drawable", app.getPackageName()));
        }
        assertArrayEquals(new Object[]{"《网络服务协议》", "https://agree.example/a"}, (Object[]) config.values.get("appPrivacyOne"));
        Object[] loading = (Object[]) config.values.get("loadingView");
        assertNotNull(((ImageView) loading[0]).getDrawable());
        assertNotNull(loading[1]);
        assertNotNull(config.customViews.get(0).view.getBackground());
        JVerificationInterface.clickLogin();
        // A login click produces events 2, 8 and 1, then result 6000 with a message starting with
        // loginToken.
        assertEquals(Arrays.asList("event 2", "event 8", "event 1", "result 6000"), heard.got);
        assertTrue(heard.lastMessage.startsWith("loginToken"));

        heard.got.clear();
        m.login(app, "https://agree.example/a", "https://agree.example/p", heard);
        // Clicking custom view 0 gives result 6002, calls onClicked(true) and closes the page.
        JVerificationInterface.clickCustomView(0);
        assertEquals(Arrays.asList("event 2", "event 1", "result 6002", "clicked true"), heard.got);
        assertFalse(JVerificationInterface.isPageOpen());

        // With a null listener, the login click still closes the page.
        m.login(app, "https://agree.example/a", "https://agree.example/p", null);
        JVerificationInterface.clickLogin();
        assertFalse(JVerificationInterface.isPageOpen());
    }

    @Test
    public void receiverHandlesEachMessageKind() {
        // Each kind is delivered once with an empty bundle, and each must leave its own line in
        // the log.
        String[] kinds = {JPushMessageReceiver.KIND_CHECK_TAG, JPushMessageReceiver.KIND_MOBILE, JPushMessageReceiver.KIND_MESSAGE,
                JPushMessageReceiver.KIND_NOTIFY_ARRIVED, JPushMessageReceiver.KIND_NOTIFY_OPENED,
                JPushMessageReceiver.KIND_NOTIFY_DISMISS, JPushMessageReceiver.KIND_CONNECTED,
                JPushMessageReceiver.KIND_COMMAND, JPushMessageReceiver.KIND_SETTINGS_CHECK};
        for (String kind : kinds) {
            JPushInterface.deliver(app, kind, new Bundle());
        }
        // The action extra chooses which button message is logged; an unknown value and null each
        // get a separate message.
        for (String extra : new String[]{"my_extra1", "my_extra2", "my_extra3", "other", null}) {
            Bundle b = new Bundle();
            b.putString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA", extra);
            JPushInterface.deliver(app, JPushMessageReceiver.KIND_MULTI_ACTION, b);
        }
        shadowOf(Looper.getMainLooper()).idle();
        String log = log();
        for (String line : new String[]{"[onCheckTagOperatorResult] JPushMessage", "[onMobileNumberOperatorResult] JPushMessage",
                "[onMessage] CustomMessage", "[onNotifyMessageArrived] NotificationMessage",
                "[onNotifyMessageOpened] NotificationMessage", "[onNotifyMessageDismiss] NotificationMessage",
                "[onConnected] false", "[onCommandResult] CmdMessage", "[onNotificationSettingsCheck] isOn:false,source:0",
                "用户点击通知栏按钮一", "用户点击通知栏按钮二", "用户点击通知栏按钮三", "用户点击通知栏按钮未定义",
                "nActionExtra is null"}) {
            assertTrue(line, log.contains(line));
        }
    }
}
