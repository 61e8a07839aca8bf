package fusion.lm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import fusion.lm.communal.element.RequestPermissionsHelpActivity;
import fusion.lm.means.callback.FusionsdkListener;
import fusion.lm.means.module.CommonInterface;
import fusion.lm.means.module.ModuleFactory;
import fusion.lm.means.proxy.FusionCommonSdk;
import fusion.lm.means.proxy.FusionPayParams;
import fusion.lm.means.proxy.FusionUserExtraData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import testsupport.TestEnv;

/** The fusion layer as a game drives it in the tests: a fresh channel module, a recording listener, init. */
public final class FusionKit {

    private FusionKit() {
    }

    /** Writes down every answer the game gets, as "name text". */
    public static class Recorder implements FusionsdkListener {
        public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

        public void initSuc(String msg) { events.add("initSuc " + msg); }
        public void initFailed(String msg) { events.add("initFailed " + msg); }
        public void onLoginSuc(String msg) { events.add("onLoginSuc " + msg); }
        public void onLoginFailed(String msg) { events.add("onLoginFailed " + msg); }
        public void onLogout(boolean relogin) { events.add("onLogout " + relogin); }
        public void onPaySuc(String msg) { events.add("onPaySuc " + msg); }
        public void onPayFail(String msg) { events.add("onPayFail " + msg); }
        public void onExit() { events.add("onExit"); }

        /** The text of the last answer of that name, or null. */
        public String last(String name) {
            synchronized (events) {
                for (int i = events.size() - 1; i >= 0; i--) {
                    String e = events.get(i);
                    if (e.equals(name) || e.startsWith(name + " ")) {
                        return e.substring(Math.min(e.length(), name.length() + 1));
                    }
                }
            }
            return null;
        }

        public boolean waitFor(String name) {
            return TestEnv.waitFor(() -> last(name) != null, 10000);
        }
    }

    /**
     * A new channel module of that class (meta-data fusion_lm_module; the one ModuleFactory keeps is dropped),
     * READ_PHONE_STATE granted, and a started game activity.
     */
    public static Activity fresh(String moduleClass) throws Exception {
        TestEnv.server();
        TestEnv.meta().putString("fusion_lm_module", moduleClass);
        Field field = ModuleFactory.class.getDeclaredField("channelModule");
        field.setAccessible(true);
        field.set(ModuleFactory.getInstance(), null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static CommonInterface module(Activity activity) {
        return ModuleFactory.getInstance().getChannelModule(activity);
    }

    /** Starts the permission step that init asked for (off the UI thread), as the system would (READ_PHONE_STATE is granted). */
    public static void launchPermissionStep() {
        Intent[] intent = new Intent[1];
        TestEnv.waitFor(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000);
        assertEquals(RequestPermissionsHelpActivity.class.getName(), intent[0].getComponent().getClassName());
        Robolectric.buildActivity(RequestPermissionsHelpActivity.class, intent[0]).setup();
    }

    /** FusionInit as the game calls it, through the permission step; waits for the answer. */
    public static Recorder init(Activity activity) throws Exception {
        Recorder recorder = new Recorder();
        FusionCommonSdk.getInstance().FusionInit(activity, recorder);
        launchPermissionStep();
        assertTrue("init answered", TestEnv.waitFor(() -> recorder.last("initSuc") != null || recorder.last("initFailed") != null, 10000));
        return recorder;
    }

    /** Valid pay parameters for an order of the game's own (numeric role id and vip, as the Ds pay report reads them). */
    public static FusionPayParams payParams(String cpOrderId) {
        FusionPayParams p = new FusionPayParams();
        p.setOrderId(cpOrderId);
        p.setProductId("gem_60");
        p.setProductName("元宝");
        p.setPer_price(600);
        p.setBuyNum(1);
        p.setTotalPrice(600);
        p.setCallBackUrl("http://127.0.0.1/notify");
        p.setRoleId("1001");
        p.setRoleName("剑客");
        p.setRoleLevel(10);
        p.setVip("1");
        p.setServerId("s1");
        p.setServerName("一区");
        p.setExtension("ext");
        return p;
    }

    public static FusionUserExtraData role(int dataType) {
        FusionUserExtraData d = new FusionUserExtraData();
        d.setDataType(dataType);
        d.setServerId("s1");
        d.setServerName("一区");
        d.setRoleId("r1");
        d.setRoleName("剑客");
        d.setRoleLevel(10);
        d.setPower("100");
        return d;
    }
}
