/*
 * Asks the player to update. setPage stores the force flag, text and address that initView later
 * puts on the view, and turns off cancelling. The left button dismisses the dialog and then calls
 * the optional listener; the right one starts an ACTION_VIEW intent for the address and leaves the
 * dialog open.
 */
package com.ds.gamesdk.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ds.gamesdk.utils.DsUtils;

/**
 * The new-version dialog before login (layout ds_dialog_update): "立即更新" opens the package's address; the
 * left button is "取消" for an optional update and "退出游戏" for a forced one, and tells the listener. It
 * cannot be dismissed otherwise.
 */
public class UpdateDiglogFragment extends BaseDialogFragment implements View.OnClickListener {

    public interface UpdateListener {
        void onCancel();
    }

    private boolean isForce;
    private String text;
    private String url;
    private UpdateListener listener;
    private Button btn_cancel;
    private Button btn_update;

    public void setPage(boolean isForce, String text, String url) {
        this.isForce = isForce;
        this.text = text;
        this.url = url;
        // Back and outside taps never close it; only the left button does.
        setCancelable(false);
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public String getLayoutId() {
        return "ds_dialog_update";
    }

    @Override
    public void initView(View view) {
        TextView tv_content = (TextView) view.findViewById(DsUtils.addRInfo("id", "ds_update_tv_content"));
        tv_content.setText(text);
        btn_cancel = (Button) view.findViewById(DsUtils.addRInfo("id", "ds_update_dialog_lift"));
        btn_cancel.setText(isForce ? "退出游戏" : "取消");
        btn_cancel.setOnClickListener(this);
        btn_update = (Button) view.findViewById(DsUtils.addRInfo("id", "ds_update_dialog_right"));
        btn_update.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_cancel) {
            // Dismissed first and the listener called after, so the listener runs with this dialog
            // already closing; a null listener is skipped.
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        } else if (v == btn_update) {
            // The dialog stays up after the address is opened, so a forced update keeps blocking
            // the game behind it.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
