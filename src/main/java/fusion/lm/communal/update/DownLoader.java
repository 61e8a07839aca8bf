/*
 * Keeps each task's state in flags guarded by the object's own monitor, while network and file
 * work run outside that lock. start queues run on the given executor. stop and delete only set
 * flags, which the download loop checks after each written chunk. run reports onStart, connects,
 * and writes into the .tmp file, then renames it and reports onSuccess, onStop or onError. Each
 * report goes to the listener current at that moment. The record is saved at the start of a run,
 * on stop, on success and on error, not after each chunk.
 */
package fusion.lm.communal.update;

import fusion.lm.communal.update.dbcontrol.DataKeeper;
import fusion.lm.communal.update.dbcontrol.bean.SQLDownLoadInfo;
import fusion.lm.communal.utils.various.FLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;

/**
 * One download task. The bytes go to "filePath.tmp", which becomes filePath when complete. With
 * breakpoint support a new start asks the server for the rest (Range: bytes=N-) of what the .tmp
 * file holds; an answer 200 instead of 206 starts over.
 */
class DownLoader implements Runnable {

    private static final String TAG = "fusion_lm_sdk";

    final SQLDownLoadInfo info;
    private final DataKeeper keeper;
    private DownLoadListener listener;
    /** Accepted to run: queued or running. */
    private boolean downloading;
    /**
     * This flag is set by stop and delete and cleared by start. It is read only after a chunk is
     * written, so a stop during connecting takes effect after the first read returns.
     */
    private boolean stopRequested;
    private boolean deleted;
    /**
     * Makes onStart fire once per run, whether run or setListener reports it.
     */
    private boolean startReported;
    /**
     * The value is copied at start, so a later change in the manager affects only the next run.
     */
    private boolean supportBreakpoint;

    DownLoader(SQLDownLoadInfo info, DataKeeper keeper) {
        this.info = info;
        this.keeper = keeper;
    }

    synchronized boolean isDownloading() {
        return downloading;
    }

    File tmpFile() {
        return new File(info.getFilePath() + ".tmp");
    }

    synchronized void start(Executor executor, boolean supportBreakpoint) {
        if (deleted) {
            return;
        }
        // downloading stays true from queueing until the run ends, so a repeated start never
        // queues a second run.
        if (downloading) {
            // Still running: a stop that the download has not reached yet is called off.
            stopRequested = false;
            return;
        }
        this.supportBreakpoint = supportBreakpoint;
        downloading = true;
        stopRequested = false;
        startReported = false;
        executor.execute(this);
    }

    synchronized void stop() {
        stopRequested = true;
    }

    /** Drops the task: its record and its files; a running download ends without a report. */
    synchronized void delete() {
        deleted = true;
        stopRequested = true;
        keeper.deleteTaskInfo(info.getTaskID());
        tmpFile().delete();
        new File(info.getFilePath()).delete();
    }

    /** A listener set while the task runs hears onStart at once if the task already began. */
    void setListener(DownLoadListener listener) {
        boolean tellStart;
        synchronized (this) {
            this.listener = listener;
            // For example, when a run began with no listener, a listener set now hears onStart
            // here. A listener set before run begins is picked up by run instead.
            tellStart = downloading && !startReported && listener != null;
            if (tellStart) {
                startReported = true;
            }
        }
        if (tellStart) {
            // This call is made outside the monitor, so the listener may call back into the task.
            listener.onStart(info);
        }
    }

    private synchronized DownLoadListener listener() {
        return listener;
    }

    private synchronized void save() {
        if (!deleted) {
            keeper.saveTaskInfo(info);
        }
    }

    /** Ends the run if a stop was asked for; the decision and the state change are one step. */
    private synchronized boolean endIfStopped() {
        if (stopRequested) {
            downloading = false;
            return true;
        }
        return false;
    }

    private synchronized void end() {
        downloading = false;
    }

