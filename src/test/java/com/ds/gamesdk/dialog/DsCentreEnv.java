package com.ds.gamesdk.dialog;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.ds.game.sdk.DsSDKCallBack;
import com.ds.game.sdk.DsUserExtraData;
import com.ds.game.sdk.connect.DsConnectSDK;
import com.ds.game.sdk.verify.DsUser;
import com.ds.gamesdk.ControlCenter;
import com.ds.gamesdk.DsSdk;
import com.ds.gamesdk.floatView.FloatView;
import com.ds.gamesdk.net.status.DsBaseInfo;
import com.ds.gamesdk.utils.DsUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;
import testsupport.TestEnv;

/** A game activity with the Ds SDK started, an account made on the stand-in and logged in as the SDK does. */
public class DsCentreEnv {

    public final StubServer server = TestEnv.server();
    public final List<String> game = new CopyOnWriteArrayList<>();
    public final Map<String, String> account = new ConcurrentHashMap<>();
    public final Activity activity;

    public DsCentreEnv() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DsSdk.getInstance().initSDK(activity, new DsSDKCallBack() {
            public void onInitResult(int state) { game.add("init " + state); }
            public void onLoginResult(DsUser user) { game.add("login " + user.getUsername()); }
            public void onPayResult(int code) { game.add("pay " + code); }
            public void onLogoutResult(int code) { game.add("logout " + code); }
            public void onAuthentication(int code, String msg) { game.add("auth " + code); }
        });
        if (DsConnectSDK.getInstance().getRoleParams() != null) {
            // a role left by an earlier test: the game logs out first, which forgets it
            DsSdk.getInstance().logout(activity);
            TestEnv.waitFor(() -> DsConnectSDK.getInstance().getRoleParams() == null, 5000);
        }
        String uname = "dsc" + System.nanoTime() % 100000000;
        account.putAll(Map.of("uname", uname, "pwd", "abc123", "uid", String.valueOf(20000 + server.store("accounts").size()),
                "phone", "", "bindPhone", "0", "fcm", "0", "realname", "", "idcard", ""));
        server.store("accounts").put(uname, account);
        ControlCenter.getInstance().autoLogin(activity, uname, "abc123", null, false);
        TestEnv.waitFor(() -> game.contains("login " + uname), 10000);
    }

    /** The game enters a role (data type 2); without ids the plain centre opens, with them the red-bag one. */
    public void enterRole(String serverId, String roleId) {
        DsUserExtraData role = new DsUserExtraData();
        role.setDataType(2);
        role.setServerID(serverId);
        role.setRoleID(roleId);
        DsSdk.getInstance().submitExtendData(activity, role);
        TestEnv.waitFor(() -> FloatView.getInstance().isShowing(), 2000);
    }

    public View ball() {
        return FloatView.getInstance().getContentView().findViewById(id("ds_img_floatwindows"));
    }

    @SuppressWarnings("unchecked")
    public <T extends Fragment> T page(String tag) {
        TestEnv.waitFor(() -> activity.getFragmentManager().findFragmentByTag(tag) != null, 5000);
        return (T) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** Clicks a view of a page and lets requests and the looper finish. */
    public void click(BaseDialogFragment page, String id) {
        page.getView().findViewById(id(id)).performClick();
        idle();
    }

    public void type(BaseDialogFragment page, String id, String text) {
        ((EditText) page.getView().findViewById(id(id))).setText(text);
    }

    public void idle() {
        long end = System.currentTimeMillis() + 300;
        TestEnv.waitFor(() -> System.currentTimeMillis() > end, 1000);
    }

    public String session() {
        return DsBaseInfo.gSessionObj.getSessionid();
    }

    public static int id(String name) {
        return DsUtils.addRInfo("id", name);
    }
}
