/*
 * Collects a real name and an id number, rejects either when empty after trimming, and posts both
 * as the "realname" request. Success writes to DsBaseInfo.gSessionObj, so a session is expected to
 * exist when the player submits. showDialog stores isForce before calling show, because initView
 * reads it while the view is built.
 */
package com.ds.gamesdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ds.game.sdk.MyDsSDK;
import com.ds.gamesdk.net.http.Callback;
import com.ds.gamesdk.net.http.HttpUtils;
import com.ds.gamesdk.net.model.BaseData;
import com.ds.gamesdk.net.status.DsBaseInfo;
import com.ds.gamesdk.utils.DsUtils;
import com.ds.mobile.eventbus.AuthenticationEvent;

import de.greenrobot.event.EventBus;

/**
 * Real-name verification: name and id number go to the server; on success the session's fcm
 * becomes "1", AuthenticationEvent tells the account page and the game gets result 37.
 */
public class AuthenticationDialog extends BaseDialogFragment implements View.OnClickListener {

    private EditText et_name;
    private EditText et_id;
    private View btn_submit;
    private View iv_close_dia;
    private boolean isForce;

    public static AuthenticationDialog getAuthenticationDialog() {
        return new AuthenticationDialog();
    }

    /**
     * Shows over the SDK's activity (DsBaseInfo.gContext). isForce: no close button, not cancelable.
     */
    public void showDialog(boolean isForce) {
        // Must be stored before show(), since initView reads it to hide the close view.
        this.isForce = isForce;
        // A forced dialog cannot be closed with back or a tap outside; with the close view hidden
        // as well, only a successful submit dismisses it.
        setCancelable(!isForce);
        show(((Activity) DsBaseInfo.gContext).getFragmentManager(), "authenticationDialog");
    }

    @Override
    public String getLayoutId() {
        return "ds_dialog_authentication";
    }

    @Override
    public void initView(View view) {
        et_name = (EditText) view.findViewById(DsUtils.addRInfo("id", "ds_et_authentication"));
        et_id = (EditText) view.findViewById(DsUtils.addRInfo("id", "ds_et_input_id"));
        btn_submit = view.findViewById(DsUtils.addRInfo("id", "ds_btn_submit"));
        btn_submit.setOnClickListener(this);
        iv_close_dia = view.findViewById(DsUtils.addRInfo("id", "ds_iv_close_dia"));
        iv_close_dia.setOnClickListener(this);
        iv_close_dia.setVisibility(isForce ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Closing sends nothing and tells the game nothing; the session's fcm stays as it was.
        if (view == iv_close_dia) {
            dismiss();
            return;
        }
        // Both values are trimmed, so input that is only spaces counts as empty and shows the
        // matching toast.
        String name = et_name.getText().toString().trim();
        String idcard = et_id.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(getActivity(), "请输入真实姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(idcard)) {
            Toast.makeText(getActivity(), "请输入身份证号码", Toast.LENGTH_SHORT).show();
            return;
        }
        HttpUtils.getInstance().postBASE_URL()
                .isShowprogressDia(true, getActivity())
                .addDo("realname")
                .addParams("realname", name)
                .addParams("idcard", idcard)
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData data) {
                        Toast.makeText(mContext, "实名认证成功", Toast.LENGTH_SHORT).show();
                        // With fcm "1", later AntiAddictionSystem.startCountDown calls return at
                        // once and no play-time count starts.
                        DsBaseInfo.gSessionObj.setFcm("1");
                        EventBus.getDefault().post(new AuthenticationEvent());
                        // 37 is the code the game's result callback receives for a completed
                        // verification.
                        MyDsSDK.getInstance().onResult(37, "authentication success");
                        dismiss();
                    }

                    @Override
                    protected void onError(int retCode, String errorMsg) {
                        // On failure the dialog stays open with the inputs kept, so the player can
                        // correct them and submit again.
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
