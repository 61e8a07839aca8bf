/*
 * Callbacks a page uses to report confirm, cancel and agreement taps.
 */
package com.ds.gamesdk.dialog.callback;

public interface IPageClickListener {
    /**
     * 确定按钮回调
     */
    void onComfirm();

    /**
     * 取消按钮回调
     */
    void onCancel();

    /**
     * 协议点击回调
     */
    void onAgreement(int type);
}
