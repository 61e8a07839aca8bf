/*
 * Wraps android.util.Log so every level can be silenced by one flag; logging stays on until
 * init(false) is called.
 */
package fusion.lm.communal.utils.various;

import android.util.Log;

/**
 * The fusion layer's log: android.util.Log behind one switch (FLogger.init, from ReleaseSwitch.SHOW_LOG).
 */
public class FLogger {

    private static final String TAG = "fusion_lm_sdk";

    private static boolean show = true;

    public static void init(boolean showLog) {
        show = showLog;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf makes a null message print as "null" instead of reaching Log as null.
        if (show) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (show) Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (show) Log.i(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        if (show) Log.v(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (show) Log.w(tag, String.valueOf(msg));
    }

    public static void Ex(String tag, Exception e) {
        // Logs the exception's text as the message and passes the exception itself so its stack
        // trace follows.
        if (show) Log.e(tag, String.valueOf(e), e);
    }
}
