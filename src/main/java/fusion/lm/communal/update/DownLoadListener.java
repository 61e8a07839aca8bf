package fusion.lm.communal.update;

import fusion.lm.communal.update.dbcontrol.bean.SQLDownLoadInfo;

/**
 * What a download task reports, on the task's download thread.
 */
public interface DownLoadListener {

    /** The task began (or resumed). */
    void onStart(SQLDownLoadInfo downloadInfo);

    /** More bytes arrived: downloadInfo.getDownloadSize() of downloadInfo.getFileSize(). */
    void onProgress(SQLDownLoadInfo downloadInfo, boolean isSupportBreakpoint);

    /** The task was stopped; with breakpoint support a later start goes on from here. */
    void onStop(SQLDownLoadInfo downloadInfo, boolean isSupportBreakpoint);

    /** The download failed (network, HTTP status, short answer). */
    void onError(SQLDownLoadInfo downloadInfo);

    /** The file is complete at downloadInfo.getFilePath(). */
    void onSuccess(SQLDownLoadInfo downloadInfo);
}
