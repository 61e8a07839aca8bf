/*
 * Stand-in server actions for the fusion server, not the real one. get_setting is asked at the server's root
 * (/api_url/get_setting); its URL table names /fusion/ as the API base ("user"), so every other action is a form
 * POST to /fusion/<module>/<action>. Answers are the fusion envelope {"code":0,"msg":..,"data":{"d":"<json>"}}
 * (code 0 is success) with fields by the names the client reads; fields it reads under hidden ("") names are not
 * given.
 *   api_url/get_setting  the URL table: user (API base), zf (pay page), notice_x / notice_y (notice pages)
 *   init                 d: tf_planid, package_id, pay_url, is_register (1 the first time a device inits a package)
 *   check/active         d: equal_date
 *   spread/index         "no update" (no data) unless a test asks for an update
 *   user/login           verifies the channel's token (data.state or data.token) against bucket "sessions" (key
 *                        session id: uname) and the uname when given; answers the fusion user_id (bucket
 *                        "fusion_users", key channel:uid), or code 1 with msg (bad token, forbidden user)
 *   user/forbids         the account heartbeat: no data unless the user is forbidden (fusion_users field forbidden)
 *   user/channel_loginParams  d: the channel's posted login values with a sign
 *   package/check        the sub-package restriction, d: {"type":0|1|2,"msg":..}
 *   pay/make_order       a fusion order (bucket "fusion_orders", status "0" unpaid) for a known user
 *   order/check_h5       stauts: whether the order is paid (status "1"); order/channel_order_query d: order, status
 *   data/submit, log/crash  taken (the requests are kept by StubServer)
 *   notice_x.html, notice_y.html, pay/h5  plain pages
 * Tests steer it with set(server, name, value) (bucket "fusion_switches"): init_code, init_notice ("1"), ban ("1"),
 * update ("1"), restrict ("1" or "2") with restrict_msg, chapy ("1").
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class FusionActions implements StubServer.Handler {

    private static final Gson GSON = new Gson();
    private static final AtomicLong SEQ = new AtomicLong(1);

    /** Steers an answer (see the list above); null clears it. */
    public static void set(StubServer s, String name, String value) {
        if (value == null) {
            s.store("fusion_switches").remove(name);
        } else {
            Map<String, String> rec = new ConcurrentHashMap<>();
            rec.put("value", value);
            s.store("fusion_switches").put(name, rec);
        }
    }

    private static String get(StubServer s, String name) {
        Map<String, String> rec = s.store("fusion_switches").get(name);
        return rec == null ? "" : rec.get("value");
    }

    @Override
    public StubServer.Resp handle(StubServer s, StubServer.Req r) {
        if (r.path.equals("/api_url/get_setting")) {
            Map<String, Object> m = envelope(0, "ok", null);
            m.put("user", s.url() + "/fusion/");
            m.put("zf", s.url() + "/fusion/pay/h5?data=");
            m.put("notice_x", s.url() + "/fusion/notice_x.html");
            m.put("notice_y", s.url() + "/fusion/notice_y.html");
            return json(m);
        }
        if (!r.path.startsWith("/fusion/")) {
            return null;
        }
        switch (r.path.substring("/fusion/".length())) {
            case "init":
                return init(s, r);
            case "check/active": {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("equal_date", 1);
                return json(envelope(0, "ok", d));
            }
            case "spread/index":
                // The update's values are read under hidden names, so an update is answered with no values.
                return json("1".equals(get(s, "update")) ? envelope(0, "update", new LinkedHashMap<String, Object>())
                        : envelope(0, "no update", null));
            case "user/login":
                return login(s, r);
            case "user/forbids": {
                Map<String, String> user = userById(s, r.get("user_id"));
                if (user != null && "1".equals(user.get("forbidden"))) {
                    Map<String, Object> m = envelope(0, "forbidden", null);
                    m.put("data", new LinkedHashMap<String, Object>());
                    return json(m);
                }
                return json(envelope(0, "ok", null));
            }
            case "user/channel_loginParams": {
                Map<String, String> d = GSON.fromJson(r.get("data"), new TypeToken<Map<String, String>>() { }.getType());
                d.put("sign", md5(r.get("data") + r.get("channel")));
                return json(envelope(0, "ok", d));
            }
            case "package/check": {
                String type = get(s, "restrict");
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("type", type.isEmpty() ? 0 : Integer.parseInt(type));
                d.put("msg", get(s, "restrict_msg"));
                return json(envelope(0, "ok", d));
            }
            case "pay/make_order":
                return makeOrder(s, r);
            case "order/check_h5": {
                Map<String, String> order = s.store("fusion_orders").get(r.get("order_id"));
                if (order == null) {
                    return json(envelope(1, "no such order", null));
                }
                Map<String, Object> m = envelope(0, "ok", null);
                m.put("cp_order_id", r.get("cp_order_id"));
                m.put("stauts", "1".equals(order.get("status")));
                m.put("amount", Integer.parseInt(order.get("amount")));
                return json(m);
            }
            case "order/channel_order_query": {
                Map<String, String> order = s.store("fusion_orders").get(r.get("order_id"));
                if (order == null) {
                    return json(envelope(1, "no such order", null));
                }
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("order_id", order.get("order_id"));
                d.put("status", order.get("status"));
                d.put("amount", order.get("amount"));
                return json(envelope(0, "ok", d));
            }
            case "data/submit":
            case "log/crash":
                return json(envelope(0, "ok", null));
            case "notice_x.html":
            case "notice_y.html":
            case "pay/h5":
                return html("<html><body>" + r.path + "</body></html>");
            default:
                return null;
        }
    }

    private static StubServer.Resp init(StubServer s, StubServer.Req r) {
        String code = get(s, "init_code");
        String deviceKey = r.get("device_id") + ":" + r.get("game_id") + ":" + r.get("channel");
        boolean first = s.store("fusion_devices").putIfAbsent(deviceKey, new ConcurrentHashMap<String, String>()) == null;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("tf_planid", "tf_" + r.get("game_id"));
        d.put("package_id", "pkg_" + r.get("channel"));
        d.put("pay_url", s.url() + "/fusion/pay/h5?data=");
        d.put("is_register", first ? 1 : 0);
        Map<String, Object> m = envelope(code.isEmpty() ? 0 : Integer.parseInt(code), code.isEmpty() ? "ok" : "init refused", d);
        m.put("isBan", "1".equals(get(s, "ban")));
        if ("1".equals(get(s, "init_notice"))) {
            Map<String, Object> notice = new LinkedHashMap<>();
            notice.put("title", "公告");
            notice.put("content", "停服维护公告");
            notice.put("notice_cfg", "{\"text\":\"停服维护公告\"}");
            notice.put("type_id", "2");
            m.put("init_notice", notice);
        }
        return json(m);
    }

    private static StubServer.Resp login(StubServer s, StubServer.Req r) {
        Map<String, String> d = GSON.fromJson(r.get("data"), new TypeToken<Map<String, String>>() { }.getType());
        if (d == null || empty(d.get("uid"))) {
            return json(envelope(1, "登录参数缺失", null));
        }
        String token = !empty(d.get("state")) ? d.get("state") : d.get("token");
        Map<String, String> session = empty(token) ? null : s.store("sessions").get(token);
        if (session == null || (!empty(d.get("uname")) && !d.get("uname").equals(session.get("uname")))) {
            return json(envelope(1, "登录验证失败", null));
        }
        String key = r.get("channel") + ":" + d.get("uid");
        Map<String, String> user = s.store("fusion_users").computeIfAbsent(key, k -> {
            Map<String, String> u = new ConcurrentHashMap<>();
            u.put("user_id", String.valueOf(100000 + SEQ.getAndIncrement()));
            u.put("channel", r.get("channel"));
            u.put("uid", d.get("uid"));
            u.put("forbidden", "0");
            return u;
        });
        if ("1".equals(user.get("forbidden"))) {
            return json(envelope(1, "账号已被封禁", null));
        }
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> m = envelope(0, "ok", null);
        m.put("user_id", user.get("user_id"));
        m.put("guid", d.get("uid"));
        m.put("timestamp", timestamp);
        m.put("new_sign", md5(user.get("user_id") + timestamp));
        return json(m);
    }

    private static StubServer.Resp makeOrder(StubServer s, StubServer.Req r) {
        if (userById(s, r.get("user_id")) == null) {
            return json(envelope(1, "用户不存在", null));
        }
        String id = "F" + (1000 + SEQ.getAndIncrement());
        Map<String, String> order = new ConcurrentHashMap<>();
        order.put("order_id", id);
        order.put("amount", r.get("amount"));
        order.put("status", "0");
        s.store("fusion_orders").put(id, order);
        Map<String, Object> m = envelope(0, "ok", null);
        m.put("order_id", id);
        m.put("order_sign", md5(id + r.get("amount")));
        m.put("chmethod", "1".equals(get(s, "chapy")));
        return json(m);
    }

    private static Map<String, String> userById(StubServer s, String userId) {
        for (Map<String, String> u : s.store("fusion_users").values()) {
            if (u.get("user_id").equals(userId)) {
                return u;
            }
        }
        return null;
    }

    private static Map<String, Object> envelope(int code, String msg, Object d) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        if (d != null) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("d", GSON.toJson(d));
            m.put("data", data);
        }
        return m;
    }

    private static StubServer.Resp json(Map<String, Object> m) {
        return StubServer.Resp.json(GSON.toJson(m));
    }

    private static StubServer.Resp html(String page) {
        StubServer.Resp resp = new StubServer.Resp();
        resp.headers.put("Content-Type", "text/html; charset=utf-8");
        resp.body = page.getBytes(StandardCharsets.UTF_8);
        return resp;
    }

    private static boolean empty(String v) {
        return v == null || v.isEmpty();
    }

    private static String md5(String text) {
        try {
            byte[] b = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, b));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
