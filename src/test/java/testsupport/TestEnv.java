package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Shared test set-up: the in-process stand-in server and the manifest meta-data it is reached by. */
public final class TestEnv {

    private static StubServer server;

    private TestEnv() {
    }

    /** The stand-in server (one per JVM), with DS_SERVER_URL and fusion_lm_server_url pointed at it. */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        meta().putString("DS_SERVER_URL", server.url());
        meta().putString("fusion_lm_server_url", server.url());
        return server;
    }

    /** The application's meta-data as the package manager hands it out; tests change it in place. */
    public static Bundle meta() {
        Application app = RuntimeEnvironment.getApplication();
        android.content.pm.PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new Bundle();
        }
        app.getApplicationInfo().metaData = info.applicationInfo.metaData;
        return info.applicationInfo.metaData;
    }

    /** Runs the main looper until condition holds or timeoutMs passes (background threads run meanwhile). */
    public static boolean waitFor(Callable<Boolean> condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return true;
                }
            } catch (Exception ignored) {
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }
}
