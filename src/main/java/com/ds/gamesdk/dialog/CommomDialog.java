package com.ds.gamesdk.dialog;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.ds.gamesdk.utils.DsUtils;

/**
 * A title, a text and two buttons (layout ds_dialog_commom). The right button runs the given
 * listener and leaves the dialog open (the caller closes it); the left one closes it. A forced
 * dialog has no left button and cannot be closed by back or an outside tap.
 */
@SuppressLint("ValidFragment")
public class CommomDialog extends BaseDialogFragment {

	private String title;
	private String content;
	private boolean isForce;
	private View.OnClickListener confirmListener;

	public CommomDialog(String title, String content, boolean isForce, View.OnClickListener confirmListener) {
		this.title = title;
		this.content = content;
		this.isForce = isForce;
		this.confirmListener = confirmListener;
	}

	@Override
	public String getLayoutId() {
		return "ds_dialog_commom";
	}

	@Override
	public void initView(View view) {
		((TextView) view.findViewById(DsUtils.addRInfo("id", "ds_tv_dialog_title"))).setText(title);
		((TextView) view.findViewById(DsUtils.addRInfo("id", "ds_tv_dialog_content"))).setText(content);
		View left = view.findViewById(DsUtils.addRInfo("id", "ds_tv_dialog_lift"));
		view.findViewById(DsUtils.addRInfo("id", "ds_tv_dialog_right")).setOnClickListener(confirmListener);
		if (isForce) {
			left.setVisibility(View.GONE);
			setCancelable(false);
		} else {
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
}
