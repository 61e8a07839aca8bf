package fusion.lm.communal.utils.various;

import android.app.Activity;
import android.content.Context;

import fusion.lm.communal.element.RequestPermissionsHelpActivity;
import fusion.lm.communal.ui.PermissionDialog;

/**
 * Runtime permissions for the fusion layer. A request goes through RequestPermissionsHelpActivity,
 * which answers the listener once: granted, or denied.
 */
public class AppPermissionUtil {

    public interface OnPermissionListener {

        void onPermissionGranted();

        void onPermissionDenied();
    }

    /**
     * Asks for the permissions; when the user refuses, offers the app's settings page first
     * (PermissionDialog) and answers after coming back from it.
     */
    public static void requestPermissions(Context context, String[] permissions, OnPermissionListener listener) {
        requestPermissions(context, permissions, true, listener);
    }

    /**
     * Asks for the permissions; goSetting says whether a refusal offers the settings page before
     * the listener is told onPermissionDenied.
     */
    public static void requestPermissions(Context context, String[] permissions, boolean goSetting, OnPermissionListener listener) {
        RequestPermissionsHelpActivity.start(context, permissions, goSetting, listener);
    }

    /**
     * Shows the dialog that sends the user to this app's settings page (answer under request
     * code 110 in the activity's onActivityResult).
     */
    public static void showPermissionDialog(Activity activity) {
        new PermissionDialog(activity).show();
    }
}
