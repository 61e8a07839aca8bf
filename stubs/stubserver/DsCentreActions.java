/*
 * Stand-in for the Ds server's user-centre actions (not the real server): change password,
 * bind / change phone, real name, customer-service contacts, gift bags and codes, and the
 * red bag page. The account is the one of the request's sessionid ("sessions" -> "accounts").
 * Phone codes are sent by DsLoginActions' phone_code (bucket "codes": phone -> code).
 * Gifts: bucket "gifts" (id -> name, content, deadline); codes taken: bucket "giftcodes" (uname_id -> code).
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.HashMap;
import java.util.Random;

public class DsCentreActions implements StubServer.Handler {

    private final Random random = new Random();

    @Override
    public StubServer.Resp handle(StubServer server, StubServer.Req req) {
        if (req.path.equals("/ds/redbag")) {
            StubServer.Resp r = StubServer.Resp.json("");
            r.headers.put("Content-Type", "text/html; charset=utf-8");
            r.body = ("<html><body>红包 uid " + req.get("uid") + ", server "
                    + req.get("server_id") + ", role " + req.get("role_id") + "</body></html>").getBytes(StandardCharsets.UTF_8);
            return r;
        }
        if (req.path.equals("/ds/img/gzh.png")) {
            StubServer.Resp r = StubServer.Resp.status(200);
            r.headers.put("Content-Type", "image/png");
            r.body = png();
            return r;
        }
        if (!req.path.equals("/ds/api")) {
            return null;
        }
        String action = req.get("do");
        switch (action) {
            case "changepwd": case "bindphone": case "changephone_check":
            case "realname": case "getGameCss": case "giftlist": case "getgift":
                break;
            default:
                return null;
        }
        if (action.equals("getGameCss")) {
            return ok("{\"qq\":\"800012345\",\"qq_group\":\"123456789\",\"tel\":\"4000123456\",\"gzh\":\"DS游戏\","
                    + "\"gzh_img\":\"" + server.url() + "/ds/img/gzh.png\"}");
        }
        Map<String, String> session = server.store("sessions").get(req.get("sessionid"));
        Map<String, String> account = session == null ? null : server.store("accounts").get(session.get("uname"));
        if (account == null) {
            return err("登录已失效，请重新登录");
        }
        String uname = account.get("uname");
        Map<String, Map<String, String>> codes = server.store("codes");
        switch (action) {
            case "changepwd":
                if (!req.get("oldpwd").equals(account.get("pwd"))) {
                    return err("原密码错误");
                }
                account.put("pwd", req.get("newpwd"));
                return ok("{}");
            case "changephone_check":
                if (!takeCode(codes, account.get("phone"), req.get("code"))) {
                    return err("验证码错误");
                }
                return ok("{}");
            case "bindphone":
                if (!takeCode(codes, req.get("phone"), req.get("code"))) {
                    return err("验证码错误");
                }
                account.put("phone", req.get("phone"));
                account.put("bindPhone", "1");
                return ok("{}");
            case "realname":
                if (!req.get("idcard").matches("\\d{17}[\\dXx]")) {
                    return err("身份证号码格式不正确");
                }
                account.put("realname", req.get("realname"));
                account.put("idcard", req.get("idcard"));
                account.put("fcm", "1");
                return ok("{}");
            case "giftlist": {
                StringBuilder list = new StringBuilder();
                for (Map.Entry<String, Map<String, String>> g : server.store("gifts").entrySet()) {
                    Map<String, String> code = server.store("giftcodes").get(uname + "_" + g.getKey());
                    list.append(list.length() > 0 ? "," : "").append("{\"id\":\"").append(g.getKey())
                            .append("\",\"name\":\"").append(g.getValue().get("name"))
                            .append("\",\"content\":\"").append(g.getValue().get("content"))
                            .append("\",\"deadline\":\"").append(g.getValue().get("deadline"))
                            .append("\",\"code\":\"").append(code == null ? "" : code.get("code")).append("\"}");
                }
                return ok("{\"list\":[" + list + "]}");
            }
            default: { // getgift
                String id = req.get("gift_id");
                Map<String, String> code = server.store("giftcodes").computeIfAbsent(uname + "_" + id,
                        k -> new HashMap<>(Map.of("code", "DS" + id + String.format("%06d", random.nextInt(1000000)))));
                return ok("{\"code\":\"" + code.get("code") + "\"}");
            }
        }
    }

    private static boolean takeCode(Map<String, Map<String, String>> codes, String phone, String code) {
        Map<String, String> sent = codes.get(phone);
        if (sent == null || !code.equals(sent.get("code"))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    private static StubServer.Resp ok(String data) {
        return StubServer.Resp.json("{\"ret\":1,\"msg\":\"ok\",\"data\":" + data + "}");
    }

    private static StubServer.Resp err(String msg) {
        return StubServer.Resp.json("{\"ret\":0,\"msg\":\"" + msg + "\"}");
    }

    /** A small plain PNG (the official account's picture). */
    private static byte[] png() {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(120, 120, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(0x4CAF50));
        g.fillRect(0, 0, 120, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        return out.toByteArray();
    }
}
