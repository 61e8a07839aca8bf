/*
 * Drives FusionCommonSdk's init, login, pay, role data, exit and service calls against StubServer
 * through the lm channel, and once through WeiMiao. FusionActions switches change what the server
 * answers. Results are read from the requests the server logged, GameSdk.calls, toasts, dialogs,
 * started activities and the Recorder's events. setUp gives each test a fresh lm activity and a
 * server session for the token that GameSdk.login hands over; tearDown resets every switch.
 */
package fusion.lm.communal.primary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import cn.lm.sdk.GameSdk;
import com.ds.gamesdk.base.PhoneBaseInfoHelper;
import com.ds.gamesdk.utils.LoginInfoUtils;
import com.ds.gamesdk.utils.SPUtils;
import fusion.lm.FusionKit;
import fusion.lm.communal.element.FusionChaActivity;
import fusion.lm.communal.element.NoticeActivity;
import fusion.lm.communal.urlRequest.PolymerUrls;
import fusion.lm.means.proxy.FusionCommonSdk;
import fusion.lm.means.proxy.FusionPayParams;
import fusion.sdk.channel.lm.Lm;
import fusion.sdk.channel.weimiao.WeiMiao;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.FusionActions;
import stubserver.StubServer;
import testsupport.TestEnv;

/** The rules of PolymerChannelSdk's jobs (guards, failure branches, services), through the plain lm channel (the refused login through WeiMiao). */
@RunWith(RobolectricTestRunner.class)
public class PolymerChannelSdkTest {

    /**
     * Lists every switch any test sets. tearDown resets each one to null so a switch from one test
     * does not change the next, so a newly used switch has to be added here.
     */
    private static final String[] SWITCHES = {"init_code", "init_notice", "ban", "update", "restrict", "restrict_msg", "chapy"};

    private StubServer server;
    private Activity activity;
    /**
     * getInstance is called once per test object; each test gets a fresh activity from
     * FusionKit.fresh in setUp.
     */
    private final FusionCommonSdk sdk = FusionCommonSdk.getInstance();

    @Before
    public void setUp() throws Exception {
        server = TestEnv.server();
        activity = FusionKit.fresh(Lm.class.getName());
        GameSdk.calls.clear();
        GameSdk.payAnswer(false);
        Map<String, String> session = new ConcurrentHashMap<>();
        session.put("uname", "lm_rules");
        // The session is keyed by the token passed to GameSdk.login below, so the server resolves
        // that login to the user "lm_rules".
        server.store("sessions").put("lm_rules_token", session);
        GameSdk.login("lm_rules_uid", "lm_rules_token");
    }

    @After
    public void tearDown() {
        for (String name : SWITCHES) {
            FusionActions.set(server, name, null);
        }
    }

    /**
     * Initialises, logs in, and fails the test unless onLoginSuc arrives. It returns the recorder
     * so callers can wait for later events such as onLogout.
     */
    private FusionKit.Recorder initAndLogin() throws Exception {
        FusionKit.Recorder rec = FusionKit.init(activity);
        sdk.FusionLogin(activity);
        assertTrue(rec.waitFor("onLoginSuc"));
        return rec;
    }

    private PolymerChannelSdk module() {
        return (PolymerChannelSdk) FusionKit.module(activity);
    }

