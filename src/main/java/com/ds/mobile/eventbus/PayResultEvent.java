package com.ds.mobile.eventbus;

/**
 * Posted on the EventBus when a payment ends: code 10 paid, 11 failed, 33 cancelled (Constants.PAYRESULTEND when
 * the pay app's answer is not known), msg the text shown for it.
 */
public class PayResultEvent {

    private final int code;
    private final String msg;

    public PayResultEvent(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
