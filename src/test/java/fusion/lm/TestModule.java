/*
 * Acts as the channel module under test. Every overridden hook appends its name to the static
 * calls list. The Application hooks then go on to the superclass, while the Activity hooks only
 * record. getProxy returns a dynamic welcome-step proxy that records each call by method name and
 * reports success on welcomeActivityOnCreate at once, on the calling thread. Tests clear calls
 * before acting and read it afterwards.
 */
package fusion.lm;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import fusion.lm.communal.element.IwelcomeActivityProxy;
import fusion.lm.means.callback.ICommonCallBack;
import fusion.sdk.channel.weimiao.WeiMiao;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The WeiMiao channel module as the tests load it (meta-data fusion_lm_module): it writes down each
 * lifecycle call it gets, hands the Application hooks on to WeiMiao (and so to DsApplication), and
 * has a welcome step that answers onSuccess at once.
 */
public class TestModule extends WeiMiao implements IwelcomeActivityProxy {

    /**
     * Static, so one list collects entries from every instance and every test until someone clears
     * it. The synchronized wrapper lets callbacks on other threads add entries; iterating still
     * needs a lock on the list.
     */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public void onAttachBaseContext(Application application, Context context) {
        // The entry is added before super runs, so it is recorded even if the superclass throws.
        calls.add("onAttachBaseContext");
        super.onAttachBaseContext(application, context);
    }

    @Override
    public void onCreate(Application application) {
        calls.add("onCreate");
        super.onCreate(application);
    }

    @Override
    public void onConfigurationChanged(Application application, Configuration newConfig) {
        // The "app." prefix separates this Application-level hook from the Activity-level
        // onConfigurationChanged further down, which records a bare name.
        calls.add("app.onConfigurationChanged");
        super.onConfigurationChanged(application, newConfig);
    }

    @Override
    public void onTerminate(Application application) {
        calls.add("onTerminate");
        super.onTerminate(application);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Arguments are appended to the name, e.g. request 100 with result -1 records
        // "onActivityResult 100 -1". None of these Activity hooks calls super.
        calls.add("onActivityResult " + requestCode + " " + resultCode);
    }

    @Override
    public void onBackPressed(Activity activity) {
        calls.add("onBackPressed");
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        calls.add("onConfigurationChanged");
    }

    @Override
    public void onDestroy(Activity activity) {
        calls.add("onDestroy");
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        calls.add("onNewIntent");
    }

    @Override
    public void onPause(Activity activity) {
        calls.add("onPause");
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        calls.add("onRequestPermissionsResult " + requestCode);
    }

    @Override
    public void onRestart(Activity activity) {
        calls.add("onRestart");
    }

    @Override
    public void onResume(Activity activity) {
        calls.add("onResume");
    }

    @Override
    public void onStart(Activity activity) {
        calls.add("onStart");
    }

    @Override
    public void onStop(Activity activity) {
        calls.add("onStop");
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        calls.add("onWindowFocusChanged " + hasFocus);
    }

    /** The welcome step: writes down each call by its method name and answers onSuccess on create. */
    @Override
    public IwelcomeActivityLifeCycle getProxy() {
        // Calls to Object methods such as toString and hashCode go to this plain object, so they
        // are answered without being recorded.
        Object self = new Object();
        return (IwelcomeActivityLifeCycle) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IwelcomeActivityLifeCycle.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(self, args);
                    }
                    // Only the method name is recorded, without arguments, unlike the Activity
                    // hooks above.
                    calls.add(method.getName());
                    // The second argument is cast to ICommonCallBack, so welcomeActivityOnCreate
                    // must be passed its callback in that position. onSuccess is answered
                    // synchronously with code 0.
                    if (method.getName().equals("welcomeActivityOnCreate")) {
                        ((ICommonCallBack) args[1]).onSuccess(0, "welcome done");
                    }
                    // Every recorded call returns null, which fits methods returning void.
                    return null;
                });
    }
}
