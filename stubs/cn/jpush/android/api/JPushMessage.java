/*
 * Stand-in for the Jiguang push SDK's JPushMessage (not the real SDK): the result of a tag, alias
 * or mobile-number operation, built by the stand-in receiver from what was sent.
 */
package cn.jpush.android.api;

import android.os.Bundle;

public class JPushMessage {
    public final int sequence;
    public final int errorCode;
    public final String alias;
    public final java.util.List<String> tags;
    public final String mobileNumber;

    public JPushMessage(Bundle b) {
        sequence = b.getInt("sequence");
        errorCode = b.getInt("error_code");
        alias = b.getString("alias");
        tags = b.getStringArrayList("tags");
        mobileNumber = b.getString("mobile_number");
    }

    @Override
    public String toString() {
        return "JPushMessage{sequence=" + sequence + ", errorCode=" + errorCode + ", alias=" + alias
                + ", tags=" + tags + ", mobileNumber=" + mobileNumber + "}";
    }
}
