/*
 * Tests how ReportAdFactory picks an ad-report controller and when it forwards events. Each test
 * gives the factory a context whose assets name a controller, runs the Ds SDK's events through the
 * factory, and checks the calls in each ad library's CALLS list and the requests seen by the
 * StubServer. setUp and the @After method clear the factory's static controller so tests never
 * share one, and ReportActions.setAdReport switches the server rule that allows forwarding.
 */
package com.ds.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.baidu.mobads.action.BaiduAction;
import com.ds.game.sdk.DsPayParams;
import com.ds.game.sdk.DsUserExtraData;
import com.ds.gamesdk.net.model.LoginReturn;
import com.ds.gamesdk.net.status.DsBaseInfo;
import com.ds.gamesdk.utils.CrashHandlerInfoUtils;
import com.google.gson.Gson;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.ReportActions;
import stubserver.StubServer;
import testsupport.TestEnv;

/**
 * The ad report controller is chosen as the app does it: ReportAdFactory reads AD_CHANNEL_NAME
 * from assets/ds_ad_config.properties. The project ships no such asset, so a test hands the
 * factory a context whose assets hold one (a zip with the asset, added by AssetManager.addAssetPath).
 */
@RunWith(RobolectricTestRunner.class)
public class ReportAdFactoryTest {

    /**
     * The rule endpoint the factory asks before forwarding an event. Its request count grows by
     * one per event, which check uses to know the events were handled.
     */
    private static final String RULE = "/mvc/web/index.php";
    private static final String ERROR_LOG = "/mpsw/sdkErrorLog.php";

    private StubServer server;
    private Application app;
    private Activity activity;
    private final ReportAdFactory factory = ReportAdFactory.getDefault();

