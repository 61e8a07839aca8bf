/*
 * Holds one download task's id, its total and downloaded byte counts and whether it is
 * downloading; the id is fixed at construction and the other three change through the setters.
 */
package fusion.lm.communal.update;

/**
 * A snapshot of one download task, as DownLoadManager.getAllTask() lists it.
 */
public class TaskInfo {

    private final String taskID;
    private long fileSize;
    private long downFileSize;
    private boolean onDownloading;

    /**
     * Package-private, so only code in the update package creates these snapshots.
     */
    TaskInfo(String taskID, long fileSize, long downFileSize, boolean onDownloading) {
        this.taskID = taskID;
        this.fileSize = fileSize;
        this.downFileSize = downFileSize;
        this.onDownloading = onDownloading;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setDownFileSize(long downFileSize) {
        this.downFileSize = downFileSize;
    }

    public void setOnDownloading(boolean onDownloading) {
        this.onDownloading = onDownloading;
    }
}
