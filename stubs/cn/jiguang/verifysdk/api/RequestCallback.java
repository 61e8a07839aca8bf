/*
 * Stand-in for the Jiguang verification SDK's RequestCallback (not the real SDK).
 */
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {
    void onResult(int code, T result);
}
