/*
 * Stand-in for the Jiguang verification SDK's VerifyListener (not the real SDK): token and login
 * results.
 */
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
