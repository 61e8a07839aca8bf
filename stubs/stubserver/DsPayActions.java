/*
 * Stand-in server actions for the Ds SDK's pay area, not the real Ds server: "order" (makes an order in bucket
 * "orders", status "0" = unpaid), "pay" (records the chosen pay way, answers the pay page address), the pay page
 * itself (GET /ds/paypage), "order_status", and "anti_addiction" (play time left for an unverified player). Orders
 * stay unpaid: a test marks one paid itself (markPaid, or status "1"; "2" = failed). Minors (by the account's
 * idcard birth date) are refused with ret -1004 / -1005 / -1006, as the national rules for game top-ups say.
 */
package stubserver;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class DsPayActions implements StubServer.Handler {

    private static final AtomicLong SEQ = new AtomicLong(1);

    /** Marks an order paid, as the payment's notify would. */
    public static void markPaid(StubServer s, String orderId) {
        s.store("orders").get(orderId).put("status", "1");
    }

    @Override
    public StubServer.Resp handle(StubServer s, StubServer.Req r) {
        if (r.path.equals("/ds/paypage")) {
            StubServer.Resp resp = new StubServer.Resp();
            resp.headers.put("Content-Type", "text/html; charset=utf-8");
            resp.body = ("<html><body>" + r.get("order") + " " + r.get("way") + "</body></html>").getBytes();
            return resp;
        }
        if (!r.path.equals("/ds/api")) {
            return null;
        }
        Map<String, Map<String, String>> orders = s.store("orders");
        switch (r.get("do")) {
            case "order": {
                Map<String, String> a = s.store("accounts").get(r.get("uname"));
                if (a == null || !a.get("uid").equals(r.get("uid"))) {
                    return DsLoginActions.error(-1, "请先登录");
                }
                double money = Double.parseDouble(r.get("money"));
                if (money <= 0) {
                    return DsLoginActions.error(-2, "订单金额错误");
                }
                StubServer.Resp minor = minorRule(a.get("idcard"), money);
                if (minor != null) {
                    return minor;
                }
                String id = "DS" + System.currentTimeMillis() + SEQ.getAndIncrement();
                orders.put(id, new ConcurrentHashMap<>(Map.of("cp_order_id", r.get("cp_order_id"), "status", "0")));
                return DsLoginActions.ok(Map.of("order", id, "extension", r.get("extension"), "nftUrl", r.get("notify_url")));
            }
            case "pay":
                orders.get(r.get("order")).put("pay_way", r.get("pay_way"));
                return DsLoginActions.ok(Map.of("url", s.url() + "/ds/paypage?order=" + r.get("order") + "&way=" + r.get("pay_way")));
            case "order_status":
                return DsLoginActions.ok(Map.of("status", orders.get(r.get("order")).get("status")));
            case "anti_addiction":
                return DsLoginActions.ok(Map.of("time", s.store("accounts").get(r.get("uname")).getOrDefault("time", "3600"),
                        "msg", "您的游戏体验时间已用完，根据国家相关规定，请完成实名认证后继续游戏"));
            default:
                return null;
        }
    }

    /** The top-up limits for minors: under 8 none, 8-16 at most 50 a time, 16-18 at most 100 a time. */
    private static StubServer.Resp minorRule(String idcard, double money) {
        if (idcard == null || idcard.length() != 18) {
            return null;
        }
        int age = Period.between(LocalDate.parse(idcard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE),
                LocalDate.now()).getYears();
        if (age < 8) {
            return DsLoginActions.error(-1004, "根据国家规定，未满8周岁的用户不能充值");
        }
        if (age < 16 && money > 50) {
            return DsLoginActions.error(-1005, "根据国家规定，8-16周岁的用户单次充值不能超过50元");
        }
        if (age < 18 && money > 100) {
            return DsLoginActions.error(-1006, "根据国家规定，16-18周岁的用户单次充值不能超过100元");
        }
        return null;
    }
}
