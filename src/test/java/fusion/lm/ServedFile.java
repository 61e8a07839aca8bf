/*
 * Writes a file of seeded random bytes into the app cache and records its path in the server's
 * "files" store under the given name. It returns those bytes with the download URL, so a test can
 * compare what it fetched against the bytes.
 */
package fusion.lm;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import stubserver.StubServer;

/** A file of random bytes that the stand-in server serves at /files/NAME (stubserver.FileActions). */
public final class ServedFile {

    public final byte[] bytes;
    public final String url;

    private ServedFile(byte[] bytes, String url) {
        this.bytes = bytes;
        this.url = url;
    }

    public static ServedFile make(StubServer server, String name, int size) throws IOException {
        byte[] bytes = new byte[size];
        // The seed is the size, so equal sizes give equal bytes and every run reproduces the same
        // content.
        new Random(size).nextBytes(bytes);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "served_" + name);
        Files.write(file.toPath(), bytes);
        Map<String, String> record = new HashMap<>();
        record.put("path", file.getPath());
        // The server finds the file through the record's "path" key. Reusing a name replaces both
        // the store entry and the "served_" file.
        server.store("files").put(name, record);
        return new ServedFile(bytes, url(server, name));
    }

    public static String url(StubServer server, String name) {
        return server.url() + "/files/" + name;
    }
}
