/*
 * Builds one test game: a fresh activity on local channel 1 with GDT ids in the manifest metadata,
 * no saved account file, no queued updates and an empty GDTAction call log, and then, by default,
 * runs DsSdk.initSDK and waits for its callback. The callback writes each SDK answer into heard as
 * a "kind:value" string, which tests poll through TestEnv.waitFor. Other helpers create server
 * accounts, log in without the form, find dialog fragments by tag, reach their views by resource
 * name, type, click, wait out toasts and save screenshots. The ad report controller is a static
 * field of ReportAdFactory, so tests clear it again in @After.
 */
package com.ds.gamesdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.ds.ad.ReportAdFactory;
import com.ds.game.sdk.DsSDKCallBack;
import com.ds.game.sdk.verify.DsUser;
import com.ds.gamesdk.base.PhoneBaseInfoHelper;
import com.ds.gamesdk.net.status.DsBaseInfo;
import com.ds.gamesdk.utils.Constants;
import com.ds.gamesdk.utils.DsUtils;
import com.qq.gdt.action.GDTAction;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import fusion.lm.Screens;
import stubserver.StubServer;
import testsupport.TestEnv;

/**
 * A game on a local Ds channel, started as WeiMiao starts it (DsSdk.initSDK), with no saved accounts, against the
 * stand-in server; the GDT ad channel is the report controller, so its stand-in records what ReportAdFactory hears.
 */
public class DsGame {

    /**
     * Server the SDK talks to; tests read its named stores ("accounts", "codes", "updates", ...)
     * and its per-path request logs to see what the SDK sent.
     */
    public final StubServer server = TestEnv.server();
    /**
     * A copy-on-write list, so tests can scan it inside waitFor lambdas while callbacks append to
     * it.
     */
    public final List<String> heard = new CopyOnWriteArrayList<>();
    public final Activity activity;
    /**
     * Login records the username, not the uid, so tests wait for "login:" + uname.
     */
    public final DsSDKCallBack callBack = new DsSDKCallBack() {
        public void onInitResult(int state) { heard.add("init:" + state); }
        public void onLoginResult(DsUser user) { heard.add("login:" + user.getUsername()); }
        public void onPayResult(int code) { heard.add("pay:" + code); }
        public void onLogoutResult(int code) { heard.add("logout:" + code); }
        public void onAuthentication(int code, String msg) { heard.add("auth:" + code); }
    };

    public DsGame() {
        this(true);
    }

    /** init false: the game has not called DsSdk.initSDK yet. */
    public DsGame(boolean init) {
        // Written before the activity is built and initSDK runs, so both see the channel and the
        // GDT id and key.
        TestEnv.meta().putInt("DS_APP_CHANNEL", 1);
        TestEnv.meta().putInt("GDT_ID", 123);
        TestEnv.meta().putString("GDT_KEY", "gk");
        // With no account file the login dialog opens on registration; the delete result is
        // ignored, so a missing file is fine.
        new File(Constants.ACCOUNT_FILE_PATH_BY_GAME).delete();
        // Clears static SDK state, server stores and the GDTAction call log that an earlier test
        // may have left behind.
        DsBaseInfo.SHOW_UPDATE = false;
        server.store("updates").clear();
        GDTAction.CALLS.clear();
        setReportController("com.ds.logreport.LogReportGdtSDK");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Permissions are granted before init so initSDK runs without asking; the permission test
        // denies them again afterwards.
        shadowOf(activity.getApplication()).grantPermissions(PhoneBaseInfoHelper.perms);
        if (init) {
            DsSdk.getInstance().initSDK(activity, callBack);
            assertTrue(TestEnv.waitFor(() -> heard.contains("init:1"), 5000));
        }
    }

