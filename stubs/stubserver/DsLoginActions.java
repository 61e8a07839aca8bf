/*
 * Stand-in server actions for the Ds SDK's login area, not the real Ds server: forced-update check, register,
 * account login, SMS code and phone login, session (auto) login, forgotten-password code / check / reset, and
 * uploadGameInfo. Accounts, sessions and codes live in the StubServer's buckets "accounts", "sessions" and "codes".
 * The update check answers "no update" unless a test puts a record into bucket "updates" (key: package name; fields
 * update, text, url). A login answer carries the account's real-name rule sm_s.ys_0001 from its field "ys_0001"
 * (0 when unset; a test sets it). Codes are random and only stored, as an SMS would carry them: tests read them
 * from bucket "codes" (key: phone). ok and error make the Ds answer envelope for the other Ds stand-in actions too.
 */
package stubserver;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class DsLoginActions implements StubServer.Handler {

    private static final Random RANDOM = new Random();

    @Override
    public StubServer.Resp handle(StubServer s, StubServer.Req r) {
        if (!r.path.equals("/ds/api")) {
            return null;
        }
        Map<String, Map<String, String>> accounts = s.store("accounts");
        Map<String, Map<String, String>> codes = s.store("codes");
        String uname = r.get("uname");
        switch (r.get("do")) {
            case "forcedUpdate": {
                Map<String, String> u = s.store("updates").get(r.get("package_name"));
                return ok(u == null ? Collections.emptyMap() : u);
            }
            case "register": {
                if (accounts.containsKey(uname)) {
                    return error(-2, "该账号已被注册");
                }
                return ok(session(s, newAccount(accounts, uname, r.get("pwd"), ""), 1));
            }
            case "login": {
                Map<String, String> a = accounts.get(uname);
                if (a == null) {
                    return error(-3, "账号不存在");
                }
                if (!a.get("pwd").equals(r.get("pwd"))) {
                    return error(-4, "密码错误");
                }
                return ok(session(s, a, 0));
            }
            case "auto_login": {
                Map<String, String> sess = s.store("sessions").get(r.get("sessionid"));
                if (sess == null || !sess.get("uname").equals(uname) || !accounts.containsKey(uname)) {
                    return error(-6, "登录已过期，请重新登录");
                }
                return ok(session(s, accounts.get(uname), 0));
            }
            case "phone_code":
                return ok(sendCode(codes, r.get("phone"), ""));
            case "phone_login": {
                Map<String, String> c = codes.get(r.get("phone"));
                if (c == null || !c.get("code").equals(r.get("code"))) {
                    return error(-8, "验证码错误");
                }
                codes.remove(r.get("phone"));
                Map<String, String> a = byPhone(accounts, r.get("phone"));
                if (a != null) {
                    return ok(session(s, a, 0));
                }
                return ok(session(s, newAccount(accounts, "ds" + r.get("phone"), "", r.get("phone")), 1));
            }
            case "getpwd_mobile_code": {
                Map<String, String> a = accounts.get(uname);
                if (a == null || !"1".equals(a.get("bindPhone")) || !a.get("phone").equals(r.get("phone"))) {
                    return error(-5, "该账号未绑定此手机号");
                }
                return ok(sendCode(codes, r.get("phone"), uname));
            }
            case "getpwd_mobile_check": {
                Map<String, String> c = codes.get(r.get("phone"));
                if (c == null || !c.get("uname").equals(uname) || !c.get("sessionid").equals(r.get("phpsessid"))
                        || !c.get("code").equals(r.get("code"))) {
                    return error(-8, "验证码错误");
                }
                c.put("checked", "1");
                return ok(Collections.emptyMap());
            }
            case "getpwd_mobile_reset": {
                for (Map.Entry<String, Map<String, String>> e : codes.entrySet()) {
                    Map<String, String> c = e.getValue();
                    if (c.get("sessionid").equals(r.get("phpsessid")) && c.get("uname").equals(uname)
                            && "1".equals(c.get("checked"))) {
                        accounts.get(uname).put("pwd", r.get("newpwd"));
                        codes.remove(e.getKey());
                        return ok(Collections.emptyMap());
                    }
                }
                return error(-9, "请先验证手机号");
            }
            case "uploadGameInfo":
                s.store("gameinfo").put(uname, new ConcurrentHashMap<>(Map.of("server_id", r.get("server_id"))));
                return ok(Collections.emptyMap());
            default:
                return null;
        }
    }

    /** {"ret":1,"msg":"success","data":{...}} */
    static StubServer.Resp ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ret", 1);
        m.put("msg", "success");
        m.put("data", data);
        return StubServer.Resp.json(new Gson().toJson(m));
    }

    /** {"ret":code,"msg":"..."}: the client shows msg. */
    static StubServer.Resp error(int ret, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ret", ret);
        m.put("msg", msg);
        return StubServer.Resp.json(new Gson().toJson(m));
    }

    private static Map<String, String> newAccount(Map<String, Map<String, String>> accounts, String uname, String pwd,
                                                  String phone) {
        Map<String, String> a = new ConcurrentHashMap<>();
        a.put("uname", uname);
        a.put("pwd", pwd);
        a.put("uid", String.valueOf(10000 + accounts.size() + 1));
        a.put("phone", phone);
        a.put("bindPhone", phone.isEmpty() ? "0" : "1");
        a.put("fcm", "0");
        accounts.put(uname, a);
        return a;
    }

    private static Map<String, String> byPhone(Map<String, Map<String, String>> accounts, String phone) {
        for (Map<String, String> a : accounts.values()) {
            if (phone.equals(a.get("phone"))) {
                return a;
            }
        }
        return null;
    }

    /** Stores a fresh 6-digit code for the phone (read by tests from bucket "codes"); answers its sessionid. */
    private static Map<String, Object> sendCode(Map<String, Map<String, String>> codes, String phone, String uname) {
        Map<String, String> c = new ConcurrentHashMap<>();
        c.put("code", String.valueOf(100000 + RANDOM.nextInt(900000)));
        c.put("uname", uname);
        c.put("sessionid", UUID.randomUUID().toString().replace("-", ""));
        codes.put(phone, c);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("sessionid", c.get("sessionid"));
        return data;
    }

    /** A new session for the account and the login answer (LoginReturn's fields). */
    private static Map<String, Object> session(StubServer s, Map<String, String> a, int isNew) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        Map<String, String> sess = new ConcurrentHashMap<>();
        sess.put("uname", a.get("uname"));
        s.store("sessions").put(sid, sess);
        Map<String, Object> smS = new LinkedHashMap<>();
        smS.put("ys_0001", a.containsKey("ys_0001") ? Integer.parseInt(a.get("ys_0001")) : 0);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", a.get("uid"));
        data.put("uname", a.get("uname"));
        data.put("sessionid", sid);
        data.put("fcm", a.get("fcm"));
        data.put("bindPhone", a.get("bindPhone"));
        data.put("phone", a.get("phone"));
        data.put("giftflag", !s.store("gifts").isEmpty());
        data.put("isNew", isNew);
        data.put("sm_s", smS);
        return data;
    }
}
