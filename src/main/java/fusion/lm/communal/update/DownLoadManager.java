package fusion.lm.communal.update;

import android.content.Context;

import fusion.lm.communal.update.dbcontrol.DataKeeper;
import fusion.lm.communal.update.dbcontrol.bean.SQLDownLoadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The download tasks, by task id. Tasks run one at a time on the manager's own thread; their state
 * is kept in the download table, so a new manager (e.g. after the service restarts) lists the
 * tasks of the last one, stopped, and goes on with them from there. Files go to the app's external
 * files directory "fusion_download".
 */
public class DownLoadManager {

    private final DataKeeper keeper;
    private final File dir;
    private final Map<String, DownLoader> tasks = new LinkedHashMap<>();
    private final ExecutorService pool = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "fusion-download");
        t.setDaemon(true);
        return t;
    });
    private boolean supportBreakpoint = false;

    public DownLoadManager(Context context) {
        keeper = new DataKeeper(context);
        dir = context.getExternalFilesDir("fusion_download");
        for (SQLDownLoadInfo info : keeper.getAllTaskInfo()) {
            tasks.put(info.getTaskID(), new DownLoader(info, keeper));
        }
    }

    /** With breakpoint support a stopped or failed task goes on from the bytes it has. */
    public synchronized void setSupportBreakpoint(boolean supportBreakpoint) {
        this.supportBreakpoint = supportBreakpoint;
    }

    /**
     * Adds the task and starts it.
     *
     * @return 1 when added and started; 0 when the same task (same url and file) is already listed,
     *         which then waits for startTask. A listed task of that id with another url or file is
     *         dropped (deleteTask) and the new one added.
     */
    public synchronized int addTask(String taskId, String url, String fileName) {
        DownLoader old = tasks.get(taskId);
        if (old != null) {
            if (url.equals(old.info.getUrl()) && fileName.equals(old.info.getFileName())) {
                return 0;
            }
            deleteTask(taskId);
        }
        dir.mkdirs();
        SQLDownLoadInfo info = new SQLDownLoadInfo();
        info.setTaskID(taskId);
        info.setUrl(url);
        info.setFileName(fileName);
        info.setFilePath(new File(dir, fileName).getPath());
        keeper.saveTaskInfo(info);
        DownLoader task = new DownLoader(info, keeper);
        tasks.put(taskId, task);
        task.start(pool, supportBreakpoint);
        return 1;
    }

    public synchronized void startTask(String taskId) {
        DownLoader task = tasks.get(taskId);
        if (task != null) {
            dir.mkdirs();
            task.start(pool, supportBreakpoint);
        }
    }

    public synchronized void stopTask(String taskId) {
        DownLoader task = tasks.get(taskId);
        if (task != null) {
            task.stop();
        }
    }

    synchronized void stopAllTask() {
        for (DownLoader task : tasks.values()) {
            task.stop();
        }
    }

    /** Stops the task and forgets it: its record, its partial and its finished file. */
    public synchronized void deleteTask(String taskId) {
        DownLoader task = tasks.remove(taskId);
        if (task != null) {
            task.delete();
        }
    }

    /** The listener of that task (one per task; a new one replaces the last). */
    public synchronized void setSingleTaskListener(String taskId, DownLoadListener listener) {
        DownLoader task = tasks.get(taskId);
        if (task != null) {
            task.setListener(listener);
        }
    }

    public synchronized List<TaskInfo> getAllTask() {
        List<TaskInfo> list = new ArrayList<>();
        for (DownLoader task : tasks.values()) {
            list.add(new TaskInfo(task.info.getTaskID(), task.info.getFileSize(), task.info.getDownloadSize(),
                    task.isDownloading()));
        }
        return list;
    }

    /**
     * The path of the task's file when it is downloaded completely under that name, else "" (then
     * it has to be fetched).
     */
    public synchronized String downloadFile(String taskId, String fileName) {
        DownLoader task = tasks.get(taskId);
        if (task == null || task.isDownloading() || !fileName.equals(task.info.getFileName())) {
            return "";
        }
        File file = new File(task.info.getFilePath());
        if (file.isFile() && file.length() == task.info.getFileSize()) {
            return file.getPath();
        }
        return "";
    }
}
