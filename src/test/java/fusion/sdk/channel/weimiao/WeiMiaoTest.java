/*
 * Tests the WeiMiao channel module over the Ds SDK against the stub server under Robolectric with
 * native graphics, so that the SDK's dialogs inflate real views whose buttons can be clicked.
 * setUp points the manifest meta-data at channel 1 with no channel SDK, rebuilds the activity with
 * WeiMiao as the module and grants the phone-info permissions. The helpers reset singletons by
 * reflection, wait for dialogs by tag, click views by resource-id name, count recorded events by
 * prefix and seed a returning player. The three tests cover the application lifecycle hooks, the
 * path from init through login, role submit, logout and exit, and how Ds pay outcomes map to
 * fusion pay callbacks.
 */
package fusion.sdk.channel.weimiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;

import com.ds.channel.SdkManager;
import com.ds.game.sdk.DsUserExtraData;
import com.ds.game.sdk.MyDsSDK;
import com.ds.game.sdk.connect.DsConnectSDK;
import com.ds.gamesdk.base.PhoneBaseInfoHelper;
import com.ds.gamesdk.net.status.DsBaseInfo;
import com.ds.gamesdk.utils.DsUtils;
import com.ds.gamesdk.utils.LoginInfoUtils;
import com.ds.gamesdk.utils.SPUtils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import fusion.lm.FusionKit;
import fusion.lm.means.proxy.FusionCommonSdk;
import fusion.lm.means.proxy.FusionPlatformLifecycle;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.StubServer;
import testsupport.TestEnv;

