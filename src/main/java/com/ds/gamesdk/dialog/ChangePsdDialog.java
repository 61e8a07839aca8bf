/*
 * Checks that all three fields are filled and that the new password matches its repeat, then posts
 * the old and new passwords as "changepwd". On success it hands the session's name, the new
 * password and the session id to ControlCenter.autoLogin, then closes.
 */
package com.ds.gamesdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ds.gamesdk.ControlCenter;
import com.ds.gamesdk.net.http.Callback;
import com.ds.gamesdk.net.http.HttpUtils;
import com.ds.gamesdk.net.model.BaseData;
import com.ds.gamesdk.net.status.DsBaseInfo;
import com.ds.gamesdk.utils.DsUtils;

/**
 * Changes the password of the logged-in account: old one, new one twice. On success the account
 * logs in again with the new password.
 */
public class ChangePsdDialog extends BaseDialogFragment implements View.OnClickListener {

    private EditText old_psd;
    private EditText new_psd;
    private EditText again_new_psd;
    private View btn_submit;
    private View iv_close_dia;

    @Override
    public String getLayoutId() {
        return "ds_dialog_changepsd";
    }

    @Override
    public void initView(View view) {
        old_psd = (EditText) view.findViewById(DsUtils.addRInfo("id", "ds_old_psd"));
        new_psd = (EditText) view.findViewById(DsUtils.addRInfo("id", "ds_new_psd"));
        again_new_psd = (EditText) view.findViewById(DsUtils.addRInfo("id", "ds_again_new_psd"));
        btn_submit = view.findViewById(DsUtils.addRInfo("id", "ds_btn_submit"));
        btn_submit.setOnClickListener(this);
        iv_close_dia = view.findViewById(DsUtils.addRInfo("id", "ds_iv_close_dia"));
        iv_close_dia.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == iv_close_dia) {
            dismiss();
            return;
        }
        // Fields are checked in the order old, new, repeat, and the first empty one's hint is
        // toasted. For example, with all three empty the player sees the old-password field's
        // hint.
        for (EditText et : new EditText[]{old_psd, new_psd, again_new_psd}) {
            if (TextUtils.isEmpty(et.getText().toString().trim())) {
                Toast.makeText(getActivity(), et.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        final String newpwd = new_psd.getText().toString().trim();
        // Both sides are trimmed before comparing, so "abc " and "abc" count as matching.
        if (!newpwd.equals(again_new_psd.getText().toString().trim())) {
            Toast.makeText(getActivity(), "您两次输入的密码不一致!", Toast.LENGTH_SHORT).show();
            return;
        }
        HttpUtils.getInstance().postBASE_URL()
                .isShowprogressDia(true, getActivity())
                .addDo("changepwd")
                .addParams("oldpwd", old_psd.getText().toString().trim())
                .addParams("newpwd", newpwd)
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData data) {
                        Toast.makeText(mContext, "密码修改成功", Toast.LENGTH_SHORT).show();
                        // The session is read before dismiss, and the new password is passed
                        // rather than the old one, so the repeated login uses the new credentials.
                        ControlCenter.getInstance().autoLogin(mContext, DsBaseInfo.gSessionObj.getUname(), newpwd,
                                DsBaseInfo.gSessionObj.getSessionid(), false);
                        dismiss();
                    }

                    @Override
                    protected void onError(int retCode, String errorMsg) {
                        // On failure nothing changes locally and the dialog stays open for another
                        // try.
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
