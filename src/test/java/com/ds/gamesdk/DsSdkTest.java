package com.ds.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.ds.game.sdk.DsSDKCallBack;
import com.ds.game.sdk.DsUserExtraData;
import com.ds.game.sdk.MyDsSDK;
import com.ds.game.sdk.connect.DsConnectSDK;
import com.ds.game.sdk.verify.DsUser;
import com.ds.gamesdk.base.PhoneBaseInfoHelper;
import com.ds.gamesdk.floatView.FloatView;
import com.ds.gamesdk.net.status.DsBaseInfo;
import com.ds.gamesdk.utils.DsUtils;
import com.ds.gamesdk.utils.SPUtils;
import com.ds.gamesdk.widget.LoadingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;
import testsupport.TestEnv;

/** The Ds SDK's jobs as a game runs them through DsSdk, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DsSdkTest {

    private StubServer server;
    private Activity activity;
    private final List<String> heard = new CopyOnWriteArrayList<>();

    private final DsSDKCallBack callBack = new DsSDKCallBack() {
        @Override
        public void onInitResult(int state) {
            heard.add("init:" + state);
        }

        @Override
        public void onLoginResult(DsUser user) {
            heard.add("login:" + user.getUsername());
        }

        @Override
        public void onPayResult(int code) {
            heard.add("pay:" + code);
        }

        @Override
        public void onLogoutResult(int code) {
            heard.add("logout:" + code);
        }

        @Override
        public void onAuthentication(int code, String msg) {
            heard.add("auth:" + code);
        }
    };

    @Before
    public void setUp() {
        server = TestEnv.server();
        TestEnv.meta().putInt("DS_APP_CHANNEL", 1);
        TestEnv.meta().remove("DS_CHANNEL_SDK");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(PhoneBaseInfoHelper.perms);
    }

    private void init() {
        DsSdk.getInstance().initSDK(activity, callBack);
        assertTrue(TestEnv.waitFor(() -> heard.contains("init:1"), 5000));
    }

    /** An account on the server, logged in through ControlCenter.autoLogin (as after a register). */
    private void login(String uname) {
        Map<String, String> a = new ConcurrentHashMap<>();
        a.put("uname", uname);
        a.put("pwd", "pw123456");
        a.put("uid", "20001");
        a.put("phone", "13800000000");
        a.put("bindPhone", "1");
        a.put("fcm", "1");
        a.put("realname", "");
        a.put("idcard", "");
        server.store("accounts").put(uname, a);
        ControlCenter.getInstance().autoLogin(activity, uname, "pw123456", "", false);
        assertTrue(TestEnv.waitFor(() -> heard.contains("login:" + uname), 5000));
    }

    private View shown(String tag, String id) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment f = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " shown", f);
        return f.getView().findViewById(DsUtils.addRInfo("id", id));
    }

    private static boolean any(List<StubServer.Req> reqs, String param, String value) {
        for (StubServer.Req r : reqs) {
            if (r.get(param).equals(value)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void initOnALocalChannelActivatesTheGameAndReportsSuccess() {
        DsSdk.getInstance().setScreenOrientation(1);
        init();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, DsBaseInfo.screenOrientation);
        assertEquals("1001", DsBaseInfo.gAppId);
        assertEquals("ds_app_key", DsBaseInfo.gAppKey);
        assertEquals("1", DsBaseInfo.gChannelId);
        assertTrue(TestEnv.waitFor(() -> any(server.requests("/ds/api"), "do", "activate"), 5000));
        assertTrue(TestEnv.waitFor(() -> activity.getSharedPreferences("activate_xml", 0).getBoolean("dsflag", false), 5000));
        // The next start is no longer the first.
        DsSdk.getInstance().initSDK(activity, callBack);
        assertTrue(TestEnv.waitFor(() -> any(server.requests("/ds/api"), "first", "0"), 5000));
    }

    @Test
    public void anOutsideChannelAsksForTheAgreementFirst() {
        TestEnv.meta().putInt("DS_APP_CHANNEL", 5);
        DsSdk.getInstance().initSDK(activity, callBack);
        assertEquals(View.GONE, shown("tipsDialog", "ds_usertip_cancel").getVisibility());
        assertTrue(heard.isEmpty());
        shown("tipsDialog", "ds_usertip_comfirm").performClick();
        assertEquals(true, SPUtils.get(activity, "ds_agree_services", false));
        // No channel SDK is configured (DS_CHANNEL_SDK), so the channel layer reports init failure.
        assertTrue(TestEnv.waitFor(() -> heard.contains("init:2"), 5000));
    }

    @Test
    public void refusedPermissionsLeadToTheSettingsPageAndInitAfterGranting() {
        shadowOf(activity.getApplication()).denyPermissions(PhoneBaseInfoHelper.perms);
        DsSdk.getInstance().initSDK(activity, callBack);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(10, request.requestCode);
        DsSdk.getInstance().onRequestPermissionsResult(10, PhoneBaseInfoHelper.perms,
                new int[]{PackageManager.PERMISSION_DENIED});
        shown("tipsdialog", "ds_tv_dialog_right").performClick();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(2001, settings.requestCode);
        assertTrue(heard.isEmpty());

        shadowOf(activity.getApplication()).grantPermissions(PhoneBaseInfoHelper.perms);
        DsSdk.getInstance().onActivityResult(2001, Activity.RESULT_OK, null);
        assertTrue(TestEnv.waitFor(() -> heard.contains("init:1"), 5000));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("tipsdialog"));
    }

    @Test
    public void controlCenterAnswersFromTheSession() {
        init();
        assertFalse(ControlCenter.getInstance().isLogin(activity));
        assertNull(ControlCenter.getInstance().getUserInfo());
        login("cc_user");
        ControlCenter cc = ControlCenter.getInstance();
        assertTrue(cc.isLogin(activity));
        assertEquals("cc_user", cc.getAccount(activity));
        assertEquals("20001", cc.getUserID());
        assertEquals(DsBaseInfo.gSessionObj.getSessionid(), cc.getSessionId(activity));
        assertTrue(server.store("sessions").containsKey(cc.getSessionId(activity)));
        assertEquals(1, cc.getUserInfo().getAuthentication());
        assertEquals(1, cc.getUserInfo().getBindPhone());
        assertEquals(DsBaseInfo.DsSdkVersion, cc.getVersion());
        cc.authentication(activity);
        assertEquals("你已经实名认证过了", ShadowToast.getTextOfLatestToast());

        // A register logs the new account in with its password.
        heard.clear();
        cc.registerSuccess(activity, "cc_user", "pw123456", "", false);
        assertTrue(TestEnv.waitFor(() -> heard.contains("login:cc_user"), 5000));
    }

    @Test
    public void logoutEndsTheSessionAndClearsTheUser() {
        init();
        login("out_user");
        String session = DsBaseInfo.gSessionObj.getSessionid();
        DsSdk.getInstance().logout(activity);
        assertTrue(TestEnv.waitFor(() -> heard.contains("logout:8"), 5000));
        assertNull(MyDsSDK.getInstance().getUser());
        assertNull(ControlCenter.getInstance().getSessionId(activity));
        assertFalse(server.store("sessions").containsKey(session));
        assertEquals(false, SPUtils.get(activity, "isautologin", true));
        assertNull("the answer closed the logout's loading dialog", LoadingDialog.getShowing());
    }

    @Test
    public void exitOnALocalChannelConfirmsAndSendsTheClosingHeartbeat() {
        init();
        DsSdk.getInstance().exit(activity, reason -> heard.add("exit:" + reason));
        shown("exitDialog", "ds_exit_sure").performClick();
        assertEquals("exit:34", heard.get(heard.size() - 1));
        assertTrue(TestEnv.waitFor(() -> offline(server.requests("/mpsw/report/ods_sdk_heartbeat_log")), 5000));
    }

    private static boolean offline(List<StubServer.Req> beats) {
        for (StubServer.Req r : beats) {
            if (!r.get("offline_time").isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void roleDataIsKeptReportedAndSentToTheServer() {
        init();
        login("role_user");
        DsUserExtraData role = role(2);
        DsSdk.getInstance().submitExtendData(activity, role);
        assertSame(role, DsConnectSDK.getInstance().getRoleParams());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue("float ball restarted", FloatView.getInstance().isShowing());
        assertTrue(TestEnv.waitFor(() -> server.store("gameinfo").containsKey("role_user")
                && "s7".equals(server.store("gameinfo").get("role_user").get("server_id")), 5000));
        assertTrue(TestEnv.waitFor(() -> any(server.requests("/mpsw/report/ods_game_behavior_log"), "role_name", "Hero"), 5000));
    }

    @Test
    public void lifecycleCallsReachTheSdk() {
        init();
        login("life_user");
        DsSdk.getInstance().submitExtendData(activity, role(3));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(FloatView.getInstance().isShowing());
        DsSdk sdk = DsSdk.getInstance();
        sdk.onCreate(new Bundle());
        sdk.onStart();
        sdk.onResume();
        sdk.onWindowFocusChanged(true);
        sdk.onNewIntent(new Intent());
        sdk.onConfigurationChanged(new Configuration());
        sdk.onSaveInstanceState(new Bundle());
        sdk.onActivityResult(7, Activity.RESULT_OK, null);
        sdk.onPause();
        sdk.onStop();
        sdk.onRestart();
        sdk.onDestroy();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse("float ball goes with the activity", FloatView.getInstance().isShowing());
    }

    private static DsUserExtraData role(int type) {
        DsUserExtraData d = new DsUserExtraData();
        d.setDataType(type);
        d.setServerID("s7");
        d.setServerName("七区");
        d.setRoleID("301");
        d.setRoleName("Hero");
        d.setRoleLevel("12");
        d.setMoneyNum("0");
        d.setGender("男");
        d.setProfession("无");
        return d;
    }
}
