/*
 * Checks FusionPayParams.verify against a valid baseline from FusionKit.payParams and against
 * single-field breaks. An empty serverId still passes; each entry in breaks changes one field of a
 * new baseline and must make verify return false, with the map key as the failure message.
 */
package fusion.lm.means.proxy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fusion.lm.FusionKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

/** FusionPayParams.verify: the rules a game's pay parameters must meet before FusionPay sends them. */
@RunWith(RobolectricTestRunner.class)
public class FusionPayParamsTest {

    @Test
    public void verifyRules() {
        assertTrue(FusionKit.payParams("cp_1").verify());
        FusionPayParams noServerId = FusionKit.payParams("cp_1");
        noServerId.setServerId("");
        assertTrue("an empty serverId is only noted", noServerId.verify());

        // LinkedHashMap keeps the listed order for the checks; each lambda breaks exactly one
        // rule.
        Map<String, Consumer<FusionPayParams>> breaks = new LinkedHashMap<>();
        breaks.put("buyNum 0", p -> p.setBuyNum(0));
        breaks.put("callBackUrl not a url", p -> p.setCallBackUrl("notify.php"));
        breaks.put("no orderId", p -> p.setOrderId(""));
        // 601 is chosen so the total no longer equals the baseline's unit price times buyNum.
        breaks.put("total != per_price * buyNum", p -> p.setTotalPrice(601));
        breaks.put("digits in productName", p -> p.setProductName("10元宝"));
        breaks.put("no roleId", p -> p.setRoleId(null));
        breaks.put("no roleName", p -> p.setRoleName(""));
        breaks.put("no serverName", p -> p.setServerName(""));
        for (Map.Entry<String, Consumer<FusionPayParams>> e : breaks.entrySet()) {
            // A new baseline for each case, so one break cannot hide another.
            FusionPayParams p = FusionKit.payParams("cp_1");
            e.getValue().accept(p);
            assertFalse(e.getKey(), p.verify());
        }
    }
}
