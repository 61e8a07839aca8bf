/*
 * Stand-in for the lm platform's channel SDK (cn.lm.sdk.GameSdk), which can't be had: a
 * PolymerChannelSdk that records what it is asked (calls) and answers plainly through the
 * listeners it is handed. Login answers with the account a test named (login(uid, token)), or
 * fails when none is named; pay answers unpaid unless a test said otherwise (payAnswer(true));
 * exit is confirmed.
 */
package cn.lm.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import fusion.lm.communal.primary.PolymerChannelSdk;
import fusion.lm.communal.primary.listenercallbacks.dialogListener;
import fusion.lm.communal.primary.listenercallbacks.initListener;
import fusion.lm.communal.primary.listenercallbacks.loginStateListener;
import fusion.lm.communal.primary.listenercallbacks.payListener;
import fusion.lm.means.proxy.FusionPayParams;
import fusion.lm.means.proxy.FusionUserExtraData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameSdk extends PolymerChannelSdk {

    /** Every call the fusion layer made, by name, in order. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static String loginUid;
    private static String loginToken;
    private static boolean paid;

    private loginStateListener loginListener;

    /** The account the next logins answer with; null uid makes them fail. */
    public static void login(String uid, String token) {
        loginUid = uid;
        loginToken = token;
    }

    public static void payAnswer(boolean isPaid) {
        paid = isPaid;
    }

    @Override
    public int getChannelId() {
        return 2001;
    }

    @Override
    public String getChannelName() {
        return "lm";
    }

    @Override
    public String getChannelVersion() {
        return "1.0.0";
    }

    @Override
    protected void initChannel(Activity activity, initListener listener) {
        calls.add("initChannel");
        listener.initSuc(null);
    }

    @Override
    protected void loginChannel(Activity activity, loginStateListener listener) {
        calls.add("loginChannel");
        loginListener = listener;
        if (loginUid == null) {
            listener.onLoginFailed("no account");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("uid", loginUid);
        map.put("token", loginToken);
        listener.onLoginSuc(map, null);
    }

    @Override
    protected void logoutChannel(Activity activity, boolean relogin) {
        calls.add("logoutChannel");
        if (loginListener != null) loginListener.onLogout(relogin);
    }

    @Override
    protected void payChannel(Activity activity, FusionPayParams params, payListener listener) {
        calls.add("payChannel " + params.getFusionOrder().getOrder_id());
        if (paid) {
            listener.onPaySuc("paid");
        } else {
            listener.onPayFail("unpaid");
        }
    }

    @Override
    protected void submitChannelData(Activity activity, FusionUserExtraData params) {
        calls.add("submitChannelData " + params.getDataType());
    }

    @Override
    protected boolean exitChannel(Activity activity, dialogListener listener) {
        calls.add("exitChannel");
        listener.clickConfirm();
        return true;
    }

    @Override
    protected void onCreate(Application application) {
        calls.add("onCreate");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult");
    }

    @Override
    public void onBackPressed(Activity activity) {
        calls.add("onBackPressed");
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        calls.add("onConfigurationChanged");
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        calls.add("onNewIntent");
    }

    @Override
    public void onPause(Activity activity) {
        calls.add("onPause");
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        calls.add("onRequestPermissionsResult");
    }

    @Override
    public void onRestart(Activity activity) {
        calls.add("onRestart");
    }

    @Override
    public void onResume(Activity activity) {
        calls.add("onResume");
    }

    @Override
    public void onStart(Activity activity) {
        calls.add("onStart");
    }

    @Override
    public void onStop(Activity activity) {
        calls.add("onStop");
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        calls.add("onWindowFocusChanged");
    }
}
