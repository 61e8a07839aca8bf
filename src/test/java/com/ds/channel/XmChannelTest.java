/*
 * Runs the Ds SDK for outside channel 88, with XmSdk as the channel SDK, the way a game would. It
 * runs against a recording MiCommplatform and the StubServer, covering init with the terms dialog,
 * login checked by the server, pay, role data, exit, logout, and the same flow from the fusion
 * layer through WeiMiao. MiCommplatform records each call, last(name) returns what was recorded
 * for the latest such call, and its set* methods choose the answers. Every test starts from
 * setUp's fresh SdkManager and empty XmSdk listener, and DsSDKCallBack results are collected as
 * text in heard.
 */
package com.ds.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.ds.channel.view.UserTipsDialog;
import com.ds.game.sdk.DsPayParams;
import com.ds.game.sdk.DsSDKCallBack;
import com.ds.game.sdk.DsUserExtraData;
import com.ds.game.sdk.MyDsSDK;
import com.ds.game.sdk.verify.DsUser;
import com.ds.gamesdk.DsSdk;
import com.ds.gamesdk.activity.CommonWebActivity;
import com.ds.gamesdk.base.PhoneBaseInfoHelper;
import com.ds.gamesdk.dialog.ExitDiglogFragment;
import com.ds.gamesdk.dialog.callback.IPageClickListener;
import com.ds.gamesdk.utils.DsUtils;
import com.ds.gamesdk.utils.SPUtils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.RoleData;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import fusion.lm.FusionKit;
import fusion.lm.means.proxy.FusionCommonSdk;
import fusion.sdk.channel.weimiao.WeiMiao;
import stubserver.StubServer;
import testsupport.TestEnv;

