/*
 * Shows the customer service contacts in four text lines and acts on taps. initView binds all five
 * views to one click handler. It then fills the lines either from the cached DsBaseInfo.gCustomer
 * or, when that is null, from a getGameCss request whose answer is stored in the cache before it
 * is shown. onClick reads the same cache to open the dialer, copy a QQ number or open
 * OfficialAccountDialog with the account's name and image.
 */
package com.ds.gamesdk.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.gamesdk.net.http.CallBackAdapter;
import com.ds.gamesdk.net.http.HttpUtils;
import com.ds.gamesdk.net.model.GetGameCssBean;
import com.ds.gamesdk.net.status.DsBaseInfo;
import com.ds.gamesdk.utils.DsUtils;

/**
 * Customer service contacts (DsBaseInfo.gCustomer, asked from the server the first time): tap the
 * telephone to dial, a QQ number to copy it, the official account to open its page.
 */
public class CustomerDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Found in initView; onClick tells taps apart by comparing the clicked view with these
     * references.
     */
    private TextView tv_call_phone;
    private TextView tv_add_qq;
    private TextView tv_add_qq_group;
    private TextView tv_gzh;
    private View iv_close_dia;

    @Override
    public String getLayoutId() {
        return "ds_dialog_contact_customer";
    }

    @Override
    public void initView(View view) {
        tv_call_phone = (TextView) view.findViewById(DsUtils.addRInfo("id", "ds_tv_call_phone"));
        tv_add_qq = (TextView) view.findViewById(DsUtils.addRInfo("id", "ds_tv_add_qq"));
        tv_add_qq_group = (TextView) view.findViewById(DsUtils.addRInfo("id", "ds_tv_add_qq_group"));
        tv_gzh = (TextView) view.findViewById(DsUtils.addRInfo("id", "ds_tv_gzh"));
        iv_close_dia = view.findViewById(DsUtils.addRInfo("id", "ds_iv_close_dia"));
        // One listener serves all five views, and onClick dispatches on view identity.
        for (View v : new View[]{tv_call_phone, tv_add_qq, tv_add_qq_group, tv_gzh, iv_close_dia}) {
            v.setOnClickListener(this);
        }
        // A cached answer is shown at once and no request is made; the cache is a static field, so
        // it outlasts this dialog.
        if (DsBaseInfo.gCustomer != null) {
            show(DsBaseInfo.gCustomer);
            return;
        }
        // While the request runs a progress dialog shows on the host activity; onNext fills the
        // cache and then the lines.
        HttpUtils.getInstance().postBASE_URL()
                .isShowprogressDia(true, getActivity())
                .addDo("getGameCss")
                .build()
                .execute(new CallBackAdapter<GetGameCssBean>(GetGameCssBean.class) {
                    @Override
                    protected void onNext(GetGameCssBean bean) {
                        // Cached before showing, so onClick, which reads DsBaseInfo.gCustomer,
                        // works on the same data.
                        DsBaseInfo.gCustomer = bean;
                        show(bean);
                    }
                });
    }

    private void show(GetGameCssBean bean) {
        line(tv_call_phone, "客服电话：", bean.getTel());
        line(tv_add_qq, "客服QQ：", bean.getQq());
        line(tv_add_qq_group, "玩家QQ群：", bean.getQq_group());
        line(tv_gzh, "微信公众号：", bean.getGzh());
    }

    /**
     * Hides the line when the value is null or empty, else shows label plus value: label 客服QQ：
     * with value 12345 gives 客服QQ：12345. The text is set even when the line is hidden.
     */
    private static void line(TextView tv, String label, String value) {
        tv.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
        tv.setText(label + value);
    }

    @Override
    public void onClick(View v) {
        // Read from the cache, which initView or the request callback filled.
        GetGameCssBean bean = DsBaseInfo.gCustomer;
        if (v == iv_close_dia) {
            dismiss();
        } else if (v == tv_call_phone) {
            // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.getTel())));
        } else if (v == tv_add_qq || v == tv_add_qq_group) {
            // Both QQ lines share the copy path; the tapped view picks which number is copied.
            String qq = v == tv_add_qq ? bean.getQq() : bean.getQq_group();
            ClipboardManager manager = (ClipboardManager) mContext.getSystemService(Activity.CLIPBOARD_SERVICE);
            manager.setPrimaryClip(ClipData.newPlainText("qq", qq));
            Toast.makeText(mContext, "已复制：" + qq, Toast.LENGTH_SHORT).show();
        } else if (v == tv_gzh) {
            // Opens a second dialog over this one, given the account's name and image.
            OfficialAccountDialog dialog = new OfficialAccountDialog();
            dialog.setData(bean.getGzh(), bean.getGzh_img());
            dialog.show(getFragmentManager(), "dsOfficialAccountDialog");
        }
    }
}
