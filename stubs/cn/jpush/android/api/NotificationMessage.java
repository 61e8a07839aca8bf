/*
 * Stand-in for the Jiguang push SDK's NotificationMessage (not the real SDK): a notification, carrying what the
 * stand-in receiver was sent.
 */
package cn.jpush.android.api;

import android.os.Bundle;

public class NotificationMessage {
    private final Bundle extras;

    public NotificationMessage(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public String toString() {
        return "NotificationMessage" + extras;
    }
}
