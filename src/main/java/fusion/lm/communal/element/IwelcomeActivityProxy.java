package fusion.lm.communal.element;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import fusion.lm.means.callback.ICommonCallBack;

/**
 * A channel module that has its own welcome step implements this; SplashScreenActivity then hands
 * its lifecycle to the module's IwelcomeActivityLifeCycle.
 */
public interface IwelcomeActivityProxy {

    IwelcomeActivityLifeCycle getProxy();

    /**
     * SplashScreenActivity's lifecycle as the channel sees it. welcomeActivityOnCreate answers
     * through the callback when the channel's welcome step is over.
     */
    interface IwelcomeActivityLifeCycle {

        void welcomeActivityOnCreate(Activity activity, ICommonCallBack callBack);

        void welcomeActivityOnRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

        void welcomeActivityOnNewIntent(Activity activity, Intent intent);

        void welcomeActivityOnResume(Activity activity);

        void onBackPressed(Activity activity);

        void welcomeActivityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

        void welcomeActivityOnPause(Activity activity);

        void welcomeActivityOnDestroy(Activity activity);

        void welcomeActivityOnRestart(Activity activity);

        void welcomeActivityOnStart(Activity activity);

        void welcomeActivityOnStop(Activity activity);

        void welcomeActivityOnConfigurationChanged(Activity activity, Configuration newConfig);

        void welcomeActivityOnWindowFocusChanged(Activity activity, boolean hasFocus);
    }
}
