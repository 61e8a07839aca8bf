/*
 * Stand-in server actions (see StubServer): files for the fusion update download.
 * GET /files/NAME serves the file a test registered with
 *   server.store("files").put(NAME, Map.of("path", "/abs/path/of/the/file"))
 * whole (200), or the rest of it from a "Range: bytes=START-" header (206 with Content-Range),
 * 404 for a name not registered.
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
        if (record == null) {
            return StubServer.Resp.status(404);
        }
        byte[] data = Files.readAllBytes(new File(record.get("path")).toPath());
        String range = req.headers.get("range");
        if (range == null) {
            StubServer.Resp resp = StubServer.Resp.status(200);
            resp.body = data;
            return resp;
        }
        int start = Integer.parseInt(range.substring("bytes=".length(), range.indexOf('-')));
        StubServer.Resp resp = StubServer.Resp.status(206);
        resp.headers.put("Content-Range", "bytes " + start + "-" + (data.length - 1) + "/" + data.length);
        resp.body = Arrays.copyOfRange(data, start, data.length);
        return resp;
    }
}
