/*
 * Stand-in for the Jiguang push SDK's JPushMessage (not the real SDK): the result of a tag, alias
 * or mobile-number operation, carrying what the stand-in receiver was sent.
 */
package cn.jpush.android.api;

import android.os.Bundle;

public class JPushMessage {
    private final Bundle extras;

    public JPushMessage(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public String toString() {
        return "JPushMessage{sequence=" + extras.getInt("sequence") + "} " + extras;
    }
}
