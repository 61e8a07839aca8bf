/*
 * Wraps a PermissionUIDialog and shows it full screen, centred and not cancelable over the given
 * activity. show() builds and displays it once and keeps it in mDialog, so later calls return
 * early. dismiss() only logs which of the held references are null.
 */
package fusion.lm.communal.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import fusion.lm.communal.utils.various.FLogger;

public class PermissionDialog {

	private Activity context;

	private AlertDialog mDialog;
	
	private WindowManager.LayoutParams params;
	
	private AlertDialog permissionUIDialog;
	
	private Window win;

	public PermissionDialog(Activity activity, String title, String msg) {
		this.context = activity;
	}
	
	 public PermissionDialog(Activity activity) {
	        this.context = activity;
	    }

	private AlertDialog init() {
		// The theme is looked up by name among the host package's style resources; getIdentifier
		// yields 0 when no lmDialog style exists.
		permissionUIDialog = new PermissionUIDialog(context,context.getResources().getIdentifier("lmDialog", "style", 
				context.getPackageName()));

		win = permissionUIDialog.getWindow();	
		params = new WindowManager.LayoutParams();
		params.gravity = Gravity.CENTER;
		// MATCH_PARENT in both directions makes the window fill the screen instead of wrapping its
		// layout.
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		win.setAttributes(params);
		permissionUIDialog.setCancelable(false);
		if (permissionUIDialog.isShowing()) {
			return permissionUIDialog;
		}else {
			permissionUIDialog.show();
		}
		return permissionUIDialog;

	}
	
	public synchronized void dismiss() {
		if (mDialog == null) {
			FLogger.e("mDialog为空");
		}
		if (mDialog != null) {
			FLogger.e("mDialog不为空");
		}
		if (permissionUIDialog == null) {
			FLogger.e("permissionUIDialog为空");
		}
		if (permissionUIDialog != null) {
			FLogger.e("permissionUIDialog不为空");
		}
		if (win == null) {
			FLogger.e("win为空");
		}
	}
	
	public synchronized void show() {
		if (mDialog != null) {
			return;
		}
		
		if (mDialog == null) {
			mDialog = init();
		}
	}

}
