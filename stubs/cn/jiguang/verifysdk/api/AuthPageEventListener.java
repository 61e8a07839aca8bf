/*
 * Stand-in for the Jiguang verification SDK's AuthPageEventListener (not the real SDK): auth page
 * events (1 page closed, 2 page shown, 8 login button clicked).
 */
package cn.jiguang.verifysdk.api;

public interface AuthPageEventListener {
    void onEvent(int cmd, String msg);
}
