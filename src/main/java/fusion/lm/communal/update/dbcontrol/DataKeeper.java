/*
 * Stores download tasks in one SQLite table keyed by task id, so they outlive the process.
 * saveTaskInfo inserts or overwrites a row, deleteTaskInfo removes one, and getAllTaskInfo reads
 * every row back into SQLDownLoadInfo beans. All three methods are synchronized on the helper, so
 * calls through one instance run one at a time.
 */
package fusion.lm.communal.update.dbcontrol;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import fusion.lm.communal.update.dbcontrol.bean.SQLDownLoadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The download tasks' table (fusion_lm_download.db), so that a new DownLoadManager knows the tasks
 * of an earlier one. Values always go in as bound parameters.
 */
public class DataKeeper extends SQLiteOpenHelper {

    private static final String DB_NAME = "fusion_lm_download.db";
    private static final String TABLE = "downloadinfo";

    public DataKeeper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // taskID is the primary key, which is what lets saveTaskInfo's INSERT OR REPLACE overwrite
        // a task instead of adding a second row for it.
        db.execSQL("CREATE TABLE " + TABLE + " (taskID TEXT PRIMARY KEY, url TEXT, fileName TEXT, filePath TEXT,"
                + " fileSize INTEGER, downloadSize INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void saveTaskInfo(SQLDownLoadInfo info) {
        // Saving a taskID that is already present replaces its whole row, so a first save and a
        // later progress update are the same call.
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO " + TABLE
                        + " (taskID, url, fileName, filePath, fileSize, downloadSize) VALUES (?, ?, ?, ?, ?, ?)",
                new Object[]{info.getTaskID(), info.getUrl(), info.getFileName(), info.getFilePath(),
                        info.getFileSize(), info.getDownloadSize()});
    }

    public synchronized void deleteTaskInfo(String taskID) {
        getWritableDatabase().execSQL("DELETE FROM " + TABLE + " WHERE taskID = ?", new Object[]{taskID});
    }

    public synchronized List<SQLDownLoadInfo> getAllTaskInfo() {
        List<SQLDownLoadInfo> list = new ArrayList<>();
        // try-with-resources closes the cursor even if reading a row throws; the column indices
        // below follow this SELECT's order, and an empty table gives an empty list.
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT taskID, url, fileName, filePath, fileSize, downloadSize FROM " + TABLE, null)) {
            while (cursor.moveToNext()) {
                SQLDownLoadInfo info = new SQLDownLoadInfo();
                info.setTaskID(cursor.getString(0));
                info.setUrl(cursor.getString(1));
                info.setFileName(cursor.getString(2));
                info.setFilePath(cursor.getString(3));
                info.setFileSize(cursor.getLong(4));
                info.setDownloadSize(cursor.getLong(5));
                list.add(info);
            }
        }
        return list;
    }
}
