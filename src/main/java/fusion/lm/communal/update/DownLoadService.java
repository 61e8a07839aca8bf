package fusion.lm.communal.update;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Holds the one DownLoadManager while it runs (UpdateUIDialog starts it, PolymerChannelSdk stops
 * it in onDestroy). Stopping the service stops the downloads; the next manager finds them in the
 * download table.
 */
public class DownLoadService extends Service {

    private static volatile DownLoadManager downLoadManager;

    public static DownLoadManager getDownLoadManager() {
        return downLoadManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (downLoadManager == null) {
            downLoadManager = new DownLoadManager(getApplicationContext());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downLoadManager != null) {
            downLoadManager.stopAllTask();
            downLoadManager = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
