/*
 * Stand-in server actions for the Ds SDK's pay area (A7), not the real Ds server: "order" (makes an order in bucket
 * "orders", status "0" = unpaid), "pay" (records the chosen pay way, answers the pay page address), the pay page
 * itself (GET /ds/paypage), "order_status", and "anti_addiction" (play time left for an unverified player). Orders
 * stay unpaid: a test marks one paid itself (markPaid, or status "1"; "2" = failed). Minors (by the account's
 * idcard birth date) are refused with ret -1004 / -1005 / -1006, as the national rules for game top-ups say.
 */
package stubserver;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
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
            Map<String, String> o = s.store("orders").get(r.get("order"));
            if (o == null) {
                return StubServer.Resp.status(404);
            }
            StubServer.Resp resp = new StubServer.Resp();
            resp.headers.put("Content-Type", "text/html; charset=utf-8");
            resp.body = ("<html><body><p>订单 " + r.get("order") + "</p><p>" + o.get("product_name") + " ￥" + o.get("money")
                    + "</p><p>" + r.get("way") + "</p></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8);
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
                double money;
                try {
                    money = Double.parseDouble(r.get("money"));
                } catch (NumberFormatException e) {
                    money = 0;
                }
                if (money <= 0) {
                    return DsLoginActions.error(-2, "订单金额错误");
                }
                StubServer.Resp minor = minorRule(a.get("idcard"), money);
                if (minor != null) {
                    return minor;
                }
                String id = "DS" + System.currentTimeMillis() + SEQ.getAndIncrement();
                Map<String, String> o = new ConcurrentHashMap<>();
                o.put("order", id);
                o.put("uname", r.get("uname"));
                o.put("money", r.get("money"));
                o.put("product_id", r.get("product_id"));
                o.put("product_name", r.get("product_name"));
                o.put("cp_order_id", r.get("cp_order_id"));
                o.put("extension", r.get("extension"));
                o.put("notify_url", r.get("notify_url"));
                o.put("status", "0");
                orders.put(id, o);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("order", id);
                data.put("extension", r.get("extension"));
                data.put("nftUrl", r.get("notify_url"));
                return DsLoginActions.ok(data);
            }
            case "pay": {
                Map<String, String> o = orders.get(r.get("order"));
                if (o == null) {
                    return DsLoginActions.error(-3, "订单不存在");
                }
                if (!r.get("pay_way").equals("alipay") && !r.get("pay_way").equals("wxpay")) {
                    return DsLoginActions.error(-4, "请选择支付方式");
                }
                o.put("pay_way", r.get("pay_way"));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("url", s.url() + "/ds/paypage?order=" + o.get("order") + "&way=" + r.get("pay_way"));
                return DsLoginActions.ok(data);
            }
            case "order_status": {
                Map<String, String> o = orders.get(r.get("order"));
                if (o == null) {
                    return DsLoginActions.error(-3, "订单不存在");
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("order", o.get("order"));
                data.put("status", o.get("status"));
                return DsLoginActions.ok(data);
            }
            case "anti_addiction": {
                Map<String, String> a = s.store("accounts").get(r.get("uname"));
                if (a == null) {
                    return DsLoginActions.error(-1, "请先登录");
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("time", a.containsKey("time") ? Integer.parseInt(a.get("time")) : 3600);
                data.put("msg", "您的游戏体验时间已用完，根据国家相关规定，请完成实名认证后继续游戏");
                return DsLoginActions.ok(data);
            }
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
