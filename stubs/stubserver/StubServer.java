/*
 * Stand-in server for tests and the example (not the real Ds / fusion / report servers).
 * One plain HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver). Each area's actions live in
 * their own Handler class; state lives in memory (store buckets); every request is logged for tests.
 * Start alone: java -cp target/classes:target/test-classes:... stubserver.StubServer PORT
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

    /** One area's actions: answers a request it knows, or null. */
    public interface Handler {
        Resp handle(StubServer server, Req req) throws IOException;
    }

    /** A request: path, query and form parameters merged, headers (lower-case names). */
    public static class Req {
        public String method;
        public String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public byte[] body = new byte[0];

        public String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    /** An answer: status, headers, body. */
    public static class Resp {
        public int status = 200;
        public final Map<String, String> headers = new HashMap<>();
        public byte[] body = new byte[0];

        public static Resp json(String json) {
            Resp r = new Resp();
            r.headers.put("Content-Type", "application/json; charset=utf-8");
            r.body = json.getBytes(StandardCharsets.UTF_8);
            return r;
        }

        public static Resp status(int status) {
            Resp r = new Resp();
            r.status = status;
            return r;
        }
    }

    private final HttpServer http;
    private final List<Handler> handlers = new ArrayList<>();
    private final Map<String, Map<String, Map<String, String>>> store = new ConcurrentHashMap<>();
    /** Every request received, in order. */
    public final List<Req> requests = Collections.synchronizedList(new ArrayList<Req>());

    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        handlers.add(new FusionActions());
        handlers.add(new FileActions());
        handlers.add(new DsActions());
        handlers.add(new DsLoginActions());
        handlers.add(new DsPayActions());
        handlers.add(new DsCentreActions());
        handlers.add(new ChannelActions());
        handlers.add(new ReportActions());
    }

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** http://127.0.0.1:PORT */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** A named bucket of records (record id -> fields), made on first use. */
    public Map<String, Map<String, String>> store(String bucket) {
        return store.computeIfAbsent(bucket, k -> new ConcurrentHashMap<String, Map<String, String>>());
    }

    /** The requests received on a path, in order. */
    public List<Req> requests(String path) {
        List<Req> out = new ArrayList<>();
        synchronized (requests) {
            for (Req r : requests) {
                if (r.path.equals(path)) {
                    out.add(r);
                }
            }
        }
        return out;
    }

    private void serve(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        req.path = ex.getRequestURI().getPath();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            req.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        parse(ex.getRequestURI().getRawQuery(), req.params);
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            req.body = out.toByteArray();
        }
        String type = req.headers.get("content-type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(req.body, StandardCharsets.UTF_8), req.params);
        }
        requests.add(req);
        Resp resp = null;
        try {
            for (Handler h : handlers) {
                resp = h.handle(this, req);
                if (resp != null) {
                    break;
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            resp = Resp.status(500);
        }
        if (resp == null) {
            resp = Resp.status(404);
        }
        for (Map.Entry<String, String> h : resp.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(resp.body);
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in server on " + server.url());
    }
}
