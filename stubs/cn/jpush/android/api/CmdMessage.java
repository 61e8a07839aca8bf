/*
 * Stand-in for the Jiguang push SDK's CmdMessage (not the real SDK): a command result, built by
 * the stand-in receiver from what was sent.
 */
package cn.jpush.android.api;

import android.os.Bundle;

public class CmdMessage {
    public final int cmd;
    public final int errorCode;
    public final String msg;

    public CmdMessage(Bundle b) {
        cmd = b.getInt("cmd");
        errorCode = b.getInt("error_code");
        msg = b.getString("msg");
    }

    @Override
    public String toString() {
        return "CmdMessage{cmd=" + cmd + ", errorCode=" + errorCode + ", msg=" + msg + "}";
    }
}
