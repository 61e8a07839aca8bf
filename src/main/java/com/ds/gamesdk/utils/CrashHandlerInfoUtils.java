package com.ds.gamesdk.utils;

import android.content.Context;

import com.ds.gamesdk.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

/**
 * Keeps the last crash of the game in a file under the app's files dir, with its time (seconds)
 * in the ERRORLOGTIME preference, until ReportAdFactory.initLogReport has sent it to the server.
 */
public class CrashHandlerInfoUtils implements Thread.UncaughtExceptionHandler {

    private static final String FILE_NAME = "ds_crash_log.txt";

    private final Context mContext;
    private final Thread.UncaughtExceptionHandler mDefault;

    private CrashHandlerInfoUtils(Context context, Thread.UncaughtExceptionHandler previous) {
        mContext = context.getApplicationContext();
        mDefault = previous;
    }

    /** Catches the process's uncaught exceptions from now on; the handler before it still runs after saving. */
    public static void init(Context context) {
        Thread.setDefaultUncaughtExceptionHandler(
                new CrashHandlerInfoUtils(context, Thread.getDefaultUncaughtExceptionHandler()));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashHandlerInfo(mContext, ex);
        if (mDefault != null) {
            mDefault.uncaughtException(thread, ex);
        }
    }

    /** Saves the stack trace, replacing any earlier crash, and its time. */
    public static void saveCrashHandlerInfo(Context context, Throwable ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        try (FileOutputStream out = new FileOutputStream(file(context))) {
            out.write(trace.toString().getBytes(StandardCharsets.UTF_8));
            SPUtils.put(context, "ERRORLOGTIME", String.valueOf(System.currentTimeMillis() / 1000));
        } catch (Exception e) {
            Log.e("save crash log failed:" + e);
        }
    }

    /** The saved crash, or "" when there is none. */
    public static String getCrashHandlerInfo(Context context) {
        File file = file(context);
        if (!file.exists()) {
            return "";
        }
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.e("read crash log failed:" + e);
            return "";
        }
    }

    public static void delCrashHandlerInfo(Context context) {
        file(context).delete();
    }

    private static File file(Context context) {
        return new File(context.getFilesDir(), FILE_NAME);
    }
}
