/*
 * Stand-in for the Jiguang push SDK's JPushMessageReceiver (not the real SDK): the app's receiver
 * extends it; onReceive hands each message the stand-in JPushInterface (or a test acting as the
 * push server) sends to the handler for its kind. The handlers do nothing here.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String KIND = "stand_in_kind";
    public static final String KIND_TAG = "tag";
    public static final String KIND_CHECK_TAG = "check_tag";
    public static final String KIND_ALIAS = "alias";
    public static final String KIND_MOBILE = "mobile";
    public static final String KIND_MESSAGE = "message";
    public static final String KIND_NOTIFY_ARRIVED = "notify_arrived";
    public static final String KIND_NOTIFY_OPENED = "notify_opened";
    public static final String KIND_NOTIFY_DISMISS = "notify_dismiss";
    public static final String KIND_REGISTER = "register";
    public static final String KIND_CONNECTED = "connected";
    public static final String KIND_COMMAND = "command";
    public static final String KIND_MULTI_ACTION = "multi_action";
    public static final String KIND_SETTINGS_CHECK = "settings_check";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle b = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        String kind = b.getString(KIND, "");
        switch (kind) {
            case KIND_TAG: onTagOperatorResult(context, new JPushMessage(b)); break;
            case KIND_CHECK_TAG: onCheckTagOperatorResult(context, new JPushMessage(b)); break;
            case KIND_ALIAS: onAliasOperatorResult(context, new JPushMessage(b)); break;
            case KIND_MOBILE: onMobileNumberOperatorResult(context, new JPushMessage(b)); break;
            case KIND_MESSAGE: onMessage(context, new CustomMessage(b)); break;
            case KIND_NOTIFY_ARRIVED: onNotifyMessageArrived(context, new NotificationMessage(b)); break;
            case KIND_NOTIFY_OPENED: onNotifyMessageOpened(context, new NotificationMessage(b)); break;
            case KIND_NOTIFY_DISMISS: onNotifyMessageDismiss(context, new NotificationMessage(b)); break;
            case KIND_REGISTER: onRegister(context, b.getString("registration_id")); break;
            case KIND_CONNECTED: onConnected(context, b.getBoolean("connected")); break;
            case KIND_COMMAND: onCommandResult(context, new CmdMessage(b)); break;
            case KIND_MULTI_ACTION: onMultiActionClicked(context, intent); break;
            case KIND_SETTINGS_CHECK: onNotificationSettingsCheck(context, b.getBoolean("is_on"), b.getInt("source")); break;
            default: break;
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
    }

    public void onMessage(Context context, CustomMessage message) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onCommandResult(Context context, CmdMessage message) {
    }

    public void onMultiActionClicked(Context context, Intent intent) {
    }

    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
    }
}
