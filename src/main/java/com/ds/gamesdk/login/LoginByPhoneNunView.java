/*
 * A login page for phone number and SMS code. onClick handles the switch to account login first,
 * then needs a non-empty trimmed phone number for both other buttons. The code button hands the
 * number to CountDownTimerButton.sendCode; the login button also needs a code and then posts
 * phone_login. On success an answer with isNew 1 is reported to the ad side and to MyReportUtil
 * before LoginControl takes the login with an empty password.
 */
package com.ds.gamesdk.login;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ds.ad.ReportAdFactory;
import com.ds.gamesdk.LoginControl;
import com.ds.gamesdk.login.inter.IClickCallback;
import com.ds.gamesdk.net.http.Callback;
import com.ds.gamesdk.net.http.HttpUtils;
import com.ds.gamesdk.net.model.LoginReturn;
import com.ds.gamesdk.utils.DsUtils;
import com.ds.gamesdk.widget.CountDownTimerButton;
import com.ds.gamesdk.widget.CustomEditText;
import com.ds.report.MyReportUtil;

/**
 * Phone login (layout ds_login_phone_page): the server sends an SMS code to the phone, the code logs in. A
 * phone the server did not know makes a new account, reported as a phone register.
 */
public class LoginByPhoneNunView extends LinearLayout implements View.OnClickListener {

    private final IClickCallback mCallback;
    private final CustomEditText et_phone;
    private final CustomEditText et_code;
    private final CountDownTimerButton btn_get_code;
    private final View btn_login;
    private final View tv_account_login;

    public LoginByPhoneNunView(Context context, IClickCallback callback) {
        super(context);
        mCallback = callback;
        View view = LayoutInflater.from(context).inflate(DsUtils.addRInfo("layout", "ds_login_phone_page"), this);
        et_phone = (CustomEditText) view.findViewById(DsUtils.addRInfo("id", "ds_phonenum_input"));
        et_code = (CustomEditText) view.findViewById(DsUtils.addRInfo("id", "ds_verificationcode_input"));
        btn_get_code = (CountDownTimerButton) view.findViewById(DsUtils.addRInfo("id", "ds_btn_getverificationcode"));
        btn_login = view.findViewById(DsUtils.addRInfo("id", "ds_btn_login_phonenum"));
        tv_account_login = view.findViewById(DsUtils.addRInfo("id", "ds_account_login"));
        btn_get_code.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_account_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Handled before the phone check, so switching pages works with the phone field empty.
        if (v == tv_account_login) {
            mCallback.onClickAcountLogin();
            return;
        }
        final String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        // Sending the code, and any countdown, is left to CountDownTimerButton.
        if (v == btn_get_code) {
            btn_get_code.sendCode(phone);
        } else if (v == btn_login) {
            String code = et_code.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            login(phone, code);
        }
    }

    private void login(String phone, String code) {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("phone_login")
                .addParams("phone", phone)
                .addParams("code", code)
                .isShowprogressDia(true, getContext(), "正在登录...")
                .build()
                .execute(new Callback<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn loginReturn) {
                        // Only isNew equal to 1 counts as a register; any other value is a plain
                        // login.
                        if (loginReturn.getIsNew() == 1) {
                            ReportAdFactory.getDefault().onRegisterSuccReport(loginReturn);
                            // Sends the new account's name and uid under register type 2.
                            MyReportUtil.getInstantce().ods_uid_reg_log("2", loginReturn.getUname(), loginReturn.getUid());
                        }
                        // A phone login has no password, so an empty string goes where the account
                        // page passes the typed one.
                        LoginControl.getInstance().onLoginSuccess(loginReturn, "");
                    }

                    @Override
                    protected void onError(int errCode, String errMsg) {
                        // The server's message is shown; both fields keep what was typed, so the
                        // user can retry.
                        Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
