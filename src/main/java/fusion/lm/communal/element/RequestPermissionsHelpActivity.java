/*
 * Runs a runtime-permission request inside a short-lived activity and reports the result to one
 * listener. start puts the permission array and a go-to-settings flag into the intent and parks
 * the listener in a static field. onCreate moves that listener into the instance, clears the
 * static field and checks the permissions. If every one is already granted, it reports success and
 * finishes at once. Otherwise the outcome comes from the system dialog's answer, a return with
 * request code 110, or a restart, and onPermissionGranted or onPermissionDenied is called before
 * the activity finishes.
 */
package fusion.lm.communal.element;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import fusion.lm.communal.utils.various.AppPermissionUtil;
import fusion.lm.communal.utils.various.FLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Activity utils to help you deal with permission things
 * All you need to do is call RequestPermissionsHelpActivity.start
 */
public class RequestPermissionsHelpActivity extends Activity {
    /**
     * Intent extra keys written by start and read back in getIntentData.
     */
    private final static String EXTRA_GO_SETTING = "goSetting";
    private final static String EXTRA_PERMISSION = "permissions";
    /**
     * Request code passed to requestPermissions; requestPermissionsResult ignores results that
     * carry any other code.
     */
    private final int PERMISSION_REQUESTCODE = 100;

    /**
     * Permissions found not granted by the latest check. It is rebuilt from empty in setPermission
     * and onActivityResult, and only its size or emptiness is used.
     */
    List<String> mPermissionList = new ArrayList<>();
    /**
     * When true, a denial shows AppPermissionUtil's permission dialog instead of reporting
     * onPermissionDenied and finishing.
     */
    private boolean askGoSetting = false;
    private String[] permissions;
    private AppPermissionUtil.OnPermissionListener mOnPermissionListener;


    /**
     * Hand-off slot between the static start method and the instance its intent creates.
     * getIntentData takes the value and sets the field back to null, so it is read once.
     */
    private static AppPermissionUtil.OnPermissionListener transferOnPermissionListener;

