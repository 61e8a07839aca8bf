/*
 * Takes a phone number and an SMS code. The code button asks CountDownTimerButton to send a code
 * to the typed number, and the bind button posts phone and code as "bindphone". The title is shown
 * at the top and is also the start of the success toast, so the same class serves both binding and
 * the second step of a phone change opened by ChangePhoneDialog. Success writes the new phone into
 * the session before posting AccountBindPhoneEvent, so listeners read the updated values.
 */
package com.ds.gamesdk.dialog;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.gamesdk.net.http.Callback;
import com.ds.gamesdk.net.http.HttpUtils;
import com.ds.gamesdk.net.model.BaseData;
import com.ds.gamesdk.net.status.DsBaseInfo;
import com.ds.gamesdk.utils.DsUtils;
import com.ds.gamesdk.widget.CountDownTimerButton;
import com.ds.mobile.eventbus.AccountBindPhoneEvent;

import de.greenrobot.event.EventBus;

/**
 * Binds a phone to the logged-in account with an SMS code ("绑定手机"), also the second step of
 * changing the phone ("更换手机"). On success the session shows the phone as bound and
 * AccountBindPhoneEvent tells the account page.
 */
@SuppressLint("ValidFragment")
public class BindingPhoneDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Set only by the constructor. For example, "更换手机" gives the success toast "更换手机成功".
     */
    private final String title;
    private EditText input_phone;
    private EditText et_input_code;
    private CountDownTimerButton btn_get_code;
    private View btn_bind_phone;
    private View iv_close_dia;

    public BindingPhoneDialog(String title) {
        this.title = title;
    }

    @Override
    public String getLayoutId() {
        return "ds_dialog_binding_phone";
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(DsUtils.addRInfo("id", "ds_tv_top_title"))).setText(title);
        input_phone = (EditText) view.findViewById(DsUtils.addRInfo("id", "ds_input_phone"));
        et_input_code = (EditText) view.findViewById(DsUtils.addRInfo("id", "ds_et_input_code"));
        btn_get_code = (CountDownTimerButton) view.findViewById(DsUtils.addRInfo("id", "ds_btn_get_code"));
        btn_get_code.setOnClickListener(this);
        btn_bind_phone = view.findViewById(DsUtils.addRInfo("id", "ds_btn_bind_phone"));
        btn_bind_phone.setOnClickListener(this);
        iv_close_dia = view.findViewById(DsUtils.addRInfo("id", "ds_iv_close_dia"));
        iv_close_dia.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The close view dismisses without reading any field.
        if (view == iv_close_dia) {
            dismiss();
            return;
        }
        // The phone is checked first for both buttons, so an empty number stops both sending a
        // code and binding.
        final String phone = input_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (view == btn_get_code) {
            btn_get_code.sendCode(phone);
        } else if (view == btn_bind_phone) {
            // The code is checked only for the bind button; asking for a code needs no code.
            String code = et_input_code.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            HttpUtils.getInstance().postBASE_URL()
                    .isShowprogressDia(true, getActivity())
                    .addDo("bindphone")
                    .addParams("phone", phone)
                    .addParams("code", code)
                    .build()
                    .execute(new Callback<BaseData>(BaseData.class) {
                        @Override
                        protected void onNext(BaseData data) {
                            Toast.makeText(mContext, title + "成功", Toast.LENGTH_SHORT).show();
                            // Both the number and the "1" flag go into the session, so
                            // ChangePhoneDialog reads this new number the next time it builds its
                            // view.
                            DsBaseInfo.gSessionObj.setPhone(phone);
                            DsBaseInfo.gSessionObj.setBindPhone("1");
                            EventBus.getDefault().post(new AccountBindPhoneEvent());
                            dismiss();
                        }

                        @Override
                        protected void onError(int retCode, String errorMsg) {
                            // The dialog stays open after a refusal, so the player can fix the
                            // number or code and retry.
                            Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }
}
