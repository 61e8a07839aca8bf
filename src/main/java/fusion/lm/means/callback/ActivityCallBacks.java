/*
 * Passes each lifecycle call of the game activity on to a list of ActivityCallback modules, with
 * one for-each loop per forwarder. A module sees only the calls made after it was added, and with
 * no modules added every forwarder does nothing.
 */
package fusion.lm.means.callback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel modules that take the game activity's lifecycle. Each forwarder hands the call to
 * every ActivityCallback added, in the order added.
 */
public class ActivityCallBacks {

    /**
     * A plain ArrayList with no removal: a callback added twice is called twice, and nothing
     * guards the list when one thread adds while another forwards.
     */
    private final List<ActivityCallback> callbacks = new ArrayList<>();

    /**
     * Adding from inside a forwarded call changes the list mid-loop, and the forwarder's iterator
     * then throws ConcurrentModificationException.
     */
    public void addActivityCallBack(ActivityCallback callback) {
        callbacks.add(callback);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The callbacks run one after another on the caller's thread, so an exception from one
        // ends the loop and the callbacks after it never hear the call.
        for (ActivityCallback callback : callbacks) {
            callback.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onBackPressed(Activity activity) {
        for (ActivityCallback callback : callbacks) {
            callback.onBackPressed(activity);
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        for (ActivityCallback callback : callbacks) {
            callback.onConfigurationChanged(activity, newConfig);
        }
    }

    public void onDestroy(Activity activity) {
        for (ActivityCallback callback : callbacks) {
            callback.onDestroy(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        for (ActivityCallback callback : callbacks) {
            callback.onNewIntent(activity, intent);
        }
    }

    public void onPause(Activity activity) {
        for (ActivityCallback callback : callbacks) {
            callback.onPause(activity);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Both arrays go unchanged to every callback, so one module that changes them changes what
        // the later modules see.
        for (ActivityCallback callback : callbacks) {
            callback.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    public void onRestart(Activity activity) {
        for (ActivityCallback callback : callbacks) {
            callback.onRestart(activity);
        }
    }

    public void onResume(Activity activity) {
        for (ActivityCallback callback : callbacks) {
            callback.onResume(activity);
        }
    }

    public void onStart(Activity activity) {
        for (ActivityCallback callback : callbacks) {
            callback.onStart(activity);
        }
    }

    public void onStop(Activity activity) {
        for (ActivityCallback callback : callbacks) {
            callback.onStop(activity);
        }
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        for (ActivityCallback callback : callbacks) {
            callback.onWindowFocusChanged(activity, hasFocus);
        }
    }
}
