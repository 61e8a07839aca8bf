/*
 * Builds and shows one of four alert dialogs, chosen by a type code, filled with the caller's
 * title and two message strings, and reports taps to a dialogListener. show(type) builds a dialog
 * only when none is held, then shows it unless it is already on screen. Each builder wires its
 * buttons to call the listener and then dismiss. A dismiss listener in every builder calls the
 * listener's onDismiss and clears mDialog, so the next show() builds afresh. Layouts and view ids
 * are resolved by name through ResUtils when the dialog is built.
 */
package fusion.lm.communal.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fusion.lm.communal.primary.listenercallbacks.dialogListener;
import fusion.lm.communal.utils.various.FLogger;
import fusion.lm.communal.utils.various.ResUtils;

public class NoticeDialog {

	/**
	 * These are initial values only; the sole constructor assigns all three, so they are always
	 * replaced.
	 */
	private String title = "\u4f60\u7785\u5565?";
	private String msg = "\u7785\u4f60\u548b\u7684!";
	private String msg2 = "\u4f60\u518d\u7785\u8bd5\u8bd5?";
	private Activity mActivity;
	private dialogListener listener;
	/**
	 * Holds the built dialog from show() until it is dismissed; while it is non-null, show()
	 * reuses it whatever type is requested. Every dismiss listener resets it to null.
	 */
	private AlertDialog mDialog;
	/**
	 * Type codes read by show(); any other value builds nothing.
	 */
	public static final int TYPE_NORMAL = 1;
	public static final int TYPE_WARNING = 2;
	public static final int TYPE_EXIT = 3;
	public static final int TYPE_AGREEMENT = 4;

	public NoticeDialog(Activity mActivity, String title, String msg, String msg2, dialogListener listener) {
		this.title = title;
		this.msg = msg;
		this.msg2 = msg2;
		this.mActivity = mActivity;
		this.listener = listener;
	}

	@SuppressLint("NewApi")
	private AlertDialog initAgreementDialog() {
		AlertDialog.Builder builder = null;
		// API 21 and later get the Material light alert theme, and older releases get the Holo
		// light theme; the same choice is repeated in each builder.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
		} else {
			builder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
		}

