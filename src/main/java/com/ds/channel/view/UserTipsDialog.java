/*
 * Shows a square, immersive-mode tip dialog whose layout and views are looked up by resource name
 * at runtime in the host activity's package. initView wires five views: two underlined links
 * report onAgreement with 1 or 2, cancel and confirm forward to the listener and dismiss, and the
 * underlined QQ number opens a chat or copies the number. setmListener must be called before the
 * user taps; with no listener the agreement links and both buttons do nothing. onCreateView
 * prepares the window, and onStart sizes it from the screen dimensions.
 */
package com.ds.channel.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.gamesdk.dialog.callback.IPageClickListener;

public class UserTipsDialog extends DialogFragment {

    public Activity mContext;
    /**
     * Null until setmListener is called; every click handler except the QQ one checks it before
     * use.
     */
    private IPageClickListener mListener;
    /**
     * Cached in onCreateView and reused by onStart; it stays null if onCreateView found no dialog.
     */
    public Dialog mDialog;
    private TextView agreementTv;
    private Button cancel;
    private Button confirm;
    private TextView qq;
    private TextView privatetv;

    /**
     * Resolves a view id from its resource name in the host activity's package;
     * Resources.getIdentifier returns 0 when no such id exists.
     */
    private int getId(String name){
        return getResources().getIdentifier(name,"id",getActivity().getPackageName());
    }
    private void initView(View rootView) {
        // 用户协议
        agreementTv = (TextView) rootView.findViewById(getId("ds_usertip_tv"));
        // setFlags replaces the paint's whole flag set with just the underline flag.
        agreementTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        agreementTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onAgreement(1);
                }
            }
        });
        // 取消
        cancel = (Button) rootView.findViewById(getId("ds_usertip_cancel"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal happens only inside the null check, so without a listener the cancel
                // button leaves the dialog open.
                if (mListener != null) {
                    mListener.onCancel();
                    dismiss();
                }
            }
        });
        // 确定并登陆
        confirm = (Button) rootView.findViewById(getId("ds_usertip_comfirm"));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As with cancel, confirm dismisses the dialog only after it has notified a
                // listener.
                if (mListener != null) {
                    mListener.onComfirm();
                    dismiss();
                }
            }
        });
        // 隐私保护
        privatetv = (TextView) rootView.findViewById(getId("ds_usertip_private_tv"));
        privatetv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privatetv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // 2 marks the privacy link, while 1 marks the user agreement link.
                    mListener.onAgreement(2);
                }
            }
        });
        //联系qq
        qq = (TextView) rootView.findViewById(getId("ds_usertip_qq"));
        qq.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The chat URI embeds the trimmed text of the view as the number; if no app
                    // can handle it, startActivity throws, and the catch copies that number to the
                    // clipboard instead and confirms with a toast.
                    String chatUri = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq.getText().toString().trim() + "&version=1";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(chatUri)));
                } catch (Exception e) {
                    // 无法打开QQ时复制号码到剪贴板
                    ClipboardManager clip = (ClipboardManager) getActivity().getSystemService(Activity.CLIPBOARD_SERVICE);
                    clip.setPrimaryClip(ClipData.newPlainText("kkk", qq.getText().toString().trim() + ""));
                    Toast.makeText(getActivity(), "QQ复制成功！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The window is made non-focusable before it is shown so that showing it does not pull the
        // hosting activity out of full screen; the show listener clears the flag again.
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        mDialog = getDialog();
        if (mDialog != null) {
            Window window = mDialog.getWindow();
            if (window != null) {
                //设置全透明去掉,这是很有必要的去掉外边框
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            //设置窗体无标题
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // The layout is also found by name, like the view ids, and initView wires the inflated
        // view before the dialog appears.
        View rootView = inflater.inflate(getResources().getIdentifier("ds_user_tip_dialog", "layout", getActivity().getPackageName()), container);
        initView(rootView);
        //以下代码解决弹出框影响全屏
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                try {
                    // Once the dialog is shown, focus is restored and full-screen plus immersive
                    // system UI flags are applied; any exception here is swallowed, leaving the
                    // window as it was.
                    getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    getDialog().getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getDialog().getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_IMMERSIVE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                } catch (Exception e) {

                }
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The dialog is a square based on the shorter screen side: landscape 1920x1080 gives 1080
        // × 0.68 = 734 px, and portrait 1080x1920 gives 1080 × 0.76 = 820 px, with fractions
        // truncated.
        if (mDialog != null && mDialog.getWindow() != null) {
            if (dm.widthPixels > dm.heightPixels) {
                mDialog.getWindow().setLayout((int) (dm.heightPixels * 0.68), (int) (dm.heightPixels * 0.68));
            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.76), (int) (dm.widthPixels * 0.76));
            }
        }
    }

    /**
     * Handlers read this field at click time, so it must be set before the user taps, and
     * replacing it affects only later clicks.
     */
    public void setmListener(IPageClickListener mListener) {
        this.mListener = mListener;
    }
}
