/*
 * Non-cancelable dialog that asks the user to accept terms, with confirm and cancel buttons and
 * two text views that open agreement pages in a browser. onCreate inflates a layout found by name,
 * and initView wires all four views to this dialog's onClick. Confirm and both text views act only
 * after setDialogListener has supplied a TipsCallback, so it must be called before the user taps.
 */
package fusion.lm.communal.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import fusion.lm.communal.utils.various.ResUtils;
import fusion.lm.means.callback.TipsCallback;

public class TipsUIDialog extends AlertDialog implements View.OnClickListener {
    private Button cancelBtn;
    private Button confirmBtn;
    private TipsCallback mListener;
    private Context mContext;
    private TextView agree_tv;
    private TextView private_tv;
    /**
     * Fixed pages opened by the agreement and privacy text views through openBrowser.
     */
    String userAgreementUrl = "https://agreement.example/lm_xieyi.html";
    String privacyPolicyUrl = "https://agreement.example/lm_yinsi.html";
    protected TipsUIDialog(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }


    public TipsUIDialog(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * The style argument is not read; the theme always comes from the style resource named
     * lm_updata_dialog.
     */
    public TipsUIDialog(Context context,String style) {
        super(context, ResUtils.getInstance().getStyleResIDByName("lm_updata_dialog"));
        mContext = context;
    }


    public void initView() {
        agree_tv = (TextView) findViewById(ResUtils.getInstance().getIdResByName("lmsdk_usertip_tv"));
        private_tv = (TextView) findViewById(ResUtils.getInstance().getIdResByName("lmsdk_usertip_private_tv"));
        cancelBtn = (Button) findViewById(ResUtils.getInstance().getIdResByName("lmsdk_usertip_cancel"));
        confirmBtn = (Button) findViewById(ResUtils.getInstance().getIdResByName("lmsdk_usertip_comfirm"));
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        agree_tv.setOnClickListener(this);
        private_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a confirm tap does nothing and the dialog stays open; with one,
        // onComfirm runs before dismissal.
        if (v == confirmBtn) {
            if (null != mListener) {
                mListener.onComfirm();
                dismiss();
            }
        } else  if (v == cancelBtn) {
            dismiss();
        } else if (v == agree_tv) {
            if (null != mListener){
                openBrowser(mContext,userAgreementUrl);
            }
        } else if (v == private_tv) {
            if (null != mListener){
                openBrowser(mContext,privacyPolicyUrl);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getInstance().getLayoutResByName("fusion_lmsdk_tips_nologin_dialog"));
        // Back presses and outside taps cannot close it; closing is left to the buttons.
        setCancelable(false);
        initView();
    }
    public void openBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(context.getPackageManager()) != null) {// 防止没有安装的情况
            intent.resolveActivity(context.getPackageManager());
            // A chooser lets the user pick among the apps that can open the page, even when one is
            // set as the default.
            context.startActivity(
                    Intent.createChooser(intent, "请选择浏览器"));
        } else {
            Toast.makeText(context, "链接错误或无浏览器", Toast.LENGTH_SHORT).show();
        }
    }

    public void setDialogListener(TipsCallback listener) {
        mListener = listener;
    }
}