    @Override
    public void run() {
        DownLoadListener l;
        synchronized (this) {
            if (deleted) {
                downloading = false;
                return;
            }
            l = listener;
            // With no listener yet, startReported stays false, so a later setListener still
            // reports the start.
            startReported = l != null;
        }
        if (l != null) {
            l.onStart(info);
        }
        File tmp = tmpFile();
        HttpURLConnection conn = null;
        try {
            // For example, a .tmp of 500 bytes with breakpoint support asks for "bytes=500-".
            // Without support, done is 0 and the file is cut back at setLength.
            long done = supportBreakpoint && tmp.isFile() ? tmp.length() : 0;
            conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            long total;
            // A 206 answer counts only when a range was asked for. A 206 with done 0 falls to the
            // else branch and ends as an error.
            if (code == HttpURLConnection.HTTP_PARTIAL && done > 0) {
                // Content-Range: bytes N-END/TOTAL
                String range = conn.getHeaderField("Content-Range");
                // For example, "bytes 500-999/1000" gives 1000. A missing header or a non-numeric
                // total throws a RuntimeException, which the catch turns into onError.
                total = Long.parseLong(range.substring(range.lastIndexOf('/') + 1).trim());
            } else if (code == HttpURLConnection.HTTP_OK) {
                done = 0;
                // This returns -1 when the server gives no length. The task then records a size of
                // 0 and skips the completeness check below.
                total = conn.getContentLengthLong();
            } else {
                throw new IOException("HTTP " + code + " for " + info.getUrl());
            }
            FLogger.d(TAG, "download " + info.getTaskID() + " from byte " + done + " of " + total);
            info.setFileSize(Math.max(total, 0));
            info.setDownloadSize(done);
            save();
            try (InputStream in = conn.getInputStream(); RandomAccessFile out = new RandomAccessFile(tmp, "rw")) {
                // Drops anything past the resume point, so a restart from byte 0 empties the file
                // first.
                out.setLength(done);
                out.seek(done);
                byte[] buffer = new byte[32 * 1024];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    info.setDownloadSize(done);
                    l = listener();
                    if (l != null) {
                        l.onProgress(info, supportBreakpoint);
                    }
                    // The stop is checked after the progress report, so the chunk just written is
                    // always reported before onStop.
                    if (endIfStopped()) {
                        out.close();
                        stopped();
                        return;
                    }
                }
            }
            // For example, a total of 1000 with 900 received throws, and the error path saves 900.
            // The .tmp file stays, so a start with breakpoint support can resume it.
            if (total > 0 && done != total) {
                throw new IOException("got " + done + " of " + total + " bytes");
            }
            // The size becomes the bytes actually received. DownLoadManager.downloadFile compares
            // this with the file's length.
            info.setFileSize(done);
            File file = new File(info.getFilePath());
            // Any earlier file at filePath is removed first. If the rename then fails, no file is
            // left at that path.
            file.delete();
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot move " + tmp + " to " + file);
            }
            save();
            // end runs before onSuccess, so a listener that checks isDownloading already sees
            // false.
            end();
            FLogger.d(TAG, "download " + info.getTaskID() + " done: " + file);
            l = listener();
            if (l != null) {
                l.onSuccess(info);
            }
        } catch (IOException | RuntimeException e) {
            FLogger.e(TAG, "download " + info.getTaskID() + " failed: " + e);
            save();
            end();
            l = listener();
            // A deleted task ends its failed run without a report.
            if (l != null && !isDeleted()) {
                l.onError(info);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            // The download loop can recreate .tmp after delete removed it, so it is removed again
            // once the run is over.
            if (isDeleted()) {
                tmp.delete();
            }
        }
    }

    private synchronized boolean isDeleted() {
        return deleted;
    }

    private void stopped() {
        // A deleted task is neither saved nor reported as stopped.
        if (isDeleted()) {
            return;
        }
        save();
        DownLoadListener l = listener();
        if (l != null) {
            l.onStop(info, supportBreakpoint);
        }
    }
}
