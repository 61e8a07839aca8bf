/*
 * Checks that a stopped download can be resumed by a second DownLoadManager from the bytes already
 * saved. The first manager adds a task and stops it at once, and Heard keeps the task's info from
 * the stop; a second manager on the same context then finds the task in its stored table and
 * restarts it, and the stub server's log must show a Range request starting at the saved size.
 * downloadFile is expected to return an empty string until the file is complete and its path
 * afterwards, and only for the name the task was added under.
 */
package fusion.lm.communal.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import fusion.lm.ServedFile;
import fusion.lm.communal.update.dbcontrol.bean.SQLDownLoadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;
import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class DownLoadManagerTest {

    /** Writes down what a task reports. */
    static class Heard implements DownLoadListener {
        final List<String> events = new CopyOnWriteArrayList<>();
        volatile SQLDownLoadInfo last;

        @Override
        public void onStart(SQLDownLoadInfo info) {
            events.add("start");
        }

        /**
         * Progress is ignored; only the stop and success states are needed.
         */
        @Override
        public void onProgress(SQLDownLoadInfo info, boolean isSupportBreakpoint) {
        }

        @Override
        public void onStop(SQLDownLoadInfo info, boolean isSupportBreakpoint) {
            // The info given at stop carries the size downloaded so far, read later for the Range
            // check.
            last = info;
            events.add("stop");
        }

        @Override
        public void onError(SQLDownLoadInfo info) {
            events.add("error");
        }

        @Override
        public void onSuccess(SQLDownLoadInfo info) {
            last = info;
            events.add("success");
        }
    }

    @Test
    public void stoppedTaskIsKnownToANewManagerAndResumesFromItsBytes() throws Exception {
        StubServer server = TestEnv.server();
        ServedFile served = ServedFile.make(server, "resume.apk", 1_000_000);
        Context context = RuntimeEnvironment.getApplication();

        DownLoadManager first = new DownLoadManager(context);
        // Breakpoint support is switched on for both managers, as resuming from the partial file
        // relies on it.
        first.setSupportBreakpoint(true);
        Heard firstHeard = new Heard();
        // addTask returns 1 for this newly added task.
        assertEquals(1, first.addTask("t1", served.url, "resume.apk"));
        // The listener is attached after addTask, so the test relies only on the stop event, not
        // on start.
        first.setSingleTaskListener("t1", firstHeard);
        // Stopped before its first bytes are in: it ends after its first block.
        first.stopTask("t1");
        assertTrue(TestEnv.waitFor(() -> firstHeard.events.contains("stop"), 10000));
        long part = firstHeard.last.getDownloadSize();
        // Of a 1,000,000-byte file, the saved part must be above 0 and below the whole, showing
        // the stop cut the download short.
        assertTrue("part " + part, part > 0 && part < served.bytes.length);

        // As after the service restarts: a new manager lists the stopped task from the table.
        DownLoadManager second = new DownLoadManager(context);
        second.setSupportBreakpoint(true);
        // The new manager lists the stopped task first, read back from storage.
        assertEquals("t1", second.getAllTask().get(0).getTaskID());
        // An unfinished task has no finished file, so downloadFile gives an empty string.
        assertEquals("", second.downloadFile("t1", "resume.apk"));

        Heard secondHeard = new Heard();
        second.setSingleTaskListener("t1", secondHeard);
        second.startTask("t1");
        assertTrue(TestEnv.waitFor(() -> secondHeard.events.contains("success"), 10000));

        List<StubServer.Req> asked = server.requests("/files/resume.apk");
        // The last request for the file must ask for bytes from part onwards, for example
        // bytes=65536- if 65,536 bytes were saved.
        assertEquals("bytes=" + part + "-", asked.get(asked.size() - 1).headers.get("range"));
        String path = secondHeard.last.getFilePath();
        // Old and new bytes together must match the served body exactly.
        assertArrayEquals(served.bytes, Files.readAllBytes(new File(path).toPath()));
        assertEquals(path, second.downloadFile("t1", "resume.apk"));
        // Another file name under the same task gives no path.
        assertEquals("", second.downloadFile("t1", "other.apk"));
    }
}