/** An outside Ds channel (88) whose channel SDK is Xiaomi's (XmSdk), run as a game runs it, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class XmChannelTest {

    private StubServer server;
    private MiCommplatform mi;
    private Activity activity;
    /**
     * Results may arrive after the call returns and from other threads, so a copy-on-write list
     * holds them as text such as "init:1" or "pay:10".
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * The last DsUser handed to onLoginResult, read by the login test.
     */
    private DsUser user;

    private final DsSDKCallBack callBack = new DsSDKCallBack() {
        public void onInitResult(int state) { heard.add("init:" + state); }
        public void onLoginResult(DsUser u) { user = u; heard.add("login:" + u.isSuc()); }
        public void onPayResult(int code) { heard.add("pay:" + code); }
        public void onLogoutResult(int code) { heard.add("logout:" + code); }
        public void onAuthentication(int code, String msg) { heard.add("auth:" + code); }
    };

    @Before
    public void setUp() throws Exception {
        server = TestEnv.server();
        TestEnv.meta().putInt("DS_APP_CHANNEL", 88);
        // The class the channel layer loads as its channel SDK; the logout test swaps in a
        // subclass.
        TestEnv.meta().putString("DS_CHANNEL_SDK", "com.ds.channel.XmSdk");
        TestEnv.meta().putString("SDK_APP_ID", "2882303761");
        TestEnv.meta().putString("SDK_APP_KEY", "5601");
        // A new process: the channel layer and XmSdk's (static) listener start empty.
        for (Field f : new Field[]{SdkManager.class.getDeclaredField("instance"), XmSdk.class.getDeclaredField("mSDKListener")}) {
            f.setAccessible(true);
            // Both fields are static, so they are reset through a null target.
            f.set(null, null);
        }
        mi = MiCommplatform.getInstance();
        mi.calls.clear();
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(PhoneBaseInfoHelper.perms);
        SdkManager.getInstance().applicationOnCreate(activity.getApplication()); // the host's DsApplication
    }

    private void init() {
        // Marking the terms as agreed skips the tipsDialog that the first test sees, so initSDK
        // goes straight to the channel SDK and to init:1.
        SPUtils.put(activity, "ds_agree_services", true);
        DsSdk.getInstance().initSDK(activity, callBack);
        assertTrue(TestEnv.waitFor(() -> heard.contains("init:1"), 5000));
    }

    /** A Xiaomi account signed in on the device, and known to Xiaomi's server when known is true. */
    private MiAccountInfo xiaomiAccount(String uid, String session, boolean known) {
        if (known) {
            // Only a session stored here passes the server's channel check, and its uid is what
            // the server returns for that session.
            server.store("channel_sessions").put(session, new ConcurrentHashMap<>(Collections.singletonMap("uid", uid)));
        }
        MiAccountInfo account = new MiAccountInfo(uid, session, "nick_" + uid);
        // Code 0 with this account is what MiCommplatform answers to the next login; the
        // closed-page case below uses -12 with no account.
        mi.setLoginResult(0, account);
        return account;
    }

    private void login(String uid) {
        xiaomiAccount(uid, "sess_" + uid, true);
        DsSdk.getInstance().login(activity);
        assertTrue(TestEnv.waitFor(() -> heard.contains("login:true"), 5000));
    }

    private static View view(DialogFragment f, String id) {
        // DsUtils.addRInfo turns the resource name into its id at run time.
        return f.getView().findViewById(DsUtils.addRInfo("id", id));
    }

    @Test
    public void initAsksForTheTermsThenStartsTheChannelSdk() {
        TestEnv.meta().putString("SDK_PRIVACY_URL", "https://agree.example/privacy.html");
        DsSdk.getInstance().initSDK(activity, callBack);
        // The dialog is added asynchronously, hence the wait for its fragment tag.
        assertTrue(TestEnv.waitFor(() -> activity.getFragmentManager().findFragmentByTag("tipsDialog") != null, 5000));
        DialogFragment tips = (DialogFragment) activity.getFragmentManager().findFragmentByTag("tipsDialog");
        // No SDK_KF_QQ: the QQ row is hidden.
        assertEquals(View.INVISIBLE, view(tips, "ds_qq_layout").getVisibility());
        // A square of 0.88 of the screen's height.
        WindowManager.LayoutParams size = tips.getDialog().getWindow().getAttributes();
        // The width is the screen height times 0.88, cut to an int: a 1000-pixel height gives 880,
        // and the height must equal the width.
        assertEquals((int) (activity.getResources().getDisplayMetrics().heightPixels * 0.88), size.width);
        assertEquals(size.width, size.height);
        view(tips, "ds_usertip_private_tv").performClick();
        // The privacy link starts CommonWebActivity with SDK_PRIVACY_URL as its url extra.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://agree.example/privacy.html", page.getStringExtra("url"));
        // Nothing reaches the callback until the terms are confirmed.
        assertTrue(heard.isEmpty());

        view(tips, "ds_usertip_comfirm").performClick();
        assertTrue(TestEnv.waitFor(() -> heard.contains("init:1"), 5000));
        // Index 1 of the recorded arguments is the MiAppInfo built from SDK_APP_ID and
        // SDK_APP_KEY.
        MiAppInfo app = (MiAppInfo) mi.last("Init")[1];
        assertEquals("2882303761", app.appId);
        assertEquals("5601", app.appKey);
        assertNotNull(mi.last("onUserAgreed"));
        // Confirming gives exactly one result.
        assertEquals(Arrays.asList("init:1"), heard);
    }

    @Test
    public void loginIsCheckedByTheDsServer() {
        init();
        login("mi1");
        // The Ds user name is expected as ch88_ followed by the channel uid, so mi1 becomes
        // ch88_mi1.
        assertEquals("ch88_mi1", user.getUsername());
        assertEquals("mi1", user.getSdkUserID());
        assertEquals("nick_mi1", user.getSdkUsername());
        // The Ds user id is the uid the server gave the account, and the token is a session the
        // server holds.
        assertEquals(server.store("accounts").get("ch88_mi1").get("uid"), String.valueOf(user.getUserID()));
        assertTrue(server.store("sessions").containsKey(user.getToken()));

        // A session Xiaomi's server never gave out is refused.
        heard.clear();
        xiaomiAccount("mi2", "forged", false);
        DsSdk.getInstance().login(activity);
        assertTrue(TestEnv.waitFor(() -> heard.contains("login:false"), 5000));
        assertEquals("渠道登录校验失败", ShadowToast.getTextOfLatestToast());
        assertFalse(server.store("accounts").containsKey("ch88_mi2"));

        // The player closes Xiaomi's login page: no server check.
        heard.clear();
        int requests = server.requests("/ds/api").size();
        // -12 with no account: the failure is reported synchronously, with no waitFor, and no
        // /ds/api request is made.
        mi.setLoginResult(-12, null);
        DsSdk.getInstance().login(activity);
        assertEquals(Arrays.asList("login:false"), heard);
        assertEquals(requests, server.requests("/ds/api").size());
    }

    private DsPayParams payParams(String cpOrder) {
        DsPayParams p = new DsPayParams();
        p.setOrderID(cpOrder);
        p.setProductId("gem_60");
        p.setProductName("元宝");
        p.setProductDesc("购买元宝*1个");
        p.setPrice(6);
        p.setBuyNum(1);
        p.setCoinNum(60);
        p.setRoleId("301");
        p.setRoleName("剑客");
        p.setRoleLevel(10);
        p.setServerId("s1");
        p.setServerName("一区");
        p.setVip("2");
        return p;
    }

    @Test
    public void payGoesToXiaomiWithTheDsOrder() {
        init();
        login("mi3");
        mi.setPayCode(0);
        DsSdk.getInstance().pay(activity, payParams("cp1"));
        // Pay code 0 from MiCommplatform reaches the game as pay result 10.
        assertTrue(TestEnv.waitFor(() -> heard.contains("pay:10"), 5000));
        MiBuyInfo buy = (MiBuyInfo) mi.last("miUniPay")[1];
        // The cpOrderId that MiCommplatform received is the server's order key, and that order's
        // cp_order_id holds the game's order cp1.
        Map<String, String> order = server.store("orders").get(buy.cpOrderId);
        assertEquals("cp1", order.get("cp_order_id"));
        // amount is the price 6, and purchaseName comes from productDesc, not productName.
        assertEquals(6, buy.amount);
        assertEquals("购买元宝*1个", buy.purchaseName);
        // The role name and vip travel in extraInfo.
        assertEquals("剑客", buy.extraInfo.getString("roleName"));
        assertEquals("2", buy.extraInfo.getString("vip"));

        // Unless told otherwise, the stand-in's player does not pay.
        mi.setPayCode(-18004);
        DsSdk.getInstance().pay(activity, payParams("cp2"));
        // Pay code -18004 reaches the game as 33.
        assertTrue(TestEnv.waitFor(() -> heard.contains("pay:33"), 5000));
    }

    @Test
    public void roleDataAndExitGoToXiaomi() {
        init();
        login("mi4");
        DsUserExtraData role = new DsUserExtraData();
        role.setDataType(4);
        role.setRoleID("r9");
        role.setRoleName("法师");
        role.setRoleLevel("31");
        role.setServerID("s2");
        role.setServerName("二区");
        DsSdk.getInstance().submitExtendData(activity, role);
        RoleData data = (RoleData) mi.last("submitRoleData")[1];
        // zoneId is "1" even though the role data set none.
        assertEquals(Arrays.asList("r9", "法师", "31", "1", "s2", "二区"),
                Arrays.asList(data.roleId, data.roleName, data.level, data.zoneId, data.serverId, data.serverName));

        final List<Integer> exits = new CopyOnWriteArrayList<>();
        ExitDiglogFragment.DsExitListener listener = new ExitDiglogFragment.DsExitListener() {
            public void exitSuccess(int status) { exits.add(status); }
        };
        mi.setExitCode(10000);
        DsSdk.getInstance().exit(activity, listener);
        mi.setExitCode(10001);
        DsSdk.getInstance().exit(activity, listener);
        // Exit code 10000 gives 35 and 10001 gives 34, in that order.
        assertEquals(Arrays.asList(35, 34), exits);
        // No exitDialog fragment is shown: the exit goes through MiCommplatform, not through the
        // Ds exit dialog.
        assertNull(activity.getFragmentManager().findFragmentByTag("exitDialog"));
    }

    /** XmSdk, counting the logouts that the channel layer hands it. */
    public static class CountingXmSdk extends XmSdk {
        /**
         * Static so the test can read it, and zeroed before use because the class outlives any
         * single test.
         */
        static int logouts;

        @Override
        public void logoutSdk(Activity activity) {
            logouts++;
            super.logoutSdk(activity);
        }
    }

    @Test
    public void logoutGivesEightAndReachesTheChannelSdk() throws Exception {
        // The host loads this channel SDK instead of setUp's.
        TestEnv.meta().putString("DS_CHANNEL_SDK", CountingXmSdk.class.getName());
        Field instance = SdkManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // setUp already built SdkManager with XmSdk, so it is reset and rebuilt here to load
        // CountingXmSdk.
        instance.set(null, null);
        SdkManager.getInstance().applicationOnCreate(activity.getApplication());
        CountingXmSdk.logouts = 0;
        init();
        login("mi6");
        DsSdk.getInstance().logout(activity);
        assertTrue(TestEnv.waitFor(() -> heard.contains("logout:8"), 5000));
        // One logout from DsSdk reaches logoutSdk exactly once and gives the game result 8.
        assertEquals(1, CountingXmSdk.logouts);
    }

    @Test
    public void theFusionLayerReachesXiaomiThroughWeiMiao() throws Exception {
        // FusionKit.fresh gives this run's activity, with WeiMiao's class name as the module to
        // load.
        activity = FusionKit.fresh(WeiMiao.class.getName());
        shadowOf(activity.getApplication()).grantPermissions(PhoneBaseInfoHelper.perms);
        SPUtils.put(activity, "ds_agree_services", true);
        FusionCommonSdk sdk = FusionCommonSdk.getInstance();
        FusionKit.Recorder rec = FusionKit.init(activity);
        // initSuc arrives with an empty message, once MiCommplatform's Init has run.
        assertEquals("", rec.last("initSuc"));
        assertNotNull(mi.last("Init"));

        xiaomiAccount("mi5", "sess_mi5", true);
        sdk.FusionLogin(activity);
        assertTrue(rec.waitFor("onLoginSuc"));
        // A fusion login ends in the same Ds user naming as a direct login.
        assertEquals("ch88_mi5", MyDsSDK.getInstance().getUser().getUsername());

        sdk.FusionSubmitData(activity, FusionKit.role(4));
        // Role data reaches MiCommplatform asynchronously on this path, hence the wait.
        assertTrue(TestEnv.waitFor(() -> mi.last("submitRoleData") != null, 5000));
        assertEquals("r1", ((RoleData) mi.last("submitRoleData")[1]).roleId);

        mi.setPayCode(0);
        sdk.FusionPay(activity, FusionKit.payParams("cp_xm_1"));
        assertTrue(rec.waitFor("onPaySuc"));
        mi.setPayCode(-18004);
        sdk.FusionPay(activity, FusionKit.payParams("cp_xm_2"));
        // Pay codes 0 and -18004 surface as onPaySuc and onPayFail on the fusion listener.
        assertTrue(rec.waitFor("onPayFail"));

        // The player stays (35); a confirmed exit (34) would end the process.
        mi.setExitCode(10000);
        sdk.FusionExit(activity);
        assertNotNull(mi.last("miAppExit"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void userTipsDialogPassesItsClicksToTheListener() {
        final List<String> clicks = new CopyOnWriteArrayList<>();
        IPageClickListener listener = new IPageClickListener() {
            public void onComfirm() { clicks.add("confirm"); }
            public void onCancel() { clicks.add("cancel"); }
            public void onAgreement(int type) { clicks.add("agreement " + type); }
        };
        // One run per closing button, each with a new dialog, so the click list covers both the
        // cancel path and the confirm path.
        for (String button : new String[]{"ds_usertip_cancel", "ds_usertip_comfirm"}) {
            UserTipsDialog dialog = new UserTipsDialog();
            dialog.setmListener(listener);
            dialog.show(activity.getFragmentManager(), "userTips");
            // Idling the main looper runs the pending show, so the dialog's views exist.
            shadowOf(Looper.getMainLooper()).idle();
            // ds_usertip_tv reports agreement 1 and ds_usertip_private_tv reports agreement 2,
            // both before the closing button is clicked.
            view(dialog, "ds_usertip_tv").performClick();
            view(dialog, "ds_usertip_private_tv").performClick();
            view(dialog, button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Either closing button removes the dialog.
            assertNull(activity.getFragmentManager().findFragmentByTag("userTips"));
        }
        assertEquals(Arrays.asList("agreement 1", "agreement 2", "cancel", "agreement 1", "agreement 2", "confirm"), clicks);
    }
}
