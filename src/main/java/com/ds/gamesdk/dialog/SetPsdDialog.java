/*
 * Completes a password reset by sending a new password for an account, using the account name and
 * session id passed in by the opener. The user types the password twice. Once both entries are
 * non-empty and equal, the reset request is posted. On success the callback runs first, then this
 * dialog dismisses itself.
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
import com.ds.gamesdk.utils.DsUtils;
import com.ds.gamesdk.widget.CustomEditText;

public class SetPsdDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView iv_close_dia;
    private CustomEditText input_newpsd;
    private CustomEditText input_newpsd_again;
    private Button btn_set_psd;
    /**
     * Account name and session id from the constructor, sent unchanged with the reset request.
     */
    private String uname;
    private String sessionid;
    /**
     * Notified when the reset succeeds. It may be null, in which case the dialog only dismisses
     * itself.
     */
    private ChangePsdCallBack psdCallBack ;

    /**
     * Kept for re-creation by the framework. An instance built this way has no uname, sessionid
     * or psdCallBack.
     */
    public SetPsdDialog() {
    }

    public SetPsdDialog(String uname,String sessionid,ChangePsdCallBack psdCallBack){
        this.uname = uname;
        this.sessionid = sessionid;
        this.psdCallBack = psdCallBack;
    }


    @Override
    public String getLayoutId() {
        return "ds_dialog_set_psd";
    }

    @Override
    public void initView(View view) {
        input_newpsd = (CustomEditText) view.findViewById(DsUtils.addRInfo("id", "ds_input_newpsd"));
        input_newpsd_again = (CustomEditText) view.findViewById(DsUtils.addRInfo("id", "ds_input_newpsd_again"));
        btn_set_psd = (Button) view.findViewById(DsUtils.addRInfo("id", "ds_btn_set_psd"));
        btn_set_psd.setOnClickListener(this);

        iv_close_dia = (ImageView) view.findViewById(DsUtils.addRInfo("id", "ds_iv_close_dia"));
        iv_close_dia.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // An empty field shows its own hint as the toast message.
        if(v== btn_set_psd){
            if (TextUtils.isEmpty(input_newpsd.getText())) {
                Toast.makeText(getActivity(), input_newpsd.getHint(), Toast.LENGTH_SHORT).show();
                return;

            }
            if (TextUtils.isEmpty(input_newpsd_again.getText())) {
                Toast.makeText(getActivity(), input_newpsd_again.getHint(), Toast.LENGTH_SHORT).show();
                return;

            }

            String newpwd = input_newpsd.getText().toString().trim();
            String confirmpwd = input_newpsd_again.getText().toString().trim();
            // Both values are trimmed before comparing, so " abc" and "abc" count as equal, and
            // the trimmed value is what gets sent.
            if(!newpwd.equals(confirmpwd)){
                Toast.makeText(getActivity(), "您两次输入的密码不一致!", Toast.LENGTH_SHORT).show();
                return;

            }

            toChangePsd();
        }
        if(v==iv_close_dia){
            dismiss();
        }
    }

    /**
     * Only the first field's value is sent; the confirmation field serves just for the match
     * check. An error shows the server message and leaves the dialog open for another try.
     */
    private void toChangePsd() {
        HttpUtils.getInstance().postBASE_URL()
                .isShowprogressDia(true, getActivity())
                .addDo("getpwd_mobile_reset")
                .addParams("uname", uname)
                .addParams("newpwd", input_newpsd.getText().toString().trim())
                .addParams("phpsessid", sessionid)
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {


                    @Override
                    protected void onNext(BaseData data) {
                        Toast.makeText(mContext, "密码重置成功", Toast.LENGTH_SHORT).show();
                        if(psdCallBack!=null){
                            psdCallBack.changePsdSucceed();
                        }
                        dismiss();
                    }

                    @Override
                    protected void onError(int retCode, String errorMsg) {
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }


}