/** WeiMiao as the fusion layer's channel module over the Ds SDK (local channel), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeiMiaoTest {

    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = TestEnv.server();
        // The value 1 comes back as DsBaseInfo.gChannelId "1" after init. DS_CHANNEL_SDK is
        // removed so that the Ds SDK runs as the local channel, whereas the lifecycle test sets it
        // to XmSdk.
        TestEnv.meta().putInt("DS_APP_CHANNEL", 1);
        TestEnv.meta().remove("DS_CHANNEL_SDK");
        activity = FusionKit.fresh(WeiMiao.class.getName());
        // This grants every permission listed in PhoneBaseInfoHelper.perms, so that code checking
        // them finds them granted.
        shadowOf(activity.getApplication()).grantPermissions(PhoneBaseInfoHelper.perms);
    }

    /**
     * This sets the static field named "instance" to null so that the next getInstance builds a
     * new object instead of reusing state from an earlier test. A class without that field throws
     * NoSuchFieldException.
     */
    private static void reset(Class<?> singleton) throws Exception {
        Field instance = singleton.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * This runs the main looper for up to 10 s until a DialogFragment with that tag exists and has
     * a view, and otherwise fails with "<tag> shown". It then looks the fragment up again because
     * the lambda can only return a boolean.
     */
    private DialogFragment dialog(String tag) {
        assertTrue(tag + " shown", TestEnv.waitFor(() -> {
            DialogFragment f = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        }, 10000));
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private void click(String tag, String id) {
        // DsUtils.addRInfo turns the id name into the resource int. The looper is idled after the
        // click so that work the click posts runs before the test goes on.
        dialog(tag).getView().findViewById(DsUtils.addRInfo("id", id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int count(FusionKit.Recorder rec, String name) {
        int n = 0;
        // Callbacks may append to rec.events from other threads, hence the lock. Matching is by
        // prefix, so two recorded "onPayFail ..." events count as 2.
        synchronized (rec.events) {
            for (String e : rec.events) {
                if (e.startsWith(name)) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * A returning player: an account on the server whose last session was saved on the device with auto
     * login on, so the Ds login needs no form.
     */
    private void returningPlayer(String uname, String uid) {
        // The session key is uname + "_session", the same token handed to saveLoginInfo; for
        // "wm_player" both are "wm_player_session", which lets the saved auto-login find a live
        // session.
        server.store("accounts").put(uname, new ConcurrentHashMap<>(Map.of("uname", uname, "uid", uid, "bindPhone", "0", "fcm", "1")));
        server.store("sessions").put(uname + "_session", new ConcurrentHashMap<>(Map.of("uname", uname)));
        LoginInfoUtils.saveLoginInfo(uname, "", uname + "_session");
        SPUtils.put(activity, "isautologin", true);
    }

    @Test
    public void applicationHooksSetUpTheDsSdkAndTheChannelLayer() throws Exception {
        // Both singletons are cleared so that the hooks below run on new instances.
        reset(FusionPlatformLifecycle.class);
        reset(SdkManager.class);
        // The calls list is cleared so that get(0) below is the first call made in this test.
        TestEnv.meta().putString("DS_CHANNEL_SDK", "com.ds.channel.XmSdk");
        MiCommplatform.getInstance().calls.clear();
        Application app = RuntimeEnvironment.getApplication();
        FusionPlatformLifecycle life = FusionPlatformLifecycle.getInstance();
        life.onApplicationAttachBaseContext(app, app);
        assertSame(app, MyDsSDK.getInstance().getContext());
        life.onApplicationCreate(app);
        // XmSdk's SDK is started with the Application, before any activity inits the channel.
        assertEquals("Init", MiCommplatform.getInstance().calls.get(0)[0]);
        // These two hooks have no assertions; the test only requires that they do not throw.
        life.onApplicationConfigurationChanged(app, new Configuration());
        life.onTerminate(app);
    }

    @Test
    public void fusionJobsRunThroughDsSdk() throws Exception {
        FusionCommonSdk sdk = FusionCommonSdk.getInstance();
        FusionKit.Recorder rec = FusionKit.init(activity);
        assertEquals("", rec.last("initSuc"));
        assertEquals("1", DsBaseInfo.gChannelId);

        returningPlayer("wm_player", "30001");
        sdk.FusionLogin(activity);
        assertTrue(rec.waitFor("onLoginSuc"));

        sdk.FusionSubmitData(activity, FusionKit.role(3));
        // Role submission is asynchronous, so this waits until the Ds SDK holds role params with
        // the role id "r1" from FusionKit.role(3).
        assertTrue(TestEnv.waitFor(() -> DsConnectSDK.getInstance().getRoleParams() != null
                && "r1".equals(DsConnectSDK.getInstance().getRoleParams().getRoleID()), 10000));
        DsUserExtraData role = DsConnectSDK.getInstance().getRoleParams();
        // These are the fields WeiMiao maps from the fusion role into the Ds SDK's
        // DsUserExtraData.
        assertEquals(3, role.getDataType());
        assertEquals("s1", role.getServerID());
        assertEquals("r1", role.getRoleID());
        assertEquals("10", role.getRoleLevel());
        assertEquals(100L, role.getPower());
        assertEquals("0", role.getMoneyNum());
        assertEquals("无", role.getProfession());
        // The server files the game info under the user name.
        assertTrue(TestEnv.waitFor(() -> server.store("gameinfo").containsKey("wm_player"), 10000));

        sdk.FusionLogout(activity);
        // Logout must yield exactly two events starting with "onLogout true", and afterwards the
        // Ds SDK must hold no user.
        assertTrue(TestEnv.waitFor(() -> count(rec, "onLogout true") == 2, 10000));
        assertNull(MyDsSDK.getInstance().getUser());

        sdk.FusionExit(activity);
        // Pressing the exit dialog's cancel button must send no onExit and leave the activity
        // unfinished.
        click("exitDialog", "ds_exit_cencal");
        assertNull(rec.last("onExit"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void payMapsTheFusionOrderAndTheDsResultCodes() throws Exception {
        FusionCommonSdk sdk = FusionCommonSdk.getInstance();
        FusionKit.Recorder rec = FusionKit.init(activity);
        returningPlayer("wm_payer", "30002");
        sdk.FusionLogin(activity);
        assertTrue(rec.waitFor("onLoginSuc"));

        sdk.FusionSubmitData(activity, FusionKit.role(2));
        assertTrue(TestEnv.waitFor(() -> DsConnectSDK.getInstance().getRoleParams() != null, 10000));

        // 33: the player closes the pay dialog.
        sdk.FusionPay(activity, FusionKit.payParams("cp_wm_1"));
        // By the time the pay dialog is shown, the Ds order request has reached the server.
        dialog("payDialog");
        StubServer.Req order = null;
        // This keeps the last /ds/api request with do=order, so the newest order wins. If there is
        // none, order stays null and the next line fails with a NullPointerException.
        for (StubServer.Req r : server.requests("/ds/api")) {
            if (r.get("do").equals("order")) {
                order = r;
            }
        }
        // cp_order_id carries the fusion order id, which must exist in fusion_orders and is echoed
        // in extension as "fusion_order_id=<id>".
        String fusionOrder = order.get("cp_order_id");
        assertTrue(server.store("fusion_orders").containsKey(fusionOrder));
        assertEquals("fusion_order_id=" + fusionOrder, order.get("extension"));
        assertEquals("6.0", order.get("money"));
        assertEquals("100", order.get("coin_num"));
        assertEquals("购买元宝*1个", order.get("product_desc"));
        click("payDialog", "ds_iv_close_dia");
        assertTrue(rec.waitFor("onPayFail"));
        assertEquals("cp_wm_1", new JSONObject(rec.last("onPayFail")).getString("orderId"));

        // 11: the wallet answers "fail" through the activity result; 10: the order is paid.
        sdk.FusionPay(activity, FusionKit.payParams("cp_wm_2"));
        dialog("payDialog");
        ((WeiMiao) FusionKit.module(activity)).onActivityResult(activity, 2, Activity.RESULT_OK,
                new Intent().putExtra("pay_result", "fail"));
        assertTrue(TestEnv.waitFor(() -> count(rec, "onPayFail") == 2, 10000));
        // Confirming must make the ds_pay_page view visible, which is awaited before the order is
        // touched.
        click("payDialog", "ds_btn_confirm_pay");
        View payPage = dialog("payDialog").getView().findViewById(DsUtils.addRInfo("id", "ds_pay_page"));
        assertTrue(TestEnv.waitFor(() -> payPage.getVisibility() == View.VISIBLE, 10000));
        // This marks the Ds order, whose id is read from the SDK's pay params, as status "1" on
        // the server; closing the dialog afterwards must then give onPaySuc rather than onPayFail.
        server.store("orders").get(DsConnectSDK.getInstance().getPayParams().getOrderID()).put("status", "1");
        click("payDialog", "ds_iv_close_dia");
        assertTrue(rec.waitFor("onPaySuc"));
        assertEquals("cp_wm_2", new JSONObject(rec.last("onPaySuc")).getString("orderId"));
    }
}
