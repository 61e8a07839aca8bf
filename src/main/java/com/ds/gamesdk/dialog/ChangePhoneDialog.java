/*
 * Reads the bound phone from the session when the view is built, shows it masked, and sends the
 * code to that stored number, so nothing is typed but the code. Next posts only the code as
 * "changephone_check". When the server accepts, this dialog opens BindingPhoneDialog titled "更换手机"
 * on the same fragment manager and closes itself; the new number is then bound by that dialog's
 * own request.
 */
package com.ds.gamesdk.dialog;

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

/**
 * First step of changing the bound phone: a code sent to the current phone is checked, then
 * BindingPhoneDialog takes the new phone.
 */
public class ChangePhoneDialog extends BaseDialogFragment implements View.OnClickListener {

    private EditText et_input_code;
    private CountDownTimerButton btn_get_code;
    private View bt_next;
    private View iv_close_dia;
    private String phone;

    @Override
    public String getLayoutId() {
        return "ds_dialog_change_phone";
    }

    @Override
    public void initView(View view) {
        // The mask keeps indexes 0–2 and everything from index 7, so it needs at least seven
        // characters; an 11-digit number shows its first three and last four digits.
        phone = DsBaseInfo.gSessionObj.getPhone();
        // 138****0000
        ((TextView) view.findViewById(DsUtils.addRInfo("id", "ds_tv_old_phone")))
                .setText("当前手机：" + phone.substring(0, 3) + "****" + phone.substring(7));
        et_input_code = (EditText) view.findViewById(DsUtils.addRInfo("id", "ds_et_input_code"));
        btn_get_code = (CountDownTimerButton) view.findViewById(DsUtils.addRInfo("id", "ds_btn_get_code"));
        btn_get_code.setOnClickListener(this);
        bt_next = view.findViewById(DsUtils.addRInfo("id", "ds_bt_changephone_next"));
        bt_next.setOnClickListener(this);
        iv_close_dia = view.findViewById(DsUtils.addRInfo("id", "ds_iv_close_dia"));
        iv_close_dia.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == iv_close_dia) {
            dismiss();
        } else if (view == btn_get_code) {
            // The code goes to the stored number, which checks that the player still holds the
            // current phone.
            btn_get_code.sendCode(phone);
        } else if (view == bt_next) {
            String code = et_input_code.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            HttpUtils.getInstance().postBASE_URL()
                    .isShowprogressDia(true, getActivity())
                    .addDo("changephone_check")
                    .addParams("code", code)
                    .build()
                    .execute(new Callback<BaseData>(BaseData.class) {
                        @Override
                        protected void onNext(BaseData data) {
                            // The next dialog is shown before dismiss, while this fragment is
                            // still attached and its fragment manager is at hand.
                            new BindingPhoneDialog("更换手机").show(getFragmentManager(), "xxBindingPhoneDialog");
                            dismiss();
                        }

                        @Override
                        protected void onError(int retCode, String errorMsg) {
                            // A refusal keeps this step open so another code can be entered.
                            Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }
}
