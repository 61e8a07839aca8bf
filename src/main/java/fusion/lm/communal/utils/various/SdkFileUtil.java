package fusion.lm.communal.utils.various;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the numbered trace of the SDK interfaces the game called (e.g. "8.onResume ..."), one
 * timed line each, in fusion_lm_sdk_trace.txt under the app's external files directory, so an
 * integration can be checked afterwards.
 */
public class SdkFileUtil {

    private static final String TAG = "fusion_lm_sdk";
    public static final String TRACE_FILE = "fusion_lm_sdk_trace.txt";

    private static volatile SdkFileUtil instance;

    private SdkFileUtil() {
    }

    public static SdkFileUtil getInstence() {
        if (instance == null) {
            synchronized (SdkFileUtil.class) {
                if (instance == null) {
                    instance = new SdkFileUtil();
                }
            }
        }
        return instance;
    }

    public synchronized void write(String text, Context context) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
        File file = new File(context.getExternalFilesDir(null), TRACE_FILE);
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            out.write(time + "  " + text + "\n");
        } catch (IOException e) {
            FLogger.e(TAG, "trace not written: " + text + " " + e);
        }
    }
}
