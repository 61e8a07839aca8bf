/*
 * Stand-in server actions for the Ds channel layer, not the real Ds server: the channel login
 * check. do=channel_login with the channel's uid and session (and nickname) is accepted when the
 * channel's own server knows that session for that uid: bucket "channel_sessions" (key: session;
 * field uid), which tests fill as the channel's server would. The Ds account of a channel user
 * (bucket "accounts", uname "ch<channel>_<uid>") is made on its first login; the answer is a new
 * session with LoginReturn's fields.
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ChannelActions implements StubServer.Handler {
    @Override
    public StubServer.Resp handle(StubServer s, StubServer.Req r) {
        if (!r.path.equals("/ds/api") || !r.get("do").equals("channel_login")) {
            return null;
        }
        Map<String, String> known = s.store("channel_sessions").get(r.get("session"));
        if (known == null || !r.get("uid").equals(known.get("uid"))) {
            return DsLoginActions.error(-10, "渠道登录校验失败");
        }
        Map<String, Map<String, String>> accounts = s.store("accounts");
        String uname = "ch" + r.get("channel") + "_" + r.get("uid");
        Map<String, String> a;
        int isNew = 0;
        synchronized (accounts) {
            a = accounts.get(uname);
            if (a == null) {
                isNew = 1;
                a = new ConcurrentHashMap<>();
                a.put("uname", uname);
                a.put("uid", String.valueOf(10000 + accounts.size() + 1));
                a.put("bindPhone", "0");
                a.put("fcm", "0");
                accounts.put(uname, a);
            }
        }
        String sid = UUID.randomUUID().toString().replace("-", "");
        Map<String, String> sess = new ConcurrentHashMap<>();
        sess.put("uname", uname);
        s.store("sessions").put(sid, sess);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", Integer.parseInt(a.get("uid")));
        data.put("uname", uname);
        data.put("sessionid", sid);
        data.put("fcm", a.get("fcm"));
        data.put("bindPhone", a.get("bindPhone"));
        data.put("isNew", isNew);
        return DsLoginActions.ok(data);
    }
}
