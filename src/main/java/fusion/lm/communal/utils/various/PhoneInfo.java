package fusion.lm.communal.utils.various;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

/**
 * The device as the fusion server is told of it.
 */
public class PhoneInfo {

    private static PhoneInfo instance;

    /** Maker, model and Android version. */
    public final String deviceInfo;
    /** The system language, e.g. "zh". */
    public final String lang;
    /** The Android id. */
    public final String deviceId;

    private PhoneInfo(Context context) {
        deviceInfo = Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
        lang = Locale.getDefault().getLanguage();
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static synchronized PhoneInfo getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneInfo(context.getApplicationContext());
        }
        return instance;
    }
}
