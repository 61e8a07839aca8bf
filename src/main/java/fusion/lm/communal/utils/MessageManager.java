package fusion.lm.communal.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds the main-thread Handler that timed fusion work (the account heartbeat) is posted to.
 */
public class MessageManager {

    private static final MessageManager instance = new MessageManager();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MessageManager getInstance() {
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }
}
