package com.ds.gamesdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ds.gamesdk.log.Log;
import com.ds.gamesdk.utils.DsUtils;

/**
 * The one loading dialog of the Ds SDK (layout ds_dialog_loading): showing it again replaces the
 * previous one; cancelDialogForLoading closes it. Call them on the main thread.
 */
public class LoadingDialog {

	private static Dialog mLoadingDialog;

	public static Dialog showDialogForLoading(Context context, String msg, boolean cancelable) {
		cancelDialogForLoading();
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return null;
		}
		View view = LayoutInflater.from(context).inflate(DsUtils.addRInfo("layout", "ds_dialog_loading"), null);
		TextView loadingText = (TextView) view.findViewById(DsUtils.addRInfo("id", "ds_tv_loading_text"));
		loadingText.setText(msg);
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		if (dialog.getWindow() != null) {
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		}
		try {
			dialog.show();
			mLoadingDialog = dialog;
		} catch (Exception e) {
			Log.e("loading dialog not shown: " + e);
		}
		return mLoadingDialog;
	}

	/** The loading dialog showing now, or null. */
	public static Dialog getShowing() {
		return mLoadingDialog;
	}

	/** Closes dialog if it is still the loading dialog showing. */
	public static void cancelDialogForLoading(Dialog dialog) {
		if (dialog != null && dialog == mLoadingDialog) {
			cancelDialogForLoading();
		}
	}

	public static void cancelDialogForLoading() {
		if (mLoadingDialog != null) {
			try {
				mLoadingDialog.dismiss();
			} catch (Exception e) {
				Log.e("loading dialog not dismissed: " + e);
			}
			mLoadingDialog = null;
		}
	}
}
