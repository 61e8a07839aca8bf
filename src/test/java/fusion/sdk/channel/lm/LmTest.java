/*
 * Checks the lm channel from start to finish through FusionCommonSdk against the in-process stub
 * server. setUp rebuilds the activity with Lm as the channel module, clears the calls GameSdk has
 * recorded and sets its pay answer to false. It then stores a server session under the token that
 * GameSdk logs in with. The first test reads each outcome from the Recorder's callback events,
 * from GameSdk.calls and from the server's stores, and the second checks the notify URL Lm builds
 * from the server address.
 */
package fusion.sdk.channel.lm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.lm.sdk.GameSdk;
import fusion.lm.FusionKit;
import fusion.lm.means.proxy.FusionCommonSdk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.StubServer;
import testsupport.TestEnv;

/** The lm channel: Lm over the GameSdk stand-in, loaded by ModuleFactory, driven from FusionCommonSdk. */
@RunWith(RobolectricTestRunner.class)
public class LmTest {

    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = TestEnv.server();
        activity = FusionKit.fresh(Lm.class.getName());
        // GameSdk.calls is static, so it is cleared here: the pay step reads its last entry and
        // later steps use contains, and entries left from another test would skew both.
        GameSdk.calls.clear();
        GameSdk.payAnswer(false);
        Map<String, String> session = new ConcurrentHashMap<>();
        session.put("uname", "lm_player");
        // The session key must equal the token passed to GameSdk.login below, so that the server
        // knows "lm_token_1" and its user name.
        server.store("sessions").put("lm_token_1", session);
        GameSdk.login("lm_uid_1", "lm_token_1");
    }

    @Test
    public void fusionJobsRunThroughTheLmStandIn() throws Exception {
        FusionCommonSdk sdk = FusionCommonSdk.getInstance();
        FusionKit.Recorder rec = FusionKit.init(activity);
        assertEquals("", rec.last("initSuc"));
        assertTrue(FusionKit.module(activity) instanceof Lm);

        sdk.FusionLogin(activity);
        assertTrue(rec.waitFor("onLoginSuc"));
        JSONObject login = new JSONObject(rec.last("onLoginSuc"));
        assertEquals("lm", login.getString("channelName"));
        assertEquals("2001", login.getString("channelId"));
        assertEquals("pkg_lm", login.getString("packageId"));

        sdk.FusionPay(activity, FusionKit.payParams("cp_lm_1"));
        assertTrue(rec.waitFor("onPayFail"));
        assertEquals("cp_lm_1", new JSONObject(rec.last("onPayFail")).getString("orderId"));
        // The last GameSdk call is expected to be "payChannel <id>", and cutting the prefix leaves
        // the fusion order id. For example, "payChannel 42" gives "42". That order must still have
        // status "0" after the false pay answer.
        String orderId = GameSdk.calls.get(GameSdk.calls.size() - 1).substring("payChannel ".length());
        assertEquals("0", server.store("fusion_orders").get(orderId).get("status"));

        sdk.FusionSubmitData(activity, FusionKit.role(3));
        // The submit reaches the server off the main thread, so this polls for up to 10 s until a
        // request to /fusion/data/submit is logged.
        assertTrue(TestEnv.waitFor(() -> !server.requests("/fusion/data/submit").isEmpty(), 10000));
        assertTrue(GameSdk.calls.contains("submitChannelData 3"));

        sdk.FusionLogout(activity);
        // This is read at once, with no wait, so the onLogout event carrying "false" must be
        // recorded before FusionLogout returns.
        assertEquals("false", rec.last("onLogout"));

        sdk.FusionExit(activity);
        assertTrue(rec.waitFor("onExit"));
        assertTrue(GameSdk.calls.contains("exitChannel"));
    }

    @Test
    public void notifyUrlIsTheFusionBaseWithTheNotifyScript() throws Exception {
        FusionKit.init(activity);
        Lm lm = (Lm) FusionKit.module(activity);
        // The notify URL is server.url() followed by the fixed script path, so it follows whatever
        // port the stub server was started on.
        assertEquals(server.url() + "/fusion/daqian_notify.php", lm.getNotifyUrl());
    }
}
