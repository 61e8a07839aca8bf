/*
 * Runs the first stage of a password reset by phone. The user enters an account and phone number,
 * asks the server for a verification code, then submits that code for checking. A successful code
 * request stores the session id the server returns, and the check request sends that id back. When
 * the check succeeds, a SetPsdDialog opens with the account and the same session id, and its
 * success callback closes this dialog.
 */
package com.ds.gamesdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.ds.gamesdk.dialog.callback.ChangePsdCallBack;
import com.ds.gamesdk.net.http.Callback;
import com.ds.gamesdk.net.http.HttpUtils;
import com.ds.gamesdk.net.model.BaseData;
import com.ds.gamesdk.net.model.CommenHttpResult;
import com.ds.gamesdk.utils.DsUtils;
import com.ds.gamesdk.widget.CountDownTimerButton;
import com.ds.gamesdk.widget.CustomEditText;
import com.ds.report.MyReportUtil;

public class ForgetPsdDialog extends BaseDialogFragment implements View.OnClickListener {

    private CustomEditText input_account;
    private Button btn_bind_phone;
    private CustomEditText input_phone;
    private CustomEditText et_input_code;
    private CountDownTimerButton btn_get_code;
    private ImageView iv_close_dia;

    /**
     * Session id from the last successful code request. It stays null until one succeeds in this
     * instance, and it is passed to both the check request and SetPsdDialog.
     */
    private String sessionid;

    @Override
    public String getLayoutId() {
        return "ds_dialog_forget_psd";
    }


    @Override
    public void initView(View view) {

        input_account = (CustomEditText) view.findViewById(DsUtils.addRInfo("id", "ds_input_account"));
        input_phone = (CustomEditText) view.findViewById(DsUtils.addRInfo("id", "ds_input_phone"));
        et_input_code = (CustomEditText) view.findViewById(DsUtils.addRInfo("id", "ds_et_input_code"));
        btn_get_code = (CountDownTimerButton) view.findViewById(DsUtils.addRInfo("id", "ds_btn_get_code"));
        btn_get_code.setOnClickListener(this);
        btn_bind_phone = (Button) view.findViewById(DsUtils.addRInfo("id", "ds_btn_bind_phone"));
        btn_bind_phone.setOnClickListener(this);
        iv_close_dia = (ImageView) view.findViewById(DsUtils.addRInfo("id", "ds_iv_close_dia"));
        iv_close_dia.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        if (btn_get_code == v) {
            if (TextUtils.isEmpty(input_account.getText())) {
                Toast.makeText(getActivity(), "请输入用户名", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(input_phone.getText())) {
                Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            // The empty check runs on the untrimmed text, so a field holding only spaces passes it
            // but is sent as an empty string after trim.
            toGetCode(input_account.getText().toString().trim(), input_phone.getText().toString().trim());
        }

        if (btn_bind_phone == v) {
            if (TextUtils.isEmpty(input_account.getText())) {
                Toast.makeText(getActivity(), "请输入用户名", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(input_phone.getText())) {
                Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(et_input_code.getText())) {
                Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            // Report step 120 is logged only after all three fields pass, right before the check
            // request is posted.
            MyReportUtil.getInstantce().ods_sdk_step_log(120);
            toChangePsd();

        }
        if (v == iv_close_dia) {
            dismiss();
        }

    }

    /**
     * Posts the trimmed account, code and phone together with the stored session id, showing a
     * progress dialog while the request runs.
     */
    private void toChangePsd() {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("getpwd_mobile_check")
                .addParams("uname", input_account.getText().toString().trim())
                .addParams("code", et_input_code.getText().toString().trim())
                .addParams("phone", input_phone.getText().toString().trim())
                .addParams("phpsessid", sessionid)
                .isShowprogressDia(true, mContext)
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData data) {
                        // This dialog stays open under the reset dialog. It closes only through
                        // the callback, after the reset succeeds. Once closed, it opens nothing.
                        if (isAdded()) {
                            actChangePsd();
                        }
                    }

                    @Override
                    protected void onError(int retCode, String errorMsg) {
                        // Any exception from building the toast is printed rather than thrown,
                        // since getActivity() returns null once the fragment is detached.
                        try {
                            Toast.makeText(getActivity(), "" + errorMsg, Toast.LENGTH_SHORT).show();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * SetPsdDialog is built through its argument constructor, so it receives the trimmed account
     * and session id directly. It is shown on this fragment's manager.
     */
    private void actChangePsd() {

        SetPsdDialog psdDialog = new SetPsdDialog(input_account.getText().toString().trim(), sessionid, new ChangePsdCallBack() {
            @Override
            public void changePsdSucceed() {
               dismiss();
            }
        });
        psdDialog.show(getFragmentManager(), "xxSetPsdDialog");
    }

    /**
     * On success this starts the button's countdown and keeps the returned session id. On error
     * only the server message is shown, and any earlier session id is left as it was.
     */
    private void toGetCode(String uname, String phone) {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("getpwd_mobile_code")
                .addParams("uname", uname)
                .addParams("phone", phone)
                .isShowprogressDia(true, mContext, "正在获取验证码...")
                .build()
                .execute(new Callback<CommenHttpResult>(CommenHttpResult.class) {
                    @Override
                    protected void onError(int retCode, String errorMsg) {
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    protected void onNext(CommenHttpResult result) {
                        Toast.makeText(mContext, "验证码发送成功", Toast.LENGTH_SHORT).show();
                        btn_get_code.startTimer();
                        sessionid = result.getSessionid();

                    }
                });
    }

}
