/*
 * A login page for account and password, built as a LinearLayout that inflates its layout into
 * itself. The constructor fills both fields from the first saved login that LoginInfoUtils
 * returns, if there is one. Tapping login checks both trimmed fields, posts login and on success
 * hands the answer and the typed password to LoginControl; an error becomes a toast. The register
 * and phone links only call the IClickCallback, so the host decides which page comes next.
 */
package com.ds.gamesdk.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ds.gamesdk.LoginControl;
import com.ds.gamesdk.dialog.ForgetPsdDialog;
import com.ds.gamesdk.login.inter.IClickCallback;
import com.ds.gamesdk.net.http.Callback;
import com.ds.gamesdk.net.http.HttpUtils;
import com.ds.gamesdk.net.model.LoginReturn;
import com.ds.gamesdk.utils.DsUtils;
import com.ds.gamesdk.utils.LoginInfoUtils;
import com.ds.gamesdk.widget.CustomEditText;

import java.util.List;

/**
 * Account and password login (layout ds_login_account_page), filled with the newest saved account. Its links
 * open the forgotten-password dialog, quick register and phone login.
 */
public class LoginByAccountView extends LinearLayout implements View.OnClickListener {

    /**
     * Given by the host and used only to switch to register or phone login.
     */
    private final IClickCallback mCallback;
    private final CustomEditText et_account;
    private final CustomEditText et_password;
    private final View btn_login;
    private final View tv_forget;
    private final View tv_register;
    private final View tv_phone_login;

    public LoginByAccountView(Context context, IClickCallback callback) {
        super(context);
        mCallback = callback;
        // Inflating with this view as root attaches the layout's views to this LinearLayout.
        View view = LayoutInflater.from(context).inflate(DsUtils.addRInfo("layout", "ds_login_account_page"), this);
        et_account = (CustomEditText) view.findViewById(DsUtils.addRInfo("id", "ds_account_login_account"));
        et_password = (CustomEditText) view.findViewById(DsUtils.addRInfo("id", "ds_account_login_password"));
        btn_login = view.findViewById(DsUtils.addRInfo("id", "ds_btn_login_account"));
        tv_forget = view.findViewById(DsUtils.addRInfo("id", "ds_login_forget_password"));
        tv_register = view.findViewById(DsUtils.addRInfo("id", "ds_account_login_reg"));
        tv_phone_login = view.findViewById(DsUtils.addRInfo("id", "ds_phone_login"));
        btn_login.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_phone_login.setOnClickListener(this);
        // Entry 0 fills the fields; an empty list leaves both blank.
        List<LoginInfoUtils.LoginInfo> infos = LoginInfoUtils.getLoginInfoFormSDCard();
        if (infos.size() > 0) {
            et_account.setText(infos.get(0).getUname());
            et_password.setText(infos.get(0).getPwd());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btn_login) {
            login();
        } else if (v == tv_forget) {
            // The context is cast to Activity to reach its FragmentManager, so this view needs an
            // Activity context.
            new ForgetPsdDialog().show(((Activity) getContext()).getFragmentManager(), "forgetPsdDialog");
        } else if (v == tv_register) {
            mCallback.onClickRegister();
        } else if (v == tv_phone_login) {
            mCallback.onClickPhoneLogin();
        }
    }

    private void login() {
        final String account = et_account.getText().toString().trim();
        // Both values are trimmed, so input made of spaces only counts as empty and stops at the
        // matching toast.
        final String password = et_password.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(getContext(), "请输入账号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(getContext(), "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // A progress dialog reading 正在登录... shows while the request runs.
        HttpUtils.getInstance().postBASE_URL()
                .addDo("login")
                .addParams("uname", account)
                .addParams("pwd", password)
                .isShowprogressDia(true, getContext(), "正在登录...")
                .build()
                .execute(new Callback<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn loginReturn) {
                        // Passes the trimmed password typed here together with the server's
                        // answer.
                        LoginControl.getInstance().onLoginSuccess(loginReturn, password);
                    }

                    @Override
                    protected void onError(int errCode, String errMsg) {
                        // The server's message is shown and the fields keep what was typed, so the
                        // user can retry.
                        Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
