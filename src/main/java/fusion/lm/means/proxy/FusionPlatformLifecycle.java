/*
 * Acts as a single dispatch point that the Application and its Activities report lifecycle events
 * to, forwarding each event to the channel module that ModuleFactory supplies.
 * onApplicationAttachBaseContext has to run first. It loads the module, keeps it in iAppication if
 * it implements Appication, and adds it to activityCallBacks if it implements ActivityCallback.
 * Every other entry point writes a trace entry through SdkFileUtil and then forwards only when the
 * matching holder is non-null, so if no module loads, events are traced and dropped. All of this
 * state lives in the one process-wide instance returned by getInstance.
 */
package fusion.lm.means.proxy;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.util.Log;

import fusion.lm.communal.ReleaseSwitch;
import fusion.lm.communal.utils.various.FLogger;
import com.valtato.monitor.lmsdk.utils.ManifestUtil;
import fusion.lm.communal.utils.various.ResUtils;
import fusion.lm.communal.utils.various.SdkFileUtil;
import fusion.lm.means.callback.ActivityCallBacks;
import fusion.lm.means.callback.ActivityCallback;
import fusion.lm.means.callback.Appication;
import fusion.lm.means.module.CommonInterface;
import fusion.lm.means.module.ModuleFactory;

/**
 * Description :SDK功能控制总线
 */
public class FusionPlatformLifecycle {

  /**
   * volatile lets the double-checked lock in getInstance publish a fully built object to other
   * threads.
   */
  private volatile static FusionPlatformLifecycle instance = null;

  /**
   * First loaded module that implements Appication; it receives every Application-level event.
   */
  private Appication iAppication;

  /**
   * Built on the first setActivityLife call; stays null if attachBaseContext returned before
   * reaching it, which turns every Activity forwarder into a no-op.
   */
  private ActivityCallBacks activityCallBacks;

  private FusionPlatformLifecycle() {}

