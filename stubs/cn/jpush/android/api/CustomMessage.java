/*
 * Stand-in for the Jiguang push SDK's CustomMessage (not the real SDK): a custom (in-app)
 * message, built by the stand-in receiver from what was sent.
 */
package cn.jpush.android.api;

import android.os.Bundle;

public class CustomMessage {
    public final String messageId;
    public final String title;
    public final String message;
    public final String extra;

    public CustomMessage(Bundle b) {
        messageId = b.getString("msg_id");
        title = b.getString("title");
        message = b.getString("message");
        extra = b.getString("extra");
    }

    @Override
    public String toString() {
        return "CustomMessage{messageId=" + messageId + ", title=" + title + ", message=" + message + ", extra=" + extra + "}";
    }
}
