/*
 * Moves work and toasts onto the main thread through one Handler bound to the main looper, and
 * reads the current screen orientation.
 */
package fusion.lm.communal.utils.various;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Main-thread helpers of the fusion layer.
 */
public class UIUtil {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Runs r on the main thread: at once when called there, else posted to it. */
    public static void runUI(Activity activity, Runnable r) {
        // On the main thread the runnable runs synchronously, before runUI returns. From any other
        // thread it is only queued: through the activity when one is given, or through the shared
        // handler when activity is null.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else if (activity != null) {
            activity.runOnUiThread(r);
        } else {
            mainHandler.post(r);
        }
    }

    public static void toastShortOnMain(final Context context, final String msg) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            mainHandler.post(show);
        }
    }

    /**
     * True only for ORIENTATION_PORTRAIT, so landscape and undefined both give false.
     */
    public static boolean isOritationVertical(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
