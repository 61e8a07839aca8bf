/*
 * Tests DsSdk's entry points (init, permissions, ControlCenter queries, logout, exit, role data
 * and lifecycle) the way a game calls them. Each test builds its own DsGame, calls the SDK and
 * then checks with a 5 s poll the server's request logs and stores, the callback list, toasts or
 * shown dialogs. tearDown clears the static report controller that DsGame installed, so the next
 * test does not inherit it.
 */
package com.ds.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.ds.game.sdk.DsUserExtraData;
import com.ds.game.sdk.MyDsSDK;
import com.ds.game.sdk.connect.DsConnectSDK;
import com.ds.gamesdk.base.PhoneBaseInfoHelper;
import com.ds.gamesdk.floatView.FloatView;
import com.ds.gamesdk.net.status.DsBaseInfo;
import com.ds.gamesdk.widget.LoadingDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestEnv;

/** The Ds SDK's jobs as a game runs them through DsSdk, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DsSdkTest {

    /**
     * Built inside each test, because one test needs a game that has not run init yet.
     */
    private DsGame game;

    @After
    public void tearDown() {
        DsGame.setReportController(null);
    }

    /**
     * True once any request logged for path carries param equal to value, polled for up to 5 s.
     */
    private boolean asked(String path, String param, String value) {
        return TestEnv.waitFor(() -> game.server.requests(path).stream().anyMatch(r -> r.get(param).equals(value)), 5000);
    }

    private void login(String uname) {
        // fcm "1" and bindPhone "1" are what controlCenterAnswersFromTheSession expects back as
        // getAuthentication() and getBindPhone() values of 1.
        game.account(uname, "pw123456", "fcm", "1", "bindPhone", "1");
        game.loggedIn(uname, "pw123456");
    }

    @Test
    public void initOnALocalChannelActivatesTheGameAndReportsSuccess() {
        // Set before DsGame runs initSDK; the value 1 is expected to end up as
        // SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
        DsSdk.getInstance().setScreenOrientation(1);
        game = new DsGame();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, DsBaseInfo.screenOrientation);
        assertEquals("1001", DsBaseInfo.gAppId);
        assertEquals("ds_app_key", DsBaseInfo.gAppKey);
        // The channel id comes from the DS_APP_CHANNEL metadata that DsGame writes.
        assertEquals("1", DsBaseInfo.gChannelId);
        assertTrue(asked("/ds/api", "do", "activate"));
        // The next start is no longer the first.
        assertTrue(TestEnv.waitFor(() -> game.activity.getSharedPreferences("activate_xml", 0).getBoolean("dsflag", false), 5000));
        // A second init on the same activity, after "dsflag" is saved, must report first=0 in its
        // request.
        DsSdk.getInstance().initSDK(game.activity, game.callBack);
        assertTrue(asked("/ds/api", "first", "0"));
    }

    @Test
    public void refusedPermissionsLeadToTheSettingsPageAndInitAfterGranting() {
        game = new DsGame(false);
        Activity activity = game.activity;
        // DsGame(false) granted the permissions, so they are denied again before init asks for
        // them.
        shadowOf(activity.getApplication()).denyPermissions(PhoneBaseInfoHelper.perms);
        DsSdk.getInstance().initSDK(activity, game.callBack);
        // The SDK asks with request code 10; the answer is fed back as a single denied result.
        assertEquals(10, shadowOf(activity).getLastRequestedPermission().requestCode);
        DsSdk.getInstance().onRequestPermissionsResult(10, PhoneBaseInfoHelper.perms,
                new int[]{PackageManager.PERMISSION_DENIED});
        game.click(game.shown("tipsdialog"), "ds_tv_dialog_right");
        // The right button of the tips dialog opens the app details settings screen with request
        // code 2001.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(2001, settings.requestCode);
        // Nothing is reported yet: init waits until the permissions come back.
        assertTrue(game.heard.isEmpty());

        shadowOf(activity.getApplication()).grantPermissions(PhoneBaseInfoHelper.perms);
        // Returning from settings with code 2001 after granting is what runs init again and closes
        // the tips dialog.
        DsSdk.getInstance().onActivityResult(2001, Activity.RESULT_OK, null);
        assertTrue(TestEnv.waitFor(() -> game.heard.contains("init:1"), 5000));
        assertTrue(game.gone("tipsdialog"));
    }

    @Test
    public void controlCenterAnswersFromTheSession() {
        game = new DsGame();
        ControlCenter cc = ControlCenter.getInstance();
        // Before any login there is neither a login state nor user info.
        assertFalse(cc.isLogin(game.activity));
        assertNull(cc.getUserInfo());
        login("cc_user");
        assertTrue(cc.isLogin(game.activity));
        assertEquals("cc_user", cc.getAccount(game.activity));
        assertEquals(game.server.store("accounts").get("cc_user").get("uid"), cc.getUserID());
        assertEquals(DsBaseInfo.gSessionObj.getSessionid(), cc.getSessionId(game.activity));
        assertEquals(1, cc.getUserInfo().getAuthentication());
        assertEquals(1, cc.getUserInfo().getBindPhone());
        assertEquals(DsBaseInfo.DsSdkVersion, cc.getVersion());
        // With the account's fcm at "1" the SDK only shows a toast.
        cc.authentication(game.activity);
        assertEquals("你已经实名认证过了", ShadowToast.getTextOfLatestToast());
        // No verification flag: the verification dialog opens.
        DsBaseInfo.gSessionObj.setFcm(null);
        cc.authentication(game.activity);
        game.shown("authenticationDialog");
        // registerSuccess logs in on the context it is given: a refusal shows the login there.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        cc.registerSuccess(other, "cc_user", "wrong1", "", false);
        DsGame.toast("密码错误");
        assertNotNull(other.getFragmentManager().findFragmentByTag("loginControllDialog"));
    }

    @Test
    public void logoutEndsTheSessionAndClearsTheUser() {
        game = new DsGame();
        login("out_user");
        String session = DsBaseInfo.gSessionObj.getSessionid();
        DsSdk.getInstance().logout(game.activity);
        // The game hears logout code 8, the session id is dropped locally and on the server, and
        // the loading dialog is closed.
        assertTrue(TestEnv.waitFor(() -> game.heard.contains("logout:8"), 5000));
        assertNull(MyDsSDK.getInstance().getUser());
        assertNull(ControlCenter.getInstance().getSessionId(game.activity));
        assertFalse(game.server.store("sessions").containsKey(session));
        assertNull("the answer closed the logout's loading dialog", LoadingDialog.getShowing());
    }

    @Test
    public void exitOnALocalChannelConfirmsAndSendsTheClosingHeartbeat() {
        game = new DsGame();
        // The exit listener records its reason; after the confirm click the last entry must be
        // "exit:34".
        DsSdk.getInstance().exit(game.activity, reason -> game.heard.add("exit:" + reason));
        game.click(game.shown("exitDialog"), "ds_exit_sure");
        assertEquals("exit:34", game.heard.get(game.heard.size() - 1));
        // The closing heartbeat is the one whose offline_time is not empty.
        assertTrue(TestEnv.waitFor(() -> game.server.requests("/mpsw/report/ods_sdk_heartbeat_log").stream()
                .anyMatch(r -> !r.get("offline_time").isEmpty()), 5000));
    }

    @Test
    public void roleDataIsKeptReportedAndSentToTheServer() {
        game = new DsGame();
        login("role_user");
        DsUserExtraData role = new DsUserExtraData();
        // Data type 2 with server "s7" and role "Hero" is later checked in the gameinfo store and
        // the behaviour report.
        role.setDataType(2);
        role.setServerID("s7");
        role.setRoleName("Hero");
        DsSdk.getInstance().submitExtendData(game.activity, role);
        // The same object is kept, not a copy.
        assertSame(role, DsConnectSDK.getInstance().getRoleParams());
        assertTrue("float ball restarted", TestEnv.waitFor(() -> FloatView.getInstance().isShowing(), 5000));
        // The server keeps game info under the username.
        assertTrue(TestEnv.waitFor(() -> game.server.store("gameinfo").containsKey("role_user")
                && "s7".equals(game.server.store("gameinfo").get("role_user").get("server_id")), 5000));
        assertTrue(asked("/mpsw/report/ods_game_behavior_log", "role_name", "Hero"));
    }

    @Test
    public void lifecycleCallsReachTheSdk() {
        game = new DsGame();
        DsSdk sdk = DsSdk.getInstance();
        // Each lifecycle call must run without throwing; only onResume has an outcome checked
        // here. Request code 7 is not one the SDK uses for its own results.
        sdk.onStart();
        sdk.onRestart();
        sdk.onWindowFocusChanged(true);
        sdk.onNewIntent(new Intent());
        sdk.onActivityResult(7, Activity.RESULT_OK, null);
        sdk.onResume();
        // onResume reaches the ad report controller through DsConnectSDK.
        assertTrue(game.told("logAction START_APP"));
        sdk.onPause();
        sdk.onStop();
        sdk.onDestroy();
    }
}
