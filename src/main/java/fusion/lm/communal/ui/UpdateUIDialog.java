/*
 * Shows an update prompt built from a JSON string and drives downloading and installing the new
 * APK. onCreate parses the JSON into url, type, version and file name and takes the task id. The
 * download button asks for storage permission, then either hands the link to the browser or queues
 * the file with the shared download manager. The manager's callbacks reach the inner listener,
 * which turns them into messages for the handler, and only the handler touches the views. The
 * pause button's label holds the download state, so each click reads it to decide whether to stop,
 * resume, install or restart.
 */
package fusion.lm.communal.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fusion.lm.communal.primary.PolymerParams;
import fusion.lm.communal.update.DownLoadListener;
import fusion.lm.communal.update.DownLoadManager;
import fusion.lm.communal.update.DownLoadService;
import fusion.lm.communal.update.TaskInfo;
import fusion.lm.communal.update.dbcontrol.bean.SQLDownLoadInfo;
import fusion.lm.communal.utils.various.AppPermissionUtil;
import fusion.lm.communal.utils.various.CommonUtil;
import fusion.lm.communal.utils.various.FLogger;
import fusion.lm.communal.utils.various.ResUtils;
import fusion.lm.means.proxy.FusionCommonSdk;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUIDialog extends AlertDialog implements View.OnClickListener {

    /**
     * What-codes for the handler's messages; the listener callbacks send them and handleMessage
     * branches on them.
     */
    private final int START_DOWNLOAD = 1000; //下载
    private final int PROGRESS = 1001; //更新UI
    private final int DOWNLOAD_ERR = 1002; //下载失败
    private final int COMPLETE = 1003; //下载成功

    private RelativeLayout mProgressRl;
    private LinearLayout mPauseRl;
    private TextView mTitleTv;
    private TextView mMessageTv;
    private TextView mDownloadTipTv;
    private TextView mSpeedTv;
    private TextView mPercentTv;
    //进度条
    private ProgressBar mProgressBar;
    private TextView mPauseBtn;
    private TextView mAgainBtn;
    private ImageView mCloseBtn;
    private TextView mDownloadBtn;

    private String taskId;
    //下载管理器
    private DownLoadManager downLoadManager;
    //下载地址
    private String url;
    private String type;
    private String version;
    private String content;
    private boolean isLoading; // 是否正在下载
    private DownloadManagerListener downloadManagerListener; // 下载监听
    private String spread;
    /**
     * onCreate prepends the game version, so version "2.1" gives 2.1gameupdate.apk and each
     * version gets its own file.
     */
    private String apkFileName = "gameupdate.apk";
    /**
     * Total size in bytes, set by onProgress just before each PROGRESS message so the handler
     * divides by the current total.
     */
    private long fileLength; //下载文件总长度

    /**
     * Set only by onSuccess; while it is null the install branch of the pause button does nothing.
     */
    private SQLDownLoadInfo downLoadInfo;

    private Context mContext;

    /**
     * Leaves spread null, so onCreate dismisses the dialog at once; the same holds for the
     * one-argument constructor below.
     */
    protected UpdateUIDialog(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    public UpdateUIDialog(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * The only constructor that sets spread, the JSON onCreate needs to show anything; the dialog
     * style is looked up by name at run time.
     */
    public UpdateUIDialog(Context context, String spread) {
        super(context, ResUtils.getInstance().getStyleResIDByName("lm_updata_dialog"));
        this.spread = spread;
        this.mContext = context;
    }

    /**
     * Looks up every view by resource name, so it must run after setContentView, as onCreate does.
     * All four clickable views share onClick.
     */
    public void initView() {
        mTitleTv = (TextView) this.findViewById(ResUtils.getInstance().getIdResByName("fusion_dialog_download_title_tv"));
        mMessageTv = (TextView) this.findViewById(ResUtils.getInstance().getIdResByName("fusion_dialog_download_message_tv"));
        mDownloadTipTv = (TextView) this.findViewById(ResUtils.getInstance().getIdResByName("fusion_dialog_download_tip_tv"));
        mSpeedTv = (TextView) this.findViewById(ResUtils.getInstance().getIdResByName("fusion_dialog_download_speed_tv"));
        mPercentTv = (TextView) this.findViewById(ResUtils.getInstance().getIdResByName("fusion_dialog_download_percent_tv"));
        mCloseBtn = (ImageView) this.findViewById(ResUtils.getInstance().getIdResByName("fusion_dialog_download_close_btn"));

        mProgressBar = (ProgressBar) this.findViewById(ResUtils.getInstance().getIdResByName("fusion_download_progress_bar"));
        mProgressRl = (RelativeLayout) this.findViewById(ResUtils.getInstance().getIdResByName("fusion_dialog_progress"));
        mPauseRl = (LinearLayout) this.findViewById(ResUtils.getInstance().getIdResByName("fusion_dialog_pause"));
        mPauseBtn = (TextView) this.findViewById(ResUtils.getInstance().getIdResByName("fusion_dialog_pause_btn"));
        mAgainBtn = (TextView) this.findViewById(ResUtils.getInstance().getIdResByName("fusion_dialog_again_btn"));

        mDownloadBtn = (TextView) this.findViewById(ResUtils.getInstance().getIdResByName("fusion_dialog_download_btn"));

        mPauseBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
        mAgainBtn.setOnClickListener(this);
        mDownloadBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The label is the state: 暂停下载 while running, 继续下载 while paused, 安装游戏 when done, and any
        // other label, such as 重新下载 after an error, restarts the download.
        if (view == mPauseBtn) {
            if (mPauseBtn.getText().toString().equals("暂停下载")) {
                isLoading = false;
                mPauseBtn.setText("继续下载");
                downLoadManager.stopTask(taskId);
            } else if (mPauseBtn.getText().toString().equals("继续下载")) {
                isLoading = true;
                mPauseBtn.setText("暂停下载");
                downLoadManager.startTask(taskId);
            } else if (mPauseBtn.getText().toString().equals("安装游戏")) {
                if (downLoadInfo != null) {
                    // From Android O the user must allow this app to install packages; without
                    // that the settings screen opens and the user has to tap again.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        boolean hasInstallPermission = CommonUtil.isHasInstallPermissionWithO(mContext);
                        if (!hasInstallPermission) {
                            CommonUtil.startInstallPermissionSettingActivity(mContext);
                            return;
                        }
                    }
                    FLogger.d("fusion_lm_sdk", "path ==" + downLoadInfo.getFilePath());
                    CommonUtil.installNormal(mContext, downLoadInfo.getFilePath());
                }
            } else {
                // Deleting first drops the failed task so addTask creates a new one under the same
                // id, and the listener is attached again to that task.
                downLoadManager.deleteTask(taskId);
                downLoadManager.addTask(taskId, url, apkFileName);
                isLoading = true;
                mPauseBtn.setText("暂停下载");
                downLoadManager.startTask(taskId);
                downLoadManager.setSingleTaskListener(taskId, downloadManagerListener);
            }
        } else if (view == mCloseBtn) {
            // Exits the game rather than only closing the dialog; mContext must be an Activity or
            // this cast throws.
            FusionCommonSdk.getInstance().FusionExit((Activity) mContext);

        } else if (view == mDownloadBtn) {
            // The manager and listener are created only here, so the pause-button branches rely on
            // this button having been pressed first.
            downLoadManager = DownLoadService.getDownLoadManager();
            downLoadManager.setSupportBreakpoint(true);
            downloadManagerListener = new DownloadManagerListener();
            FLogger.d("fusion_lm_sdk", "mDownloadBtn ==");

            AppPermissionUtil.requestPermissions(mContext, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, new AppPermissionUtil.OnPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    // For type "1" the link goes to the browser instead of the manager.
                    if (!"1".equals(type)) {
                        isLoading = true;
                        // A non-empty path is treated as a finished file and installed directly;
                        // an empty one queues the download.
                        String filePath = downLoadManager.downloadFile(taskId, apkFileName);
                        if (TextUtils.isEmpty(filePath)) {
                            int status = downLoadManager.addTask(taskId, url, apkFileName);
                            FLogger.d("fusion_lm_sdk", "status ==" + status);
                            // A status of 1 from addTask skips startTask; any other status starts
                            // the task.
                            if (status != 1) {
                                downLoadManager.startTask(taskId);
                            }
                        } else {
                            mDownloadBtn.setText("安装游戏");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                boolean hasInstallPermission = CommonUtil.isHasInstallPermissionWithO(mContext);
                                if (!hasInstallPermission) {
                                    CommonUtil.startInstallPermissionSettingActivity(mContext);
                                    return;
                                }
                            }
                            FLogger.d("fusion_lm_sdk", "installNormal ==");

                            CommonUtil.installNormal(mContext, filePath);
                        }
                        // Attached in both manager branches so progress and completion callbacks
                        // reach this dialog.
                        downLoadManager.setSingleTaskListener(taskId, downloadManagerListener);
                    } else {
                        CommonUtil.useBrowserDownApk(mContext, url);
                    }
                }

                @Override
                public void onPermissionDenied() {
                    // Without storage permission the browser downloads the file instead.
                    CommonUtil.useBrowserDownApk(mContext, url);
                }
            });
        }
    }

    /**
     * Created with the looper of the thread that constructs the dialog; the listener posts here so
     * view changes happen on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == START_DOWNLOAD) {
                // Swaps the prompt text and download button for the progress bar and pause
                // controls.
                mProgressRl.setVisibility(View.VISIBLE);
                mMessageTv.setVisibility(View.GONE);
                mDownloadBtn.setVisibility(View.GONE);
                mPauseRl.setVisibility(View.VISIBLE);
            } else if (msg.what == PROGRESS) {
                // Bytes become megabytes rounded to two decimals: 5,242,880 loaded gives 5.0 and a
                // fileLength of 20,971,520 gives 20.0, so percent is 0.25, shown as 25.0% and
                // 5.0M/20.0M.
                float loaded = (float) ((float) Math.round(Long.valueOf(msg.obj.toString()) / 1024.0 / 1024.0 * 100) / 100.0);
                float allSize = (float) ((float) Math.round(fileLength / 1024.0 / 1024.0 * 100) / 100.0);
                float percent = loaded / allSize;
                FLogger.d("fusion_lm_sdk", "loaded==" + loaded + ",allSize==" + allSize + ",percent==" + percent);
                DecimalFormat df = new DecimalFormat("0.0");// 格式化小数，不足的补0

                percent = percent * 100;
                String percentText = df.format(percent);// 返回的是String类型的
                mPercentTv.setText(percentText + "%");
                mSpeedTv.setText(loaded + "M/" + allSize + "M");
                // The cast truncates, so 25.9 percent sets the bar to 25.
                mProgressBar.setProgress((int) percent);
            } else if (msg.what == DOWNLOAD_ERR) {
                isLoading = false;
                // This label sends the next pause-button click into the restart branch.
                mPauseBtn.setText("重新下载");
            } else if (msg.what == COMPLETE) {
                // Installs at once; the label lets the user start the install again from the pause
                // button later.
                mPauseBtn.setText("安装游戏");
                String filePath = msg.obj.toString();
                CommonUtil.installNormal(mContext, filePath);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResUtils.getInstance().getLayoutResByName("fusion_lmsdk_dialog_update"));
        // Started here so the service is running before any click calls
        // DownLoadService.getDownLoadManager.
        mContext.startService(new Intent(mContext, DownLoadService.class));
        // Back presses and outside touches do not close the prompt; only the close button or a
        // dismiss ends it.
        this.setCancelable(false);
        initView();
        if (TextUtils.isEmpty(spread)) {
            // Posted so the dismissal runs after onCreate returns rather than in the middle of it.
            handler.post(this::dismiss);
        } else {
            try {
                JSONObject spreadObj = new JSONObject(spread);
                // link, type and game_version are required and a missing one throws, which
                // dismisses the dialog; content is optional and defaults to empty.
                url = spreadObj.getString("link");
                type = spreadObj.getString("type");
                content = spreadObj.has("content") ? spreadObj.getString("content") : "";
                version = spreadObj.getString("game_version");
                apkFileName = version + apkFileName;
                mTitleTv.setText("发现新版本" + version);
                // With no content the layout's default message stays in place.
                if (!TextUtils.isEmpty(content)) {
                    mMessageTv.setText(content);
                    mMessageTv.setMovementMethod(ScrollingMovementMethod.getInstance());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                handler.post(this::dismiss);
            }
        }
        // The game id serves as the task id, so every manager call for this update uses the same
        // id.
        taskId = PolymerParams.getInstance().getFusionGameId();

    }

    /**
     * Touches no views; each callback hands its result to the handler as a message.
     */
    private class DownloadManagerListener implements DownLoadListener {
        @Override
        public void onError(SQLDownLoadInfo downloadInfo) {
            FLogger.d("fusion_lm_sdk", "onError===");
            // A message is sent only when a task with the callback's id is found in the manager's
            // list.
            List<TaskInfo> list = downLoadManager.getAllTask();
            for (TaskInfo task : list) {
                // 找到对应的任务并标记为下载失败
                if (task.getTaskID().equals(downloadInfo.getTaskID())) {
                    task.setOnDownloading(false);
                    Message msg = handler.obtainMessage();
                    msg.what = DOWNLOAD_ERR;
                    msg.obj = "onDownloadErr";
                    handler.sendMessage(msg);
                    break;
                }
            }
        }

        @Override
        public void onProgress(SQLDownLoadInfo downloadInfo, boolean isSupportBreakpoint) {
            FLogger.d("fusion_lm_sdk", "onProgress===");
            List<TaskInfo> list = downLoadManager.getAllTask();
            for (TaskInfo task : list) {
                // 如果id相等则更新进度条
                if (task.getTaskID().equals(downloadInfo.getTaskID())) {
                    // Copies the sizes into the manager's task entry and stores the total in
                    // fileLength before sending, so the handler divides by it.
                    task.setDownFileSize(downloadInfo.getDownloadSize());
                    task.setFileSize(downloadInfo.getFileSize());
                    fileLength = downloadInfo.getFileSize();
                    Message msg = handler.obtainMessage();
                    msg.what = PROGRESS;
                    msg.obj = downloadInfo.getDownloadSize();
                    handler.sendMessage(msg);
                    break;
                }
            }
        }

        @Override
        public void onStart(SQLDownLoadInfo downloadInfo) {
            FLogger.d("fusion_lm_sdk", "onStart===");
            Message msg = handler.obtainMessage();
            msg.what = START_DOWNLOAD;
            msg.obj = "onStartDownload";
            handler.sendMessage(msg);
        }

        @Override
        public void onStop(SQLDownLoadInfo downloadInfo, boolean isSupportBreakpoint) {
            FLogger.d("fusion_lm_sdk", "onStop===");
        }

        @Override
        public void onSuccess(SQLDownLoadInfo downloadInfo) {
            FLogger.d("fusion_lm_sdk", "onSuccess===");
            // Stored before the search, so the install branch has the path even if no task
            // matches.
            downLoadInfo = downloadInfo;
            List<TaskInfo> list = downLoadManager.getAllTask();
            for (TaskInfo task : list) {
                if (task.getTaskID().equals(downloadInfo.getTaskID())) {
                    Message msg = handler.obtainMessage();
                    msg.what = COMPLETE;
                    msg.obj = downloadInfo.getFilePath();
                    handler.sendMessage(msg);
                    break;
                }
            }
        }
    }
}