    /**
     * Returns, in input order, the permissions whose check yields PERMISSION_DENIED. For example,
     * {CAMERA} with the camera not granted gives [CAMERA].
     */
    private List<String> getDeniedPermissions(String[] permissions){
        List<String> needRequestPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission)
                    == PackageManager.PERMISSION_DENIED) {
                needRequestPermissionList.add(permission);
            }
        }
        return needRequestPermissionList;
    }

    /**
     * Called once per launch from onCreate. It reads the listener before the extras and throws
     * when the array is null or empty, so callers must pass at least one permission. It then goes
     * straight into setPermission.
     */
    private void getIntentData() {
        mOnPermissionListener = transferOnPermissionListener;
        transferOnPermissionListener = null;
        permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSION);
        askGoSetting = getIntent().getBooleanExtra(EXTRA_GO_SETTING, false);
        if (permissions == null || permissions.length <= 0) {
            throw new NullPointerException("申请的权限列表不能为空！");
        }
        setPermission();
    }

    /**
     * 动态获取权限
     */
    private void setPermission() {
        mPermissionList.clear();//清空已经允许的没有通过的权限

        //逐个判断你要的权限是否已经通过
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);//添加还未授予的权限
            }
        }

        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            // The whole original array is requested, not just mPermissionList, so grantResults
            // lines up with the caller's permissions.
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUESTCODE);
        } else {
            // Nothing needs asking: success is reported and the activity closes without showing
            // any dialog.
            if (mOnPermissionListener != null) {
                mOnPermissionListener.onPermissionGranted();
            }

            if (!isFinishing()) {
                finish();
            }
        }
    }


    /**
     * Same as the four-argument start with goSetting false, so a denial goes straight to the
     * listener.
     */
    public static void start(final Context context, final String[] permissions, AppPermissionUtil.OnPermissionListener listener) {

        start(context, permissions, false, listener);
    }

    public static void start(final Context context, final String[] permissions, boolean goSetting, AppPermissionUtil.OnPermissionListener listener) {
        Intent intent = new Intent(context, RequestPermissionsHelpActivity.class);
        intent.putExtra(EXTRA_PERMISSION, permissions);
        intent.putExtra(EXTRA_GO_SETTING, goSetting);
        // NEW_TASK lets a non-activity context, such as an application context, start this
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Stored after startActivity, which only queues the launch. When start is called on the
        // main thread, onCreate runs later on that thread and still finds the listener.
        transferOnPermissionListener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FLogger.e("RequestPermissionsHelpActivity", "onCreate");
        getIntentData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FLogger.e("RequestPermissionsHelpActivity", "onRequestPermissionsResult");
        requestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * True when every entry is PERMISSION_GRANTED; an empty array also yields true. For {GRANTED,
     * DENIED} the loop returns false at the second entry.
     */
    private static boolean verifyPermissions(int[] grantResults) {
        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @SuppressLint("MissingPermission")
    public void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (PERMISSION_REQUESTCODE == requestCode) {
            // A null or empty array (an interrupted request) counts as a denial.
            boolean hasPermissionDismiss = grantResults == null || grantResults.length == 0;
            if (!hasPermissionDismiss) {
                // A single denied entry marks the whole request as denied; for results {GRANTED,
                // DENIED, GRANTED} the flag ends true.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        //这些权限被用户总是拒绝
                        hasPermissionDismiss = true;
                    }
                }
            }
            if (hasPermissionDismiss) {
                FLogger.e("hasPermissionDismiss:", String.valueOf(hasPermissionDismiss));
                // No listener call and no finish happen on this path. Only a later
                // onActivityResult with code 110, or onRestart, reports an outcome.
                if (askGoSetting) {
                    AppPermissionUtil.showPermissionDialog(this);
                } else {
                    if (mOnPermissionListener != null) {
                        mOnPermissionListener.onPermissionDenied();
                    }
                    if (!isFinishing())
                        finish();

                }
            } else {

                // Only logs the SDK level when one permission was granted; it does not change the
                // outcome.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    FLogger.e("Build.VERSION: ", String.valueOf(Build.VERSION.SDK_INT));
                }
                if (mOnPermissionListener != null) {
                    mOnPermissionListener.onPermissionGranted();
                }
                if (!isFinishing())
                    finish();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FLogger.e("RequestPermissionsHelpActivity", String.format(Locale.getDefault(),
                "onActivityResult:%d %d %s", requestCode, resultCode, data == null ? "data is null" : data.toString()));
        // Cleared for every request code but refilled only for code 110.
        mPermissionList.clear();//清空已经允许的没有通过的权限
        // Only request code 110 is handled. The permissions are checked again, the listener is
        // told granted if none are missing and denied otherwise, and the activity finishes; other
        // codes leave it open.
        if (requestCode == 110) {

            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permissions[i]);//添加还未授予的权限
                }
            }

            if (mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
                if (mOnPermissionListener != null) {
                    mOnPermissionListener.onPermissionGranted();
                }
            } else {//权限被用户拒绝了
                if (mOnPermissionListener != null) {
                    mOnPermissionListener.onPermissionDenied();
                }
            }
            if (!isFinishing())
                finish();
        }


    }


    @Override
    protected void onResume() {
        super.onResume();
        FLogger.e("RequestPermissionsHelpActivity", "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the listener reference so no callback fires after the activity is gone.
        mOnPermissionListener = null;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FLogger.e("tPermissionsActivity", "RequestPermissionsHelpActivity --- onRestart");
        // Coming back to this activity checks again. If all permissions are now granted, the
        // listener is told and the activity finishes; otherwise the system request is shown again.
        mPermissionList.clear();//清空已经允许的没有通过的权限
        setPermission();
    }

}
