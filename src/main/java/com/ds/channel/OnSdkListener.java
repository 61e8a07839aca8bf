package com.ds.channel;

/**
 * A channel SDK's answers, as its BaseMainSdk hands them to SdkManager. Codes: 0 success, 1
 * failure, 2 cancelled.
 */
public interface OnSdkListener {

    void onInitResult(int code, String msg);

    /**
     * On 0, the channel's uid, nickname and session, which the Ds server then checks.
     */
    void onLoginReuslt(int code, String uid, String userName, String session);

    void onPayResult(int code, String orderId, String msg);
}
