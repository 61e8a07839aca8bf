/*
 * Stand-in for the Jiguang push SDK's NotificationMessage (not the real SDK): a notification,
 * built by the stand-in receiver from what was sent.
 */
package cn.jpush.android.api;

import android.os.Bundle;

public class NotificationMessage {
    public final String msgId;
    public final String notificationTitle;
    public final String notificationContent;
    public final String notificationExtras;

    public NotificationMessage(Bundle b) {
        msgId = b.getString("msg_id");
        notificationTitle = b.getString("title");
        notificationContent = b.getString("content");
        notificationExtras = b.getString("extra");
    }

    @Override
    public String toString() {
        return "NotificationMessage{msgId=" + msgId + ", title=" + notificationTitle + ", content=" + notificationContent
                + ", extras=" + notificationExtras + "}";
    }
}
