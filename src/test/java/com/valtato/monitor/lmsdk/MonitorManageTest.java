/*
 * Checks MonitorManage's fan-out to the listener classes named in the lm_module_collect_name
 * meta-data, and Distribute's reading of tracking parameters. First and Second both fill the
 * static calls list. Second inherits every method and differs only in its simple name, so each
 * entry shows which listener ran and when. The named list mixes a leading-dot name, an empty
 * entry, a missing class and a full class name; only the two existing classes receive calls, in
 * list order. The Distribute test shows that values stored in longmao_sdk_sp win over the
 * manifest.
 */
package com.valtato.monitor.lmsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class MonitorManageTest {

    static final List<String> calls = new ArrayList<>();

    /** The host's listener classes, named in lm_module_collect_name. */
    public static class First implements MonitorListener {
        /**
         * Second inherits this method, so its entries start with "Second".
         */
        String name() { return getClass().getSimpleName(); }
        public void initMonitor(Application a, String appId, String appKey) { calls.add(name() + " init " + appId + "," + appKey); }
        public void collectLogin(String serverId, String roleId) { calls.add(name() + " login " + serverId + "," + roleId); }
        public void collectLeval(Context c, int level, String account, String roleName, String servarid, String serverName,
                String roleid, int money, long createTime) { calls.add(name() + " level " + level + "," + account); }
        public void collectRegister(String serverId, String roleId) { calls.add(name() + " register " + roleId); }
        public void collectPay(Context c, String orderId, String payAccount, String accountType, int level, String partyName,
                String servername, String subject, float money, boolean isSuccess) { calls.add(name() + " pay " + orderId + "," + money + "," + isSuccess); }
        public void collectOrderId(Context c, String orderId, String gameId, String partId, float money) { calls.add(name() + " order " + orderId); }
        public void onExit(Context c) { calls.add(name() + " exit"); }
        public void onLaunchApp(Context c) { calls.add(name() + " launch"); }
        public void onPause(Context c) { calls.add(name() + " pause"); }
        public void onResume(Context c) { calls.add(name() + " resume"); }
    }

    public static class Second extends First {
    }

    @Test
    public void collectCallsReachEveryNamedListenerInOrder() {
        Application app = RuntimeEnvironment.getApplication();
        TestEnv.meta().putString("lm_module_collect_name",
                ".MonitorManageTest$Second,,com.example.Missing,com.valtato.monitor.lmsdk.MonitorManageTest$First");
        MonitorManage m = MonitorManage.getInstance();
        // calls is static and shared, so it is emptied before the sequence.
        calls.clear();
        m.collectInit(app, "7", "key");
        // Level 3 before login reaches listeners with account null, and level 4 after login with
        // role1. The account passed on therefore follows the login, not the "r" argument.
        m.collectLeval(app, 3, "r", "s1", "S1", "role1", 0, 0L);
        m.collectLogin("s1", "role1");
        m.collectLeval(app, 4, "r", "s1", "S1", "role1", 0, 0L);
        m.collectRegister("s1", "role1");
        m.collectPay(app, "o1", "acc", "t", 4, "p", "S1", "gem", 6f, true);
        m.collectOrderId(app, "o1", "g", "p", 6f);
        m.onLaunchApp(app);
        m.onPause(app);
        m.onResume(app);
        m.onExit(app);
        List<String> expected = new ArrayList<>();
        for (String call : new String[]{"init 7,key", "level 3,null", "login s1,role1", "level 4,role1", "register role1",
                "pay o1,6.0,true", "order o1", "launch", "pause", "resume", "exit"}) {
            expected.add("Second " + call);
            expected.add("First " + call);
        }
        // Every call reaches Second and then First, matching the meta-data order.
        assertEquals(expected, calls);

        final Map<String, String>[] uploaded = new Map[1];
        m.setMapData(Collections.singletonMap("a", "1"));
        m.addMonitorListener(new MonitorManage.uploadMonitorLogListener() {
            public void uploadData(Map<String, String> data) { uploaded[0] = data; }
        });
        Map<String, String> data = new HashMap<>();
        // After addMonitorListener, setMapData hands the listener the very same map instance.
        m.setMapData(data);
        assertSame(data, uploaded[0]);
    }

    @Test
    public void distributeReadsStoredValuesFirstThenTheManifest() {
        Application app = RuntimeEnvironment.getApplication();
        Distribute d = Distribute.getInstance();
        // With no meta-data or stored values, both checks are false.
        assertFalse(d.processParamTrack());
        assertFalse(d.processParamTT());
        TestEnv.meta().putInt("lm_kuaishou_app_id", 123);
        TestEnv.meta().putInt("naf_lm_planId", 0);
        TestEnv.meta().putInt("fusion_lm_planId", 7);
        // The tt app id is kept Base64-encoded in the meta-data and read back decoded as tt1.
        TestEnv.meta().putString("lm_tt_app_id", Base64.encodeToString("tt1".getBytes(), Base64.NO_WRAP));
        assertEquals("123", d.getKs_app_id(app));
        // With naf_lm_planId 0 and fusion_lm_planId 7, the plan id returned is "7".
        assertEquals("7", d.getPlantId(app));
        assertEquals("", d.getNaf_track_appkey(app));
        // processParamTrack becomes true after these values are set, even though the naf track key
        // is still empty.
        assertTrue(d.processParamTrack());
        assertEquals("tt1", d.getTt_app_id(app));
        assertEquals("", d.getTt_app_name(app));
        // processParamTT stays false while the tt app name is empty, while processParamTTN is
        // already true.
        assertFalse(d.processParamTT());
        assertTrue(d.processParamTTN());

        // Values stored in longmao_sdk_sp take precedence: the ks id becomes sp9, and with an app
        // name now present processParamTT is true.
        app.getSharedPreferences("longmao_sdk_sp", Context.MODE_PRIVATE).edit()
                .putString("lm_kuaishou_app_id", "sp9").putString("lm_tt_app_name", "game").commit();
        assertEquals("sp9", d.getKs_app_id(app));
        assertEquals("game", d.getTt_app_name(app));
        assertTrue(d.processParamTT());
    }
}