		// Custom layout whose cancel and confirm controls are plain TextViews wired by hand, not
		// built-in dialog buttons.
		View view = android.view.View.inflate(mActivity, ResUtils.getInstance().getLayoutResByName("fusion_lmsdk_commonsdk_pdialog"), null);
		TextView title_tv = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("fusion_commonsdk_tv_title"));
		title_tv.setText(title);

		TextView msg_tv = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("fusion_commonsdk_tv_content"));
		msg_tv.setText(msg);

		TextView cancle_btn = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("fusion_commonsdk_tv_cancel"));
		cancle_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.clickCancel();
				}
				// Dismissing fires the dismiss listener below, so the listener receives
				// clickCancel and then onDismiss.
				mDialog.dismiss();
			}
		});

		TextView conf_btn = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("fusion_commonsdk_tv_comfi"));
		conf_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.clickConfirm();
				}
				mDialog.dismiss();
			}
		});

		// Runs for every dismissal, including button taps and back-press cancels. Resetting
		// mDialog lets the next show() rebuild, possibly as another type.
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (listener != null) {
					listener.onDismiss();
				}
				mDialog = null;
			}
		});
		builder.setView(view);
		return builder.create();
	}

	@SuppressLint("NewApi")
	private AlertDialog initExitDialog() {
		AlertDialog.Builder builder = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
		} else {
			builder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
		}
		// No custom layout here: title becomes the dialog message, msg labels the positive button
		// and msg2 labels the neutral button.
		builder.setMessage(title);
		// A back press dismisses without either click callback, so the listener then gets only
		// onDismiss.
		builder.setCancelable(true);
		builder.setPositiveButton(msg, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					// The positive button reports clickCancel and the neutral button reports
					// clickConfirm, so msg labels the cancel action and msg2 the confirm action.
					listener.clickCancel();
				}
				mDialog.dismiss();
			}
		});
		builder.setNeutralButton(msg2, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.clickConfirm();
				}
				mDialog.dismiss();
			}
		});
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (listener != null) {
					listener.onDismiss();
				}
				mDialog = null;
			}
		});

		return builder.create();
	}

	@SuppressLint("NewApi")
	private AlertDialog initNormalDialog() {

		AlertDialog.Builder builder = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
		} else {
			builder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
		}

		// Single-button variant: only the confirm view is wired, so the listener gets clickConfirm
		// and onDismiss but never clickCancel.
		View view = android.view.View.inflate(mActivity, ResUtils.getInstance().getLayoutResByName("fusion_lmsdk_commonsdk_ndialog"), null);
		TextView title_tv = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("fusion_commonsdk_tv_title"));
		title_tv.setText(title);

		TextView msg_tv = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("fusion_commonsdk_tv_content"));
		msg_tv.setText(msg);

		TextView conf_btn = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("fusion_commonsdk_tv_comfi"));
		conf_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.clickConfirm();
				}
				mDialog.dismiss();
			}
		});

		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (listener != null) {
					listener.onDismiss();
				}
				mDialog = null;
			}
		});
		builder.setView(view);
		return builder.create();
	}

	@SuppressLint("NewApi")
	private AlertDialog initWainningDialog() {
		AlertDialog.Builder builder = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
		} else {
			builder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
		}

		View view = android.view.View.inflate(mActivity, ResUtils.getInstance().getLayoutResByName("fusion_lmsdk_commonsdk_wdialog"), null);
		// This layout uses its own short id names, unlike the fusion_commonsdk_ ids used by the
		// other two custom layouts.
		TextView title_tv = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("tv_title"));
		title_tv.getPaint().setFakeBoldText(true);
		title_tv.setText(title);

		TextView msg_tv = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("tv_msg"));
		// Two leading tabs indent the message; for example, msg "abc" is displayed as "\t\tabc".
		msg_tv.setText("\t\t" + msg);

		TextView conf_btn = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("confi"));
		conf_btn.getPaint().setFakeBoldText(true);
		conf_btn.setText("确定");
		// The click listener is attached to this enclosing layout rather than to conf_btn, so taps
		// on the confirm area reach clickConfirm through the layout.
		RelativeLayout rl_confirm = (RelativeLayout) view.findViewById(ResUtils.getInstance().getIdResByName("rl_confrim"));
		builder.setView(view);
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (listener != null) {
					listener.onDismiss();
				}
				mDialog = null;
			}
		});
		rl_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.clickConfirm();
				}
				mDialog.dismiss();
			}
		});

		return builder.create();
	}

	/**
	 * Only a dialog that is on screen is dismissed; its dismiss listener then clears mDialog.
	 */
	public void disMiss() {
		if ((mDialog != null) && mDialog.isShowing()) {
			FLogger.v("fusion_lm_sdk", "disMiss");
			mDialog.dismiss();
		}
	}

	public void show(int type) {

		// The held dialog takes priority: type is read only when nothing is held. For example,
		// show(TYPE_EXIT) while a normal dialog is still held re-shows the normal one.
		if (mDialog == null) {
			if (type == TYPE_NORMAL) {
				mDialog = initNormalDialog();
			} else if (type == TYPE_WARNING) {
				mDialog = initWainningDialog();
			} else if (type == TYPE_EXIT) {
				mDialog = initExitDialog();
			} else if (type == TYPE_AGREEMENT) {
				mDialog = initAgreementDialog();
			}
		}
		// An unrecognised type leaves mDialog null, and showing can throw when the activity's
		// window is gone; both exceptions are caught and logged here rather than passed to the
		// caller.
		try {
			if (!mDialog.isShowing()) {
				mDialog.show();
			}else {
				FLogger.d("fusion_lm_sdk", "dialog is showing...");
			}
			
		} catch (Exception e) {
			FLogger.Ex("fusion_lm_sdk", e);
		}

	}

}
