/*
 * Hands the Application's lifecycle to FusionPlatformLifecycle and, on create, also starts the
 * push and monitor modules; each hook runs the framework's super call first.
 */
package fusion.lm.example;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.module.jpush.sdk.JGMannage;
import com.valtato.monitor.lmsdk.MonitorManage;

import fusion.lm.means.proxy.FusionPlatformLifecycle;

/** The example game's Application: hands its hooks to the fusion layer, the push module and the monitor. */
public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, after super has attached the base context.
        FusionPlatformLifecycle.getInstance().onApplicationAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FusionPlatformLifecycle.getInstance().onApplicationCreate(this);
        JGMannage.getInstance().initApplication(this);
        // Starts after the fusion layer's create, with a fixed id and key string.
        MonitorManage.getInstance().collectInit(this, "1001", "ds_app_key");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FusionPlatformLifecycle.getInstance().onApplicationConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        FusionPlatformLifecycle.getInstance().onTerminate(this);
    }
}
