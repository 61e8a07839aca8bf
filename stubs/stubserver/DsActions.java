/*
 * Stand-in server actions (see StubServer), not the real Ds server: the Ds SDK's basic actions, POST form to
 * /ds/api or /ds/datas with parameter "do":
 *   activate (/ds/api)   device activation at each start; answered success.
 *   unlogin  (/ds/api)   ends the session named by "sessionid" (bucket "sessions").
 *   news     (/ds/datas) the announcement; no announcement (empty data).
 * Envelope (DsLoginActions.ok / error): {"ret":1,"msg":"success","data":{...}}; an error is {"ret":code,"msg":text}.
 */
package stubserver;

import java.util.Collections;

public class DsActions implements StubServer.Handler {

    @Override
    public StubServer.Resp handle(StubServer server, StubServer.Req req) {
        String action = req.path + " " + req.get("do");
        if (action.equals("/ds/api unlogin")) {
            server.store("sessions").remove(req.get("sessionid"));
        } else if (!action.equals("/ds/api activate") && !action.equals("/ds/datas news")) {
            return null;
        }
        return DsLoginActions.ok(Collections.emptyMap());
    }
}