    @Test
    public void initFailsWithoutNetwork() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, init fails before any request; the unchanged count of
        // /fusion/init requests proves none was sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        int inits = server.requests("/fusion/init").size();
        FusionKit.Recorder rec = FusionKit.init(activity);
        assertEquals("", rec.last("initFailed"));
        assertEquals("检测到无网络...", ShadowToast.getTextOfLatestToast());
        assertEquals(inits, server.requests("/fusion/init").size());
    }

    @Test
    public void initFailsAfterThreeRefusals() throws Exception {
        // With init_code "1" every init answer is a refusal. Exactly three requests are sent
        // before initFailed, and a later login does not reach the channel.
        FusionActions.set(server, "init_code", "1");
        int inits = server.requests("/fusion/init").size();
        FusionKit.Recorder rec = FusionKit.init(activity);
        assertEquals("", rec.last("initFailed"));
        assertEquals(inits + 3, server.requests("/fusion/init").size());
        sdk.FusionLogin(activity);
        assertFalse(GameSdk.calls.contains("loginChannel"));
    }

    @Test
    public void initNoticeOpensTheNoticePageBeforeInitIsAnswered() throws Exception {
        FusionActions.set(server, "init_notice", "1");
        FusionKit.Recorder rec = new FusionKit.Recorder();
        // FusionInit is called directly rather than through FusionKit.init, and the permission
        // step is launched by hand. The test then polls the started activities for up to 10 s.
        sdk.FusionInit(activity, rec);
        FusionKit.launchPermissionStep();
        Intent[] notice = new Intent[1];
        assertTrue(TestEnv.waitFor(() -> (notice[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000));
        assertEquals(NoticeActivity.class.getName(), notice[0].getComponent().getClassName());
        // The notice page is opened with type "2" and the notice config exactly as the server sent
        // it.
        assertEquals("2", notice[0].getStringExtra("typeId"));
        assertEquals("{\"text\":\"停服维护公告\"}", notice[0].getStringExtra("noticeCfg"));
        // No event has reached the game yet: init stays unanswered while the notice is pending.
        assertTrue(rec.events.isEmpty());
    }

    @Test
    public void updateAnswerStopsOnItsHiddenFieldNamesAndInitSucceeds() throws Exception {
        FusionActions.set(server, "update", "1");
        int checks = server.requests("/fusion/spread/index").size();
        FusionKit.Recorder rec = FusionKit.init(activity);
        // At least one more update check was sent, yet init still succeeds and no dialog is shown.
        assertTrue(server.requests("/fusion/spread/index").size() > checks);
        assertEquals("", rec.last("initSuc"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void initAsksSettingsOffTheUiThreadAndFailsWhenNoneCome() throws Exception {
        FusionKit.Recorder rec = new FusionKit.Recorder();
        // A loopback socket with backlog 1 that never accepts, so requests to it get no answer. It
        // closes when the try block ends.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            TestEnv.meta().putString("fusion_lm_server_url", "http://127.0.0.1:" + silent.getLocalPort());
            long start = System.currentTimeMillis();
            sdk.FusionInit(activity, rec);
            // FusionInit must return within 5 s, which shows the settings request does not hold up
            // the calling thread.
            assertTrue(System.currentTimeMillis() - start < 5000);
        }
        // initFailed arrives later, with an empty payload, once no settings have come.
        assertTrue(rec.waitFor("initFailed"));
        assertEquals("", rec.last("initFailed"));
    }

    @Test
    public void loginGuards() throws Exception {
        // Before init, login does not reach the channel. After one successful login, a second one
        // only shows a toast, and loginChannel stays at a count of 1.
        sdk.FusionLogin(activity);
        assertFalse("not initialised", GameSdk.calls.contains("loginChannel"));
        initAndLogin();
        sdk.FusionLogin(activity);
        assertEquals("已处于登录状态,请先登出...", ShadowToast.getTextOfLatestToast());
        assertEquals(1, GameSdk.calls.stream().filter("loginChannel"::equals).count());
    }

    @Test
    public void bannedGameInitsAgainInsteadOfLoggingIn() throws Exception {
        // With ban set, init still succeeds, but a login triggers a new /fusion/init request
        // instead of the channel login.
        FusionActions.set(server, "ban", "1");
        FusionKit.Recorder rec = FusionKit.init(activity);
        assertEquals("", rec.last("initSuc"));
        int inits = server.requests("/fusion/init").size();
        sdk.FusionLogin(activity);
        assertTrue(TestEnv.waitFor(() -> server.requests("/fusion/init").size() > inits, 10000));
        assertFalse(GameSdk.calls.contains("loginChannel"));
    }

    @Test
    public void refusedLoginTellsTheGame() throws Exception {
        // These meta-data values, set before FusionKit.fresh, select the Ds path of WeiMiao.
        TestEnv.meta().putInt("DS_APP_CHANNEL", 1);
        TestEnv.meta().remove("DS_CHANNEL_SDK");
        activity = FusionKit.fresh(WeiMiao.class.getName());
        // Granting PhoneBaseInfoHelper.perms up front keeps the channel from stopping to ask for
        // them.
        shadowOf(activity.getApplication()).grantPermissions(PhoneBaseInfoHelper.perms);
        FusionKit.Recorder rec = FusionKit.init(activity);
        // A returning Ds player (saved session, auto login) whose fusion account is forbidden.
        Map<String, String> account = new ConcurrentHashMap<>(Map.of("uname", "wm_banned", "pwd", "pw123456",
                "uid", "30009", "phone", "", "bindPhone", "0", "fcm", "1", "realname", "", "idcard", ""));
        server.store("accounts").put("wm_banned", account);
        server.store("sessions").put("wm_banned_session", new ConcurrentHashMap<>(Map.of("uname", "wm_banned")));
        // The saved login info points at the session stored above, and isautologin set to true
        // lets login proceed without input.
        LoginInfoUtils.saveLoginInfo("wm_banned", "", "wm_banned_session");
        SPUtils.put(activity, "isautologin", true);
        // The fusion_users key joins channel and uid ("weimiao_n:30009"). Its "forbidden" value of
        // "1" makes the login end in onLoginFailed with the ban toast.
        server.store("fusion_users").put("weimiao_n:30009", new ConcurrentHashMap<>(Map.of(
                "user_id", "199009", "channel", "weimiao_n", "uid", "30009", "forbidden", "1")));
        sdk.FusionLogin(activity);
        assertTrue(rec.waitFor("onLoginFailed"));
        assertEquals("", rec.last("onLoginFailed"));
        assertEquals("账号已被封禁", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void roleDataTypeTwoAlsoSendsTypeFourAndOtherTypesOnlyReachTheChannel() throws Exception {
        initAndLogin();
        int sent = server.requests("/fusion/data/submit").size();
        // Type 1 sends no submit request, while type 2 sends two, one with data_type 2 and then
        // one with 4. Both types reach the channel.
        sdk.FusionSubmitData(activity, FusionKit.role(1));
        sdk.FusionSubmitData(activity, FusionKit.role(2));
        assertTrue(TestEnv.waitFor(() -> server.requests("/fusion/data/submit").size() == sent + 2, 10000));
        // waitFor on a condition that is never true serves as a 300 ms pause, after which the
        // count must still be sent + 2, so no extra request followed.
        TestEnv.waitFor(() -> false, 300);
        assertEquals(sent + 2, server.requests("/fusion/data/submit").size());
        StubServer.Req create = server.requests("/fusion/data/submit").get(sent);
        assertEquals("2", create.get("data_type"));
        assertEquals("4", server.requests("/fusion/data/submit").get(sent + 1).get("data_type"));
        // The data field must match this exact JSON string built from FusionKit.role, so key order
        // and number formatting matter.
        assertEquals("{\"serverId\":\"s1\",\"serverName\":\"一区\",\"roleId\":\"r1\",\"roleName\":\"剑客\",\"roleLevel\":10}",
                create.get("data"));
        assertTrue(GameSdk.calls.contains("submitChannelData 1"));
        assertTrue(GameSdk.calls.contains("submitChannelData 2"));
    }

    @Test
    public void restrictedSubPackageLogsOutAndRefusesLogin() throws Exception {
        FusionActions.set(server, "restrict", "1");
        FusionActions.set(server, "restrict_msg", "分包已停用");
        FusionKit.Recorder rec = initAndLogin();
        // The restriction check answers after login; advancing the main looper by 2 s lets its
        // logout run, which reports "false" and shows the server's message as a toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(rec.waitFor("onLogout"));
        assertEquals("false", rec.last("onLogout"));
        assertEquals("分包已停用", ShadowToast.getTextOfLatestToast());
        sdk.FusionLogin(activity);
        // Once restricted, later logins are refused with a toast instead of reaching the channel.
        assertEquals("无法执行登录操作", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void heartbeatAsksAccountStatusEveryMinuteUntilLogout() throws Exception {
        FusionKit.Recorder rec = initAndLogin();
        String userId = new JSONObject(rec.last("onLoginSuc")).getString("userId");
        int beats = server.requests("/fusion/user/forbids").size();
        // One simulated minute fires one heartbeat, carrying the userId from the login answer.
        // After logout, two more minutes must add no request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(TestEnv.waitFor(() -> server.requests("/fusion/user/forbids").size() == beats + 1, 10000));
        assertEquals(userId, server.requests("/fusion/user/forbids").get(beats).get("user_id"));
        sdk.FusionLogout(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        TestEnv.waitFor(() -> false, 300);
        assertEquals(beats + 1, server.requests("/fusion/user/forbids").size());
    }

    @Test
    public void payGuards() throws Exception {
        FusionKit.Recorder rec = FusionKit.init(activity);
        int orders = server.requests("/fusion/pay/make_order").size();
        // Paying before login must send no order request, and the latest toast text is expected to
        // be empty.
        sdk.FusionPay(activity, FusionKit.payParams("cp_no_login"));
        assertEquals("", ShadowToast.getTextOfLatestToast());
        sdk.FusionLogin(activity);
        assertTrue(rec.waitFor("onLoginSuc"));
        FusionPayParams bad = FusionKit.payParams("cp_bad");
        bad.setProductName("10元宝");
        // Changing only the product name makes the order fail at once with onPayFail carrying the
        // game's order id. Neither pay attempt reaches /fusion/pay/make_order.
        sdk.FusionPay(activity, bad);
        assertEquals("cp_bad", new JSONObject(rec.last("onPayFail")).getString("orderId"));
        TestEnv.waitFor(() -> false, 300);
        assertEquals(orders, server.requests("/fusion/pay/make_order").size());
    }

    @Test
    public void chapyOrderOpensTheH5PayPage() throws Exception {
        // With chapy set, the order opens FusionChaActivity at a PAY_URL address instead of
        // calling the channel's pay.
        FusionActions.set(server, "chapy", "1");
        initAndLogin();
        sdk.FusionPay(activity, FusionKit.payParams("cp_h5"));
        Intent[] page = new Intent[1];
        assertTrue(TestEnv.waitFor(() -> (page[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000));
        assertEquals(FusionChaActivity.class.getName(), page[0].getComponent().getClassName());
        assertTrue(page[0].getStringExtra("url").startsWith(PolymerUrls.PAY_URL));
        assertFalse(GameSdk.calls.stream().anyMatch(c -> c.startsWith("payChannel")));
    }

    @Test
    public void exitBeforeInitAsksTheFusionExitDialogWhoseLabelsAreHidden() throws Exception {
        sdk.FusionExit(activity);
        // idle runs the work posted to the main looper, which shows the exit dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(GameSdk.calls.contains("exitChannel"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The confirm (neutral) button's label is a hidden string (""), so the dialog shows no button to press.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
    }

    @Test
    public void servicesForChannels() throws Exception {
        initAndLogin();
        sdk.FusionPay(activity, FusionKit.payParams("cp_query"));
        assertTrue(TestEnv.waitFor(() -> GameSdk.calls.stream().anyMatch(c -> c.startsWith("payChannel")), 10000));
        // The order id is read from the "payChannel <id>" entry. The server's fusion_orders record
        // is then marked status "1" so checkOrderStatus reads it back.
        String orderId = GameSdk.calls.stream().filter(c -> c.startsWith("payChannel")).findFirst().get().substring("payChannel ".length());
        server.store("fusion_orders").get(orderId).put("status", "1");

        AtomicReference<String> status = new AtomicReference<>();
        module().checkOrderStatus(orderId, status::set);
        assertTrue(TestEnv.waitFor(() -> status.get() != null, 10000));
        assertEquals("1", new JSONObject(status.get()).getString("status"));

        AtomicReference<String> params = new AtomicReference<>();
        HashMap<String, String> login = new HashMap<>();
        login.put("uid", "lm_rules_uid");
        // getLoginParams returns the given uid along with a non-empty sign field.
        module().getLoginParams(login, params::set);
        assertTrue(TestEnv.waitFor(() -> params.get() != null, 10000));
        JSONObject signed = new JSONObject(params.get());
        assertEquals("lm_rules_uid", signed.getString("uid"));
        assertFalse(signed.getString("sign").isEmpty());

        int actives = server.requests("/fusion/check/active").size();
        // checkStatisticsSDK must send exactly one /fusion/check/active request.
        module().checkStatisticsSDK();
        assertTrue(TestEnv.waitFor(() -> server.requests("/fusion/check/active").size() == actives + 1, 10000));
    }
}
