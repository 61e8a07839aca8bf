package fusion.lm.means.callback;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The Application hooks a channel module takes. FusionPlatformLifecycle keeps the first module that
 * implements it and forwards the host Application's attachBaseContext, onCreate,
 * onConfigurationChanged and onTerminate to it.
 */
public interface Appication {

    void onAttachBaseContext(Application application, Context context);

    void onCreate(Application application);

    void onConfigurationChanged(Application application, Configuration newConfig);

    void onTerminate(Application application);
}
