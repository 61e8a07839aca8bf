package fusion.lm.communal.utils.various;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Finds the fusion layer's resources by name in the app's own package. FusionPlatformLifecycle
 * calls init with the Application in onApplicationCreate.
 */
public class ResUtils {

    private static final String TAG = "fusion_lm_sdk";

    private static volatile ResUtils instance;

    private final Context context;

    private ResUtils(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        instance = new ResUtils(context.getApplicationContext());
    }

    public static ResUtils getInstance() {
        return instance;
    }

    private int getResId(String name, String type) {
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            FLogger.e(TAG, "resource not found: " + type + "/" + name);
        }
        return id;
    }

    public int getIdResByName(String name) {
        return getResId(name, "id");
    }

    public int getLayoutResByName(String name) {
        return getResId(name, "layout");
    }

    public int getStyleResIDByName(String name) {
        return getResId(name, "style");
    }

    /**
     * The drawable of that name, or null when the app has none.
     */
    public Drawable getDrawable(String name) {
        int id = getResId(name, "drawable");
        return id == 0 ? null : context.getResources().getDrawable(id, context.getTheme());
    }
}
