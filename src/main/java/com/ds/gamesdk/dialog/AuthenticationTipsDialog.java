package com.ds.gamesdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.ds.gamesdk.utils.DsUtils;

/**
 * Real-name reminder before a paid action (layout ds_dialog_authenticationtips). "去实名认证" opens
 * AuthenticationDialog; unless the dialog is in focus mode (verification required) the player may also go on
 * ("继续支付"). The callback hears which was chosen.
 */
public class AuthenticationTipsDialog extends BaseDialogFragment implements View.OnClickListener {

    /** The tips for paying (setTips). */
    public static final int TIPS_PAY = 1;

    public interface CallBack {
        void onNext(boolean isContinue);
    }

    private boolean isFocus;
    private int tips;
    private CallBack callBack;
    private View btn_continue;
    private View btn_authentication;

    public AuthenticationTipsDialog() {
        setCancelable(false);
    }

    /** true: verification is required, there is no way on. */
    public void setFocus(boolean isFocus) {
        this.isFocus = isFocus;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /** What the player was about to do: TIPS_PAY for paying, anything else for playing. */
    public void setTips(int tips) {
        this.tips = tips;
    }

    @Override
    public String getLayoutId() {
        return "ds_dialog_authenticationtips";
    }

    @Override
    public void initView(View view) {
        String action = tips == TIPS_PAY ? "充值" : "进行游戏";
        TextView tv_content = (TextView) view.findViewById(DsUtils.addRInfo("id", "ds_tv_dialog_content"));
        tv_content.setText(isFocus
                ? "根据国家相关规定，未实名认证的用户不能" + action + "，请先完成实名认证。"
                : "您还未完成实名认证，根据国家相关规定，请尽快完成实名认证后再" + action + "。");
        btn_continue = view.findViewById(DsUtils.addRInfo("id", "ds_tv_dialog_right"));
        btn_continue.setVisibility(isFocus ? View.GONE : View.VISIBLE);
        btn_continue.setOnClickListener(this);
        btn_authentication = view.findViewById(DsUtils.addRInfo("id", "ds_tv_dialog_lift"));
        btn_authentication.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        dismiss();
        if (view == btn_authentication) {
            AuthenticationDialog.getAuthenticationDialog().showDialog(false);
        }
        if (callBack != null) {
            callBack.onNext(view == btn_continue);
        }
    }
}
