/*
 * Saves uncaught exceptions to a file in the app's files directory and uploads it on a later run.
 * tryReportLog installs this object as the default handler at most once per process, remembering
 * the handler it replaces, then posts any stored log to log/crash. uncaughtException writes the
 * time, thread name and stack trace, then hands the exception to the remembered handler.
 */
package fusion.lm.communal.utils;

import android.content.Context;

import fusion.lm.communal.bean.LogStatus;
import fusion.lm.communal.urlRequest.PolymerApiUtil;
import fusion.lm.communal.urlRequest.PolymerUrls;
import fusion.lm.communal.utils.various.FLogger;
import fusion.lm.means.proxy.FusionCommonSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the game's crash: once tryReportLog has run (at each init), an uncaught exception is
 * written to a file in the app's files before the previous handler gets it; the next
 * tryReportLog sends that file to the fusion server (log/crash) and deletes it once taken.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "fusion_lm_sdk";
    private static final String FILE_NAME = "fusion_lm_crash.log";
    private static final CrashHandler instance = new CrashHandler();

    private Thread.UncaughtExceptionHandler previous;
    private boolean installed;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void tryReportLog(String channelName, String channelVersion) {
        Context context = FusionCommonSdk.getInstance().getContext();
        // Check and install share one lock so two simultaneous first calls cannot both install; a
        // second install would record this handler as its own previous one and make
        // uncaughtException call itself.
        synchronized (this) {
            if (!installed) {
                previous = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(this);
                installed = true;
            }
        }
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (!file.exists()) return;
        try {
            Map<String, String> params = new HashMap<>();
            params.put("log", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            String url = PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_API, "log", "crash");
            LogStatus status = PolymerApiUtil.postNafCommonApi(channelName, channelVersion, url, params, LogStatus.class);
            // The file is deleted only on a code 0 answer; otherwise it stays and is sent again at
            // the next tryReportLog.
            if (status != null && status.getCode() == 0 && !file.delete()) {
                FLogger.e(TAG, "crash log not deleted");
            }
        } catch (IOException e) {
            FLogger.Ex(TAG, e);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Context context = FusionCommonSdk.getInstance().getContext();
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        // FileOutputStream without append overwrites, so only the latest crash is kept until it is
        // reported.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), FILE_NAME))) {
            out.write((System.currentTimeMillis() + " " + thread.getName() + "\n" + trace).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            FLogger.e(TAG, "crash log not written: " + e);
        }
        // Passes the crash on so the earlier default handler still runs after the log is on disk.
        if (previous != null) previous.uncaughtException(thread, ex);
    }
}
