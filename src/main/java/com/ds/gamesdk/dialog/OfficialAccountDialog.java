/*
 * Shows an account name and an image loaded from a URL. The user can copy the name to the
 * clipboard by clicking the button or the name text, or by long-pressing the image. setData must
 * be called before the view is built, because initView reads both fields; if it is not called, the
 * name shows as the text null.
 */
package com.ds.gamesdk.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.gamesdk.net.image.ImageLoader;
import com.ds.gamesdk.utils.DsUtils;

@SuppressLint("ValidFragment")
public class OfficialAccountDialog extends BaseDialogFragment {

    private Button btn_gzh;
    private TextView tv_gzh;
    private ImageView iv_gzh;

    private ImageView iv_close_dia;

    private String name;
    private String url;

    public void setData(String name, String url) {
        this.name = name;
        this.url = url;
    }


    @Override
    public String getLayoutId() {
        return "ds_dialog_official_account";
    }

    @Override
    public void initView(View view) {

        btn_gzh = (Button) view.findViewById(DsUtils.addRInfo("id", "ds_gongzhonghao_btn"));
        btn_gzh.setText("" + name);
        btn_gzh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyGZH();
            }
        });

        iv_gzh = (ImageView) view.findViewById(DsUtils.addRInfo("id", "ds_gongzhonghao_img"));
        iv_gzh.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copyGZH();
                // Returning false leaves the long press unconsumed by this listener.
                return false;
            }
        });
        tv_gzh = (TextView) view.findViewById(DsUtils.addRInfo("id", "ds_gongzhonghao_name"));
        iv_close_dia = (ImageView) view.findViewById(DsUtils.addRInfo("id", "ds_iv_close_dia"));
        iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tv_gzh.setText("" + name);
        tv_gzh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyGZH();
            }
        });
        // The placeholder drawable is set first, so the image view shows it until the loader sets
        // the fetched image.
        iv_gzh.setImageResource(DsUtils.addRInfo("drawable", "ds_image_loading"));
        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(url, iv_gzh, true);

    }

    /**
     * Copies the stored name field, not the text shown in the views, under the clip label name,
     * then confirms with a toast.
     */
    private void copyGZH() {
        ClipboardManager manager = (ClipboardManager) getActivity().getSystemService(Activity.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData cd = ClipData.newPlainText("name", name);
        // 将ClipData内容放到系统剪贴板里。
        manager.setPrimaryClip(cd);
        Toast.makeText(getActivity(), "复制成功！", Toast.LENGTH_SHORT).show();

    }
}
