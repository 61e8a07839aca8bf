/*
 * Stand-in server actions (see StubServer): files for the fusion update download (A4).
 * GET /files/NAME serves the file a test registered with
 *   server.store("files").put(NAME, Map.of("path", "/abs/path/of/the/file"))
 * whole (200), or from a "Range: bytes=START-[END]" header (206 with Content-Range), 416 for a
 * start beyond the end, 404 for a name not registered.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

public class FileActions implements StubServer.Handler {

    private static final String PREFIX = "/files/";

    @Override
    public StubServer.Resp handle(StubServer server, StubServer.Req req) throws IOException {
        if (!req.path.startsWith(PREFIX) || !"GET".equals(req.method)) {
            return null;
        }
        Map<String, String> record = server.store("files").get(req.path.substring(PREFIX.length()));
        if (record == null || record.get("path") == null || !new File(record.get("path")).isFile()) {
            return StubServer.Resp.status(404);
        }
        byte[] data = Files.readAllBytes(new File(record.get("path")).toPath());
        String range = req.headers.get("range");
        if (range == null || !range.startsWith("bytes=")) {
            StubServer.Resp resp = StubServer.Resp.status(200);
            resp.headers.put("Content-Type", "application/octet-stream");
            resp.headers.put("Accept-Ranges", "bytes");
            resp.body = data;
            return resp;
        }
        String[] bounds = range.substring("bytes=".length()).split("-", -1);
        int start = Integer.parseInt(bounds[0].trim());
        int end = bounds.length > 1 && !bounds[1].trim().isEmpty()
                ? Math.min(Integer.parseInt(bounds[1].trim()), data.length - 1) : data.length - 1;
        if (start >= data.length || start > end) {
            StubServer.Resp resp = StubServer.Resp.status(416);
            resp.headers.put("Content-Range", "bytes */" + data.length);
            return resp;
        }
        StubServer.Resp resp = StubServer.Resp.status(206);
        resp.headers.put("Content-Type", "application/octet-stream");
        resp.headers.put("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        resp.body = Arrays.copyOfRange(data, start, end + 1);
        return resp;
    }
}