  /** 获取进程名的关键代码 */
  private String getCurrentProcessName(Context base) {
    // Finds this process by matching its own pid in the running-process list; returns null when no
    // entry matches.
    int pid = android.os.Process.myPid();
    ActivityManager manager = (ActivityManager) base.getSystemService(Context.ACTIVITY_SERVICE);
    for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
      if (process.pid == pid) {
        return process.processName;
      }
    }
    return null;
  }

  public static FusionPlatformLifecycle getInstance() {
    // The outer check skips locking once the instance exists; the inner one, under the lock, stops
    // two threads that both saw null from each creating an object.
    if (instance == null) {
      synchronized (FusionPlatformLifecycle.class) {
        if (instance == null) {
          instance = new FusionPlatformLifecycle();
        }
      }
    }
    return instance;
  }

  private void setActivityLife(CommonInterface commonInterface) {
    if (activityCallBacks == null) {
      activityCallBacks = new ActivityCallBacks();
    }
    // A module that does not implement ActivityCallback leaves the holder empty but non-null, so
    // the Activity forwarders run and reach nothing.
    if (commonInterface instanceof ActivityCallback) {
      activityCallBacks.addActivityCallBack((ActivityCallback) commonInterface);
    }
  }

  private void setAppliactionLife(
      Application nafApplication, Context base, CommonInterface commonInterface) {
    // Only the first module that implements Appication is kept and later ones never replace it,
    // yet onAttachBaseContext is forwarded to the kept one on every call.
    if (iAppication == null) {
      if (commonInterface instanceof Appication) {
        iAppication = (Appication) commonInterface;
      }
    }
    if (iAppication != null) {
      iAppication.onAttachBaseContext(nafApplication, base);
    }
  }

  /**
   * Like each Activity-level entry point below, this reaches the module only if setActivityLife
   * ran during attachBaseContext.
   */
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    SdkFileUtil.getInstence().write("6.onActivityResult    生命周期onActivityResult", activity);
    if (activityCallBacks != null) {
      activityCallBacks.onActivityResult(activity, requestCode, resultCode, data);
    }
  }

  public void onApplicationAttachBaseContext(Application nafApplication, Context base) {
    SdkFileUtil.getInstence()
        .write("18.onApplicationAttachBaseContext    onApplicationAttachBaseContext接口", nafApplication);
    Log.v("fusion_lm_sdk", "nafApplication attachBaseContext");
    // 初始化分包方案
    MultiDex.install(nafApplication);
    // The module is looked up only after MultiDex.install, so classes in secondary dex files can
    // already load when the factory instantiates it.
    CommonInterface commonInterface = ModuleFactory.getInstance().getChannelModule(base);
    // Returning here leaves both holders null, so every later forwarder does nothing, and no
    // activity lifecycle callback is registered.
    if (commonInterface == null) {
      FLogger.e("fusion_lm_sdk", "渠道sdk对接实例化失败,channelModule is null");
      return;
    }
    FLogger.e("fusion_lm_sdk", "渠道sdk对接实例化成功,类名:" + commonInterface.getModuleName());
    // 第三方的生命周期接口
    setAppliactionLife(nafApplication, base, commonInterface);
    // activity的生命周期
    setActivityLife(commonInterface);
    // 监听activity的完整生命周期
    nafApplication.registerActivityLifecycleCallbacks(new FusionActivityLifecycleCallback());
  }


  /**
   * Application-level events such as this one go to iAppication, so they reach the module only if
   * it implements Appication.
   */
  public void onApplicationConfigurationChanged(
      Application nafApplication, Configuration newConfig) {
    SdkFileUtil.getInstence()
        .write("20.onApplicationConfigurationChanged    onApplicationConfigurationChanged接口",
            nafApplication);
      Log.v("fusion_lm_sdk", "nafApplication onConfigurationChanged");
    if (iAppication != null) {
      iAppication.onConfigurationChanged(nafApplication, newConfig);
    }
  }

  public void onApplicationCreate(Application nafApplication) {
    SdkFileUtil.getInstence().write("19.onApplicationCreate    onApplicationCreate接口", nafApplication);
      Log.v("fusion_lm_sdk", "nafApplication onCreate");
    // 资源初始化
    ResUtils.init(nafApplication);

    // The manifest meta-data flag fusion_lm_online sets the global online switch, defaulting to
    // true when the flag is absent; it is set before logging is configured and before the module's
    // onCreate runs.
    ReleaseSwitch.ON_LINE =
        ManifestUtil.getMetaBoolean(nafApplication, "fusion_lm_online", true);

    // Logging is configured from ReleaseSwitch.SHOW_LOG, which this method reads but never sets.
    FLogger.init(ReleaseSwitch.SHOW_LOG);
    if (iAppication != null) {
      iAppication.onCreate(nafApplication);
    }
  }

  public void onBackPressed(Activity activity) {
    SdkFileUtil.getInstence().write("17.onBackPressed    onBackPressed接口", activity);
    if (activityCallBacks != null) {
      activityCallBacks.onBackPressed(activity);
    }
  }

  public void onConfigurationChanged(Activity activity, Configuration newConfig) {
      SdkFileUtil.getInstence().write("7.onConfigurationChanged    生命周期onConfigurationChanged", activity);
    if (activityCallBacks != null) {
      activityCallBacks.onConfigurationChanged(activity, newConfig);
    }
  }

  public void onDestroy(Activity activity) {
    SdkFileUtil.getInstence().write("13.onDestroy    生命周期onDestroy", activity);
    if (activityCallBacks != null) {
      activityCallBacks.onDestroy(activity);
    }
  }

  public void onNewIntent(Activity activity, Intent intent) {
    SdkFileUtil.getInstence().write("14.onNewIntent    onNewIntent接口", activity);
    if (activityCallBacks != null) {
      activityCallBacks.onNewIntent(activity, intent);
    }
  }

  public void onPause(Activity activity) {
    SdkFileUtil.getInstence().write("9.onPause    生命周期onPause", activity);
    if (activityCallBacks != null) {
      activityCallBacks.onPause(activity);
    }
  }

  public void onRequestPermissionsResult(
      Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    SdkFileUtil.getInstence().write("15.onRequestPermissionsResult    onRequestPermissionsResult接口",activity);
    if (activityCallBacks != null) {
      activityCallBacks.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
  }

  public void onRestart(Activity activity) {
    SdkFileUtil.getInstence().write("11.onRestart    生命周期onRestart", activity);
    if (activityCallBacks != null) {
      activityCallBacks.onRestart(activity);
    }
  }

  public void onResume(Activity activity) {
    SdkFileUtil.getInstence().write("8.onResume    生命周期onResume", activity);
    if (activityCallBacks != null) {
      activityCallBacks.onResume(activity);
    }
  }

  public void onStart(Activity activity) {
    SdkFileUtil.getInstence().write("10.onStart    生命周期onStart", activity);
    if (activityCallBacks != null) {
      activityCallBacks.onStart(activity);
    }
  }

  public void onStop(Activity activity) {
    SdkFileUtil.getInstence().write("12.onStop    生命周期onStop", activity);
    if (activityCallBacks != null) {
      activityCallBacks.onStop(activity);
    }
  }

  /**
   * Forwarded like the other Application events; the stored module and holder are not cleared
   * afterward.
   */
  public void onTerminate(Application nafApplication) {
    SdkFileUtil.getInstence().write("21.onApplicationTerminate    onApplicationTerminate接口", nafApplication);
    Log.v("fusion_lm_sdk", "nafApplication onTerminate");
    if (iAppication != null) {
      iAppication.onTerminate(nafApplication);
    }
  }

  public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    SdkFileUtil.getInstence().write("16.onWindowFocusChanged    onWindowFocusChanged接口", activity);
    if (activityCallBacks != null) {
      activityCallBacks.onWindowFocusChanged(activity, hasFocus);
    }
  }
}
