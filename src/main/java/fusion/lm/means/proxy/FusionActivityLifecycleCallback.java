/*
 * Logs each lifecycle step of every activity in the app at debug level under the fusion_lm_sdk
 * tag, once registered as Application.ActivityLifecycleCallbacks. It keeps no state and changes
 * nothing.
 */
package fusion.lm.means.proxy;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import fusion.lm.communal.utils.various.FLogger;

/**
 * Registered on the host Application by FusionPlatformLifecycle: follows the whole lifecycle of
 * every activity of the app and logs each step under the fusion_lm_sdk tag.
 */
public class FusionActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "fusion_lm_sdk";

    /**
     * Writes the activity's full class name and then the step, e.g. "android.app.Activity
     * onActivityResumed", so the logs of different activities can be told apart.
     */
    private void log(Activity activity, String step) {
        FLogger.d(TAG, activity.getClass().getName() + " " + step);
    }

    /**
     * The bundles are never read: savedInstanceState here and outState below are ignored, and only
     * the step is logged.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        log(activity, "onActivityCreated");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        log(activity, "onActivityStarted");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        log(activity, "onActivityResumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        log(activity, "onActivityPaused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        log(activity, "onActivityStopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        log(activity, "onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        log(activity, "onActivityDestroyed");
    }
}
