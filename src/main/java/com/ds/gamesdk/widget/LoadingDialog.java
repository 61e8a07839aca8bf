package com.ds.gamesdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ds.gamesdk.utils.DsUtils;

/**
 * The one loading dialog of the Ds SDK (layout ds_dialog_loading): showing it again replaces the
 * previous one; cancelDialogForLoading closes it. Call them on the main thread.
 */
public class LoadingDialog {

	private static Dialog mLoadingDialog;

	public static Dialog showDialogForLoading(Context context, String msg, boolean cancelable) {
		cancelDialogForLoading();
		View view = LayoutInflater.from(context).inflate(DsUtils.addRInfo("layout", "ds_dialog_loading"), null);
		((TextView) view.findViewById(DsUtils.addRInfo("id", "ds_tv_loading_text"))).setText(msg);
		mLoadingDialog = new Dialog(context);
		mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mLoadingDialog.setContentView(view);
		mLoadingDialog.setCancelable(cancelable);
		mLoadingDialog.show();
		return mLoadingDialog;
	}

	/** The loading dialog showing now, or null. */
	public static Dialog getShowing() {
		return mLoadingDialog;
	}

	/** Closes dialog if it is still the loading dialog showing. */
	public static void cancelDialogForLoading(Dialog dialog) {
		if (dialog == mLoadingDialog) {
			cancelDialogForLoading();
		}
	}

	public static void cancelDialogForLoading() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}
}
