/*
 * Stand-in for the Jiguang push SDK's CmdMessage (not the real SDK): a command result, carrying what the
 * stand-in receiver was sent.
 */
package cn.jpush.android.api;

import android.os.Bundle;

public class CmdMessage {
    private final Bundle extras;

    public CmdMessage(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public String toString() {
        return "CmdMessage" + extras;
    }
}