    /** Sets (null: clears) the controller ReportAdFactory would load from ds_ad_config.properties. */
    public static void setReportController(String className) {
        // Builds the controller through its no-argument constructor, made accessible so a
        // non-public one also works, and writes it into the static mReportAdapter (hence the null
        // receiver). Any reflection failure is rethrown unchecked so the test fails.
        try {
            Object controller = null;
            if (className != null) {
                Constructor<?> c = Class.forName(className).getDeclaredConstructor();
                c.setAccessible(true);
                controller = c.newInstance();
            }
            Field f = ReportAdFactory.class.getDeclaredField("mReportAdapter");
            f.setAccessible(true);
            f.set(null, controller);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** An account on the server (more fields as key, value pairs). */
    public Map<String, String> account(String uname, String pwd, String... more) {
        // The uid is 30000 plus the current account count: the first account gets "30000", the
        // second "30001". A mutable copy is needed because Map.of is immutable; ConcurrentHashMap
        // also refuses null keys and values.
        Map<String, String> a = new ConcurrentHashMap<>(Map.of("uname", uname, "pwd", pwd,
                "uid", String.valueOf(30000 + server.store("accounts").size()), "phone", "", "bindPhone", "0", "fcm", "0"));
        // Extra fields are read in key, value pairs, for example ("fcm", "1", "bindPhone", "1"),
        // and override the defaults; an odd count throws on the last key.
        for (int i = 0; i < more.length; i += 2) {
            a.put(more[i], more[i + 1]);
        }
        server.store("accounts").put(uname, a);
        return a;
    }

    /** Logs an account in without the form, as after a register (ControlCenter.autoLogin). */
    public void loggedIn(String uname, String pwd) {
        ControlCenter.getInstance().autoLogin(activity, uname, pwd, "", false);
        assertTrue(TestEnv.waitFor(() -> heard.contains("login:" + uname), 5000));
    }

    /** Whether the GDT stand-in was told something starting with call. */
    public boolean told(String call) {
        // Scans under the list's monitor; the match is by prefix, so "onLogin" matches any call
        // that begins that way.
        synchronized (GDTAction.CALLS) {
            return GDTAction.CALLS.stream().anyMatch(c -> c.startsWith(call));
        }
    }

    /**
     * The wait result is ignored here; the assertNotNull below reports "<tag> shown" when the
     * fragment never appears.
     */
    public DialogFragment shown(String tag) {
        TestEnv.waitFor(() -> activity.getFragmentManager().findFragmentByTag(tag) != null, 5000);
        DialogFragment f = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " shown", f);
        return f;
    }

    public boolean gone(String tag) {
        return TestEnv.waitFor(() -> activity.getFragmentManager().findFragmentByTag(tag) == null, 5000);
    }

    /**
     * The id is resolved by resource name through DsUtils.addRInfo; the cast to T is unchecked, so
     * a wrong view type fails with a ClassCastException in the caller.
     */
    public static <T extends View> T view(DialogFragment f, String id) {
        T v = f.getView().findViewById(DsUtils.addRInfo("id", id));
        assertNotNull(id, v);
        return v;
    }

    public void type(DialogFragment f, String id, String text) {
        ((TextView) view(f, id)).setText(text);
    }

    /** Clicks and lets the request and the main looper finish. */
    public void click(DialogFragment f, String id) {
        view(f, id).performClick();
        idle();
    }

    /** Waits (idling the looper) for the latest toast to read text. */
    public static void toast(String text) {
        // The failure message is built before waiting, so it shows the toast that was current when
        // the call started.
        assertTrue("toast " + text + ", not " + ShadowToast.getTextOfLatestToast(),
                TestEnv.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    public static void idle() {
        // Waits at least 300 ms and at most 2 s, letting waitFor idle the looper so that click
        // handlers and answers can run.
        long end = System.currentTimeMillis() + 300;
        TestEnv.waitFor(() -> System.currentTimeMillis() > end, 2000);
    }

    public static void shot(View view, String name) {
        try {
            // Checked exceptions from saving are rethrown unchecked.
            Screens.save(view, name);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void shot(DialogFragment f, String name) {
        // Captures the dialog window's decor view, so the frame around the fragment's own view is
        // included.
        shot(f.getDialog().getWindow().getDecorView(), name);
    }
}
