/*
 * Stand-in for the Jiguang push SDK's CustomMessage (not the real SDK): a custom (in-app) message, carrying what the
 * stand-in receiver was sent.
 */
package cn.jpush.android.api;

import android.os.Bundle;

public class CustomMessage {
    private final Bundle extras;

    public CustomMessage(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public String toString() {
        return "CustomMessage" + extras;
    }
}
