/*
 * Builds the quick-register screen from the ds_login_regist_page layout and fills in a random
 * account and password. Its two link views hand control back to the IClickCallback owner so it can
 * switch screens. The register button runs register(), which checks the fields and the agreement
 * box and then posts a "register" action to the Ds server through HttpUtils. Both outcomes arrive
 * on the main thread: success goes on to ControlCenter.registerSuccess, and failure is reported
 * and toasted.
 */
package com.ds.gamesdk.login;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ds.ad.ReportAdFactory;
import com.ds.gamesdk.ControlCenter;
import com.ds.gamesdk.login.inter.IClickCallback;
import com.ds.gamesdk.net.http.Callback;
import com.ds.gamesdk.net.http.HttpUtils;
import com.ds.gamesdk.net.model.LoginReturn;
import com.ds.gamesdk.utils.DsUtils;
import com.ds.gamesdk.widget.CustomEditText;
import com.ds.report.MyReportUtil;

import java.util.Random;

/**
 * Quick register (layout ds_login_regist_page): offers a made-up account and password the player may change;
 * with the agreement box ticked the server registers it, the register reports go out and the new account is
 * logged in through ControlCenter.registerSuccess.
 */
public class RegisterQuickView extends LinearLayout implements View.OnClickListener {

    private final IClickCallback mCallback;
    private final CustomEditText et_account;
    private final CustomEditText et_password;
    private final CheckBox cb_agreement;
    private final View btn_register;
    private final View tv_account_login;
    private final View tv_phone_login;

    public RegisterQuickView(Context context, IClickCallback callback) {
        super(context);
        mCallback = callback;
        View view = LayoutInflater.from(context).inflate(DsUtils.addRInfo("layout", "ds_login_regist_page"), this);
        et_account = (CustomEditText) view.findViewById(DsUtils.addRInfo("id", "ds_account_login_account"));
        et_password = (CustomEditText) view.findViewById(DsUtils.addRInfo("id", "ds_account_login_password"));
        cb_agreement = (CheckBox) view.findViewById(DsUtils.addRInfo("id", "ds_cb_register_agreement"));
        btn_register = view.findViewById(DsUtils.addRInfo("id", "ds_account_register"));
        tv_account_login = view.findViewById(DsUtils.addRInfo("id", "ds_account_alreadyhave"));
        tv_phone_login = view.findViewById(DsUtils.addRInfo("id", "ds_phone_login"));
        btn_register.setOnClickListener(this);
        tv_account_login.setOnClickListener(this);
        tv_phone_login.setOnClickListener(this);
        Random random = new Random();
        // nextInt(90000000) yields 0..89999999, so adding 10000000 always gives eight digits; for
        // example, 5 becomes "ds10000005".
        et_account.setText("ds" + (10000000 + random.nextInt(90000000)));
        // Same scheme with six digits: 100000..999999.
        et_password.setText(String.valueOf(100000 + random.nextInt(900000)));
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the stored fields, so a click from any other view
        // does nothing.
        if (v == tv_account_login) {
            mCallback.onClickAcountLogin();
        } else if (v == tv_phone_login) {
            mCallback.onClickPhoneLogin();
        } else if (v == btn_register) {
            register();
        }
    }

    private void register() {
        // Trimming makes a whitespace-only entry count as empty below, and the trimmed values are
        // what get sent and later passed on.
        final String account = et_account.getText().toString().trim();
        final String password = et_password.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(getContext(), "请输入账号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(getContext(), "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The agreement is checked only after both fields pass, so an empty field's toast always
        // shows first.
        if (!cb_agreement.isChecked()) {
            Toast.makeText(getContext(), "请先阅读并同意用户协议", Toast.LENGTH_SHORT).show();
            return;
        }
        // Showing the loading dialog requires this call on the main thread, which onClick
        // provides. build() also adds appid, channel and sdk_version.
        HttpUtils.getInstance().postBASE_URL()
                .addDo("register")
                .addParams("uname", account)
                .addParams("pwd", password)
                .isShowprogressDia(true, getContext(), "正在注册...")
                .build()
                .execute(new Callback<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn loginReturn) {
                        ReportAdFactory.getDefault().onRegisterSuccReport(loginReturn);
                        MyReportUtil.getInstantce().ods_uid_reg_log("1", loginReturn.getUname(), loginReturn.getUid());
                        // The account and password passed on are the typed ones captured above,
                        // not the uname in loginReturn.
                        ControlCenter.getInstance().registerSuccess(getContext(), account, password, "", false);
                    }

                    @Override
                    protected void onError(int errCode, String errMsg) {
                        ReportAdFactory.getDefault().onRegisterErrorReport(errCode, errMsg);
                        // errMsg is either the server's msg or HttpUtils' own network or parse
                        // text.
                        Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
