/*
 * Shows a privacy notice read from an asset file, with two underlined links, confirm and cancel
 * buttons, and a customer-service QQ number. All actions go through the IPageClickListener.
 * onAgreement receives 1 for the agreementTv link and 2 for the privatetv link, and confirm or
 * cancel call the listener and then dismiss. When isHasCancel is false, the cancel button is
 * hidden and onStart blocks cancelling by back press or by touching outside.
 */
package com.ds.gamesdk.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.channel.SdkConstants;
import com.ds.gamesdk.dialog.callback.IPageClickListener;
import com.ds.gamesdk.net.net.Utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SdkTipsDialog extends BaseDialogFragment {

    private TextView content,agreementTv,privatetv,qq;
    private Button confirm,cancel;

    private IPageClickListener mListener;

    /**
     * Defaults to true. Either setter must run before the dialog is shown, because initView and
     * onStart read this value.
     */
    private boolean isHasCancel = true;

    public void setmListener(IPageClickListener mListener) {
        this.mListener = mListener;
    }

    public void setmListener(boolean isHasCancel, IPageClickListener mListener) {
        this.isHasCancel = isHasCancel;
        this.mListener = mListener;
    }

    @Override
    public String getLayoutId() {
        return "ds_user_tip_dialog";
    }

    @Override
    public void initView(View view) {
        content=(TextView)view.findViewById(getId("ds_user_tip_content"));
        content.setText(""+readTxtFile(getActivity()));
        agreementTv=(TextView) view.findViewById(getId("ds_usertip_tv"));
        agreementTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );// 下划线
        agreementTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAgreement(1);
                }
            }
        });
        cancel=(Button)view.findViewById(getId("ds_usertip_cancel"));
        if(!isHasCancel){
            cancel.setVisibility(View.GONE);
        }
        // The dialog dismisses only when a listener is set. With no listener, neither cancel nor
        // confirm does anything.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancel();
                    dismiss();
                }
            }
        });
        confirm=(Button)view.findViewById(getId("ds_usertip_comfirm"));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onComfirm();
                    dismiss();
                }
            }
        });
        privatetv=(TextView) view.findViewById(getId("ds_usertip_private_tv"));
        privatetv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );// 下划线
        privatetv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAgreement(2);
                }
            }
        });
        qq=(TextView) view.findViewById(getId("ds_usertip_qq"));
        qq.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );// 下划线
        // With no QQ number configured, the whole row is made INVISIBLE, so it keeps its space in
        // the layout.
        if (Utils.isEmpty(SdkConstants.getSDKKfQQ())) {
            view.findViewById(getId("ds_qq_layout")).setVisibility(View.INVISIBLE);
        } else {
            qq.setText("" + SdkConstants.getSDKKfQQ());
        }
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a QQ chat through the mqqwpa scheme with the shown number. If no app
                // handles that URI, startActivity throws, and the catch copies the number to the
                // clipboard instead.
                try {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin="
                            + qq.getText().toString().trim() + "&version=1";
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url)));
                } catch (Exception e) {
                    //复制
                    ClipboardManager manager = (ClipboardManager) getActivity().getSystemService(Activity.CLIPBOARD_SERVICE);
                    // 创建普通字符型ClipData
                    ClipData cd = ClipData.newPlainText("kkk", ""+qq.getText().toString().trim());
                    // 将ClipData内容放到系统剪贴板里。
                    manager.setPrimaryClip(cd);
                    Toast.makeText(getActivity(), "QQ复制成功！", Toast.LENGTH_SHORT).show();

                }

            }
        });

    }
    /**
     * Looks up a view id by resource name in the host app's package. getIdentifier returns 0 when
     * the name is not found.
     */
    private int getId(String name) {
        return getResources().getIdentifier(name, "id", getActivity().getPackageName());
    }

    /**
     * Sizes the window as a square of 0.88 of the screen height, for example 950x950 on a screen
     * 1080 pixels high.
     */
    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (mDialog != null && mDialog.getWindow() != null) {

            mDialog.getWindow()
                    .setLayout((int) (dm.heightPixels * 0.88), (int) (dm.heightPixels * 0.88));

        }

        if(!isHasCancel){
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
        }

    }
    /**
     * Reads the asset line by line and ends each line with a newline, so lines "a" and "b" become
     * "a", newline, "b", newline. Any exception, including a missing asset, replaces the whole
     * result with the built-in notice, even if some lines were already read.
     */
    private String readTxtFile(Context context) {
        String res = "";
        try {
            InputStream instream = context.getResources().getAssets().open("doc/privacy_policy_outline.txt");
            if (instream != null) {
                InputStreamReader inputreader = new InputStreamReader(instream);
                BufferedReader buffreader = new BufferedReader(inputreader);
                String line = "";
                while ((line = buffreader.readLine()) != null) {
                    res += line + "\n";
                }
                instream.close();
            }
        } catch (Exception e) {
            res= "感谢您使用本游戏。您使用本游戏前应当阅读并同意游戏用户协议和隐私保护协议；如您拒绝，将无法进入游戏。";
        }
        return res;
    }

}
