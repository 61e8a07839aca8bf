package com.ds.channel;

import android.app.Activity;
import android.app.Application;
import android.widget.Toast;

import com.ds.game.sdk.DsPayParams;
import com.ds.game.sdk.DsUserExtraData;
import com.ds.gamesdk.dialog.ExitDiglogFragment;
import com.ds.gamesdk.log.Log;

/**
 * One outside channel's SDK. SdkManager loads the subclass named in the DS_CHANNEL_SDK meta-data
 * and hands it the Ds SDK's calls; it answers through the OnSdkListener given to initTargetSdk.
 */
public abstract class BaseMainSdk {

    private static final String TAG = "DsChannel";

    /**
     * The activity of the last login; role reports go through it.
     */
    protected Activity mActivity;

    /**
     * Runs with the Application, before initTargetSdk.
     */
    public abstract void applicationOnCreate(Application context);

    public abstract void initTargetSdk(Activity activity, OnSdkListener listener);

    public abstract void loginSDK(Activity activity);

    public abstract void logoutSdk(Activity activity);

    public abstract void submitRoleSdk(DsUserExtraData extraData);

    public abstract void paySdk(Activity activity, DsPayParams orderBean);

    /**
     * Answers the listener with 34 when the player leaves the game, 35 otherwise.
     */
    public abstract void exitGameSdk(Activity activity, ExitDiglogFragment.DsExitListener listener);

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onDestroy();

    protected void showLog(String msg) {
        Log.i(TAG, getClass().getSimpleName() + ": " + msg);
    }

    /**
     * Shown over the activity of the last login.
     */
    protected void showToast(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }
}
