/*
 * Checks the crash path across two SDK starts: after init the CrashHandler is the default
 * uncaught-exception handler, a crash it handles is written to fusion_lm_crash.log in the
 * activity's files directory, and the next init posts that log to /fusion/log/crash and deletes
 * the file. FusionKit.fresh returns a new activity for the given channel class, so the second init
 * runs as a later start.
 */
package fusion.lm.communal.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import fusion.lm.FusionKit;
import fusion.sdk.channel.lm.Lm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubserver.StubServer;
import testsupport.TestEnv;

/** A crash after init is kept on the device and sent to the fusion server at the next init. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void crashIsReportedAtTheNextInit() throws Exception {
        StubServer server = TestEnv.server();
        Activity activity = FusionKit.fresh(Lm.class.getName());
        FusionKit.init(activity);
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // Called directly instead of by throwing, so the test thread keeps running; the log must
        // be written before this returns.
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        File log = new File(activity.getFilesDir(), "fusion_lm_crash.log");
        assertTrue(log.exists());

        // Counts earlier crash reports on the shared server, so only the one from the next init is
        // checked.
        int reports = server.requests("/fusion/log/crash").size();
        FusionKit.init(FusionKit.fresh(Lm.class.getName()));
        assertEquals(reports + 1, server.requests("/fusion/log/crash").size());
        // The new request, at index reports, must carry a log field holding the exception's class
        // and message.
        assertTrue(server.requests("/fusion/log/crash").get(reports).get("log").contains("IllegalStateException: boom"));
        assertFalse(log.exists());
    }
}
