/*
 * Stand-in server actions (see StubServer) for the report URLs: the SDK reports
 * (/mpsw/report/<interface>), the crash log (/mpsw/sdkErrorLog.php), and the ad server's
 * report rule, success log and collect posts (/mvc/web/index.php?r=<Channel>/..., /api/index.php?a=collect).
 * The report rule says "report" unless a test calls setAdReport(server, false).
 */
package stubserver;

import java.util.HashMap;
import java.util.Map;

public class ReportActions implements StubServer.Handler {

    /** Sets the report rule's answer for the following ad events. */
    public static void setAdReport(StubServer server, boolean report) {
        Map<String, String> rule = new HashMap<>();
        rule.put("is_report", report ? "1" : "0");
        server.store("ad_rule").put("rule", rule);
    }

    @Override
    public StubServer.Resp handle(StubServer server, StubServer.Req req) {
        if (req.path.startsWith("/mpsw/report/") || req.path.equals("/mpsw/sdkErrorLog.php")) {
            return ok("{}");
        }
        if (req.path.equals("/mvc/web/index.php") && req.get("r").endsWith("/report-rule")) {
            Map<String, String> rule = server.store("ad_rule").get("rule");
            String report = rule == null ? "1" : rule.get("is_report");
            return ok("{\"is_report\":" + report + "}");
        }
        if (req.path.equals("/mvc/web/index.php") && req.get("r").endsWith("/success-log")
                || req.path.equals("/api/index.php") && req.get("a").equals("collect")) {
            return ok("{}");
        }
        return null;
    }

    private static StubServer.Resp ok(String data) {
        return StubServer.Resp.json("{\"ret\":1,\"msg\":\"ok\",\"data\":" + data + "}");
    }
}
