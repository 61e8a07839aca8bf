/*
 * Checks that MyReportUtil's reports reach the stub server under /mpsw/report/<name> carrying the
 * expected parameters. The StubServer from TestEnv and the MyReportUtil singleton persist across
 * tests. Each test therefore counts the requests already made for a report, then waits for that
 * count plus one and reads the new request. Reports arrive asynchronously, so await polls for up
 * to five seconds. The second test checks that a heartbeat start and its stop share one
 * heart_token, and that only the stop fills offline_time.
 */
package com.ds.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ds.game.sdk.DsPayParams;
import com.ds.game.sdk.DsUserExtraData;
import com.ds.gamesdk.net.status.DsBaseInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class MyReportUtilTest {

    private StubServer server;
    private MyReportUtil report;

    @Before
    public void setUp() {
        server = TestEnv.server();
        DsBaseInfo.OAID = "oaid-1";
        report = MyReportUtil.getInstantce();
    }

    /** Waits for the report's n-th request (1-based) and returns it. */
    private StubServer.Req await(String name, final int n) {
        final String path = "/mpsw/report/" + name;
        // Polls until at least n requests exist, then takes the n-th; with n = 3 that is index 2.
        // On timeout, the assertion message names the report and the number.
        assertTrue(name + " #" + n, TestEnv.waitFor(() -> server.requests(path).size() >= n, 5000));
        return server.requests(path).get(n - 1);
    }

    private int count(String name) {
        return server.requests("/mpsw/report/" + name).size();
    }

    @Test
    public void sdkReportsReachTheServerWithTheirParameters() {
        // These baseline counts keep requests from earlier tests from being mistaken for this
        // test's.
        int device = count("ods_device_action_log");
        int step = count("ods_sdk_step_log");
        int login = count("ods_uid_login_log");
        int pay = count("ods_pay_order_log");
        int role = count("ods_game_behavior_log");
        int info = count("ods_user_info_log");
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();

        // init alone sends a device action report with action_id 2 and an SDK step report with
        // sdk_action_id 10.
        report.init(activity, "1001");
        StubServer.Req init = await("ods_device_action_log", device + 1);
        assertEquals("2", init.get("action_id"));
        assertEquals("1001", init.get("game_id"));
        assertEquals("1", init.get("channel_id"));
        assertEquals("oaid-1", init.get("oaid"));
        assertEquals(activity.getPackageName(), init.get("package_name"));
        assertEquals("10", await("ods_sdk_step_log", step + 1).get("sdk_action_id"));

        report.ods_uid_login_log("u1", "42");
        StubServer.Req in = await("ods_uid_login_log", login + 1);
        assertEquals("42", in.get("uid"));
        assertEquals("u1", in.get("user_name"));

        DsPayParams params = new DsPayParams();
        params.setOrderID("o-1");
        params.setPrice(6);
        params.setProductName("宝石");
        params.setRoleId("7");
        params.setVip("2");
        params.setRoleLevel(5);
        report.ods_pay_order_log(0, 11, params);
        StubServer.Req order = await("ods_pay_order_log", pay + 1);
        assertEquals("o-1", order.get("order_id"));
        assertEquals("6", order.get("pay_money"));
        assertEquals("宝石", order.get("product_name"));
        assertEquals("11", order.get("order_status_id"));
        // uid 42 comes from the login report above, not from the pay parameters, so this check
        // depends on that call running first.
        assertEquals("42", order.get("uid"));

        DsUserExtraData data = new DsUserExtraData();
        data.setDataType(2);
        data.setRoleID("7");
        data.setRoleName("r1");
        data.setRoleLevel("5");
        data.setMoneyNum("0");
        data.setGender("男");
        report.ods_game_behavior_log(data);
        StubServer.Req behavior = await("ods_game_behavior_log", role + 1);
        assertEquals("r1", behavior.get("role_name"));
        // Gender 男 is sent as role_sex 1.
        assertEquals("1", behavior.get("role_sex"));
        assertEquals("5", behavior.get("role_level"));

        report.ods_user_info_log("110101199001011234", "张三", "13800000000");
        StubServer.Req user = await("ods_user_info_log", info + 1);
        assertEquals("张三", user.get("true_name"));
        assertEquals("13800000000", user.get("phone_number"));
    }

    @Test
    public void heartbeatRunsFromStartToStopWithOneToken() {
        report.init(Robolectric.buildActivity(Activity.class).create().get(), "1001");
        int beats = count("ods_sdk_heartbeat_log");

        // true starts the heartbeat, and its first beat carries an empty offline_time but a
        // heart_time.
        report.ods_sdk_heart_beat(true);
        StubServer.Req first = await("ods_sdk_heartbeat_log", beats + 1);
        assertEquals("", first.get("offline_time"));
        assertNotEquals("", first.get("heart_time"));

        report.ods_sdk_heart_beat(false);
        StubServer.Req stop = await("ods_sdk_heartbeat_log", beats + 2);
        assertEquals(first.get("heart_token"), stop.get("heart_token"));
        assertNotEquals("", stop.get("offline_time"));
    }
}