    @Before
    public void setUp() throws Exception {
        // Cleared before the test as well as after, so a controller left by any earlier run cannot
        // answer for this test.
        clearController();
        server = TestEnv.server();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).create().get();
        DsBaseInfo.gContext = activity;
        // A Ds session for uid 42; the first test drops it again to act as a player who has none.
        DsBaseInfo.gSessionObj = new Gson().fromJson("{\"uid\":\"42\",\"uname\":\"u1\"}", LoginReturn.class);
        ReportActions.setAdReport(server, true);
    }

    /** The factory keeps its controller in a static; no test leaves one behind. */
    @After
    public void clearController() throws Exception {
        Field adapter = ReportAdFactory.class.getDeclaredField("mReportAdapter");
        adapter.setAccessible(true);
        adapter.set(null, null);
        DsBaseInfo.gSessionObj = null;
    }

    private Context withAdConfig(String controller) throws Exception {
        // System.nanoTime gives each call its own zip, so calls made within one test never write
        // to the same file.
        File zip = new File(app.getCacheDir(), "ad-config-" + System.nanoTime() + ".apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("assets/" + ReportAdFactory.APP_AD_CHANNEL_CONFIG));
            // A single key=value line naming the controller class, in the form the factory reads
            // from the asset.
            out.write((ReportAdFactory.AD_PROXY_NAME + "=" + controller + "\n").getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        // AssetManager's no-argument constructor and addAssetPath are hidden from the SDK, hence
        // reflection; the new manager sees only the zip's assets.
        final AssetManager assets = AssetManager.class.getConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, zip.getPath());
        // Only getAssets is overridden, so resources, files and meta-data still come from the real
        // application.
        return new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    private static LoginReturn login(int isNew) {
        return new Gson().fromJson("{\"uid\":\"42\",\"uname\":\"u1\",\"isNew\":" + isNew + "}", LoginReturn.class);
    }

    private static DsUserExtraData role(int dataType) {
        DsUserExtraData data = new DsUserExtraData();
        data.setDataType(dataType);
        data.setRoleName("r1");
        data.setRoleLevel("5");
        return data;
    }

    /** Login, register, pay, create role and level up, as the Ds SDK hands them to the factory. */
    private void runEvents() {
        DsPayParams pay = new DsPayParams();
        pay.setOrderID("o-1");
        pay.setPrice(6);
        pay.setProductName("宝石");
        factory.onLoginReport(login(0));
        factory.onRegisterSuccReport(login(1));
        factory.onPayReport(pay, true);
        // dataType 2 and 4 are what the Ks controller must report as onGameCreateRole and
        // onGameUpgradeRole in the first test.
        factory.onSubmitExtendDataReport(role(2));
        factory.onSubmitExtendDataReport(role(4));
    }

    private static boolean told(List<String> calls, String call) {
        // Scanned under the list's lock because events are forwarded asynchronously and may be
        // added during the scan.
        synchronized (calls) {
            // Matches by prefix, so "onPurchase 宝石" accepts any recorded call that starts that
            // way.
            return calls.stream().anyMatch(c -> c.startsWith(call));
        }
    }

    private void check(String controller, List<String> calls, String[] initAndLifecycle, String[] events) throws Exception {
        calls.clear();
        // Init and lifecycle calls are asserted without waiting, so the controller must pass them
        // on before these calls return.
        factory.applicationAttachBaseContext(withAdConfig(controller));
        factory.initLogReport(activity);
        factory.onResumeReport();
        factory.onRequestPermissionsResult(10, new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{0});
        for (String call : initAndLifecycle) {
            assertTrue(controller + ": " + call + " in " + calls, told(calls, call));
        }

        runEvents();
        for (String call : events) {
            // Events are checked against the server rule first, so each one is waited for for up
            // to 5 seconds.
            assertTrue(controller + ": " + call + " in " + calls, TestEnv.waitFor(() -> told(calls, call), 5000));
        }

        calls.clear();
        // With the rule off, the five events must bring five more rule requests; a further half
        // second then lets late forwards arrive before the snapshot is taken.
        ReportActions.setAdReport(server, false);
        int rules = server.requests(RULE).size();
        runEvents();
        TestEnv.waitFor(() -> server.requests(RULE).size() >= rules + 5, 5000);
        TestEnv.waitFor(() -> false, 500);
        // Copied so the assertions read a fixed list while report threads may still be adding to
        // it.
        List<String> after = new ArrayList<>(calls);
        for (String call : events) {
            assertFalse(controller + ": " + call + " after no", told(after, call));
        }
        // Turned back on so the next controller in the same test starts under the same rule.
        ReportActions.setAdReport(server, true);
    }

    @Test
    public void eachControllerIsToldOfEventsOnlyWhenTheServerRuleSaysSo() throws Exception {
        DsBaseInfo.gSessionObj = null; // an outside channel's player has no Ds session
        // Each controller reads its ids from meta-data, and the expected init lines repeat them:
        // GDT_ID 123 and GDT_KEY gk give "init 123 gk".
        TestEnv.meta().putInt("GDT_ID", 123);
        TestEnv.meta().putString("GDT_KEY", "gk");
        TestEnv.meta().putInt("KS_ID", 456);
        TestEnv.meta().putString("KS_APPNAME", "kn");
        TestEnv.meta().putInt("BD_ID", 789);
        TestEnv.meta().putString("BD_APPKEY", "bk");

        // Each check gives the same factory a new asset, so this also shows that the controller is
        // replaced within one process.
        check("com.ds.logreport.LogReportGdtSDK", GDTAction.CALLS,
                new String[]{"init 123 gk", "logAction START_APP"},
                new String[]{"onLogin ", "logAction REGISTER", "onPurchase 宝石"});
        check("com.ds.logreport.LogReportKsSDK", TurboAgent.CALLS,
                new String[]{"init 456 kn ds", "onAppActive", "onPageResume"},
                new String[]{"onRegister", "onPay 6.0", "onGameCreateRole r1", "onGameUpgradeRole 5"});
        check("com.ds.logreport.LogReportBDSDK", BaiduAction.CALLS,
                new String[]{"init 789 bk", "setPrivacyStatus 1", "onRequestPermissionsResult 10"},
                new String[]{"logAction LOGIN", "logAction REGISTER", "logAction PURCHASE",
                        "logAction CREATE_ROLE", "logAction UPGRADE"});
    }

    @Test
    public void placeholderIdsKeepTheChannelOut() throws Exception {
        // With BD_ID 1000 the BaiduAction controller must stay out completely: no library call and
        // no rule request, checked after half a second.
        TestEnv.meta().putInt("BD_ID", 1000);
        TestEnv.meta().putString("BD_APPKEY", "bk");
        BaiduAction.CALLS.clear();
        int rules = server.requests(RULE).size();

        factory.applicationAttachBaseContext(withAdConfig("com.ds.logreport.LogReportBDSDK"));
        factory.initLogReport(activity);
        runEvents();
        TestEnv.waitFor(() -> false, 500);

        assertEquals(new ArrayList<String>(), BaiduAction.CALLS);
        assertEquals(rules, server.requests(RULE).size());
    }

    @Test
    public void noConfigLeavesEveryForwarderSilent() {
        int requests = server.requests(RULE).size() + server.requests(ERROR_LOG).size();
        // The plain application has no config asset, so no controller is chosen.
        factory.applicationAttachBaseContext(app);
        factory.initLogReport(activity);
        runEvents();
        TestEnv.waitFor(() -> false, 300);

        // getTagFormChannel gives an empty string when no controller name was read.
        assertEquals("", factory.getTagFormChannel(app));
        assertEquals(requests, server.requests(RULE).size() + server.requests(ERROR_LOG).size());
    }

    @Test
    public void savedCrashIsSentOnceAndDeletedWhenAccepted() throws Exception {
        TestEnv.meta().putInt("GDT_ID", 123);
        TestEnv.meta().putString("GDT_KEY", "gk");
        factory.applicationAttachBaseContext(withAdConfig("com.ds.logreport.LogReportGdtSDK"));
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        // Cleared so that the handler read back after applicationOnCreate can only be one the
        // factory installed; finally restores the runner's handler for later tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
        try {
            factory.applicationOnCreate(app);
            // Calls the installed handler directly with a made-up crash instead of throwing one,
            // so the test thread survives while the crash is saved.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                    new IllegalStateException("boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
        assertTrue(CrashHandlerInfoUtils.getCrashHandlerInfo(app).contains("boom"));

        // An unreachable server keeps the log.
        TestEnv.meta().putString("DS_SERVER_URL", "http://127.0.0.1:1");
        // initLogReport tries to send the saved crash; a second later the crash must still be
        // stored.
        factory.initLogReport(activity);
        TestEnv.waitFor(() -> false, 1000);
        assertTrue(CrashHandlerInfoUtils.getCrashHandlerInfo(app).contains("boom"));

        // A fresh stub server; the next initLogReport is expected to reach it and to delete the
        // log once the server accepts it.
        server = TestEnv.server();
        int sent = server.requests(ERROR_LOG).size();
        factory.initLogReport(activity);
        assertTrue(TestEnv.waitFor(() -> CrashHandlerInfoUtils.getCrashHandlerInfo(app).isEmpty(), 5000));
        StubServer.Req log = server.requests(ERROR_LOG).get(sent);
        assertTrue(log.get("msg").contains("IllegalStateException: boom"));
        assertEquals("1001", log.get("appid"));
        assertFalse(log.get("error_time").isEmpty());

        // A third initLogReport finds no saved crash, so the count stays at exactly one more than
        // before.
        factory.initLogReport(activity);
        TestEnv.waitFor(() -> false, 300);
        assertEquals(sent + 1, server.requests(ERROR_LOG).size());
    }
}
