package fusion.lm.communal.utils.various;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Hands a downloaded update to the package installer, or its link to the browser.
 */
public class CommonUtil {

    private static final String TAG = "fusion_lm_sdk";

    /** Opens the package installer on the apk at filePath. */
    public static void installNormal(Context context, String filePath) {
        File apk = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The FileProvider of AndroidManifest.xml lends the installer the downloaded file.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fusion.fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        FLogger.d(TAG, "install " + uri);
        context.startActivity(intent);
    }

    /** Whether this app may install packages (Android 8 and later). */
    public static boolean isHasInstallPermissionWithO(Context context) {
        return context.getPackageManager().canRequestPackageInstalls();
    }

    /** Opens the settings page where the user lets this app install packages. */
    public static void startInstallPermissionSettingActivity(Context context) {
        context.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + context.getPackageName())));
    }

    /** Lets the browser download the apk at url. */
    public static void useBrowserDownApk(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
