/*
 * Stand-in for the Jiguang verification SDK's LoginSettings (not the real SDK): what loginAuth was
 * asked to do.
 */
package cn.jiguang.verifysdk.api;

public class LoginSettings {
    public boolean autoFinish;
    public int timeout;
    public AuthPageEventListener authPageEventListener;

    public void setAutoFinish(boolean autoFinish) {
        this.autoFinish = autoFinish;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setAuthPageEventListener(AuthPageEventListener listener) {
        this.authPageEventListener = listener;
    }
}
