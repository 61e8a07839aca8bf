/*
 * Stand-in server actions (see StubServer), not the real Ds server: the Ds answer envelope and the Ds SDK's basic
 * actions. POST form to /ds/api or /ds/datas with parameter "do":
 *   activate (/ds/api)  device activation at each start; kept in bucket "devices" (key device_id: package_name,
 *                       first, count).
 *   unlogin  (/ds/api)  ends the session named by "sessionid" (bucket "sessions"); an unknown session is already
 *                       ended, so it is answered the same.
 *   news     (/ds/datas) the announcement: the record a test put into bucket "news" (key appid; fields img, url),
 *                       else empty data.
 * Envelope: {"ret":1,"msg":"success","data":{...}}; an error is {"ret":code,"msg":text} (Callback.onError).
 */
package stubserver;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DsActions implements StubServer.Handler {

    @Override
    public StubServer.Resp handle(StubServer server, StubServer.Req req) {
        String action = req.get("do");
        if (req.path.equals("/ds/api")) {
            if (action.equals("activate")) {
                Map<String, String> device = server.store("devices")
                        .computeIfAbsent(req.get("device_id"), k -> new ConcurrentHashMap<String, String>());
                device.put("package_name", req.get("package_name"));
                device.put("first", req.get("first"));
                device.put("count", String.valueOf(Integer.parseInt(device.getOrDefault("count", "0")) + 1));
                return ok(new LinkedHashMap<String, Object>());
            }
            if (action.equals("unlogin")) {
                server.store("sessions").remove(req.get("sessionid"));
                return ok(new LinkedHashMap<String, Object>());
            }
        }
        if (req.path.equals("/ds/datas") && action.equals("news")) {
            Map<String, String> news = server.store("news").get(req.get("appid"));
            return ok(news == null ? new LinkedHashMap<String, Object>() : news);
        }
        return null;
    }

    /** {"ret":1,"msg":"success","data":data} */
    static StubServer.Resp ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ret", 1);
        m.put("msg", "success");
        m.put("data", data);
        return StubServer.Resp.json(new Gson().toJson(m));
    }
}
