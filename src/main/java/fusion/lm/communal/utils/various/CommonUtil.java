package fusion.lm.communal.utils.various;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;

/**
 * Hands a downloaded update to the package installer, or its link to the browser.
 */
public class CommonUtil {

    private static final String TAG = "fusion_lm_sdk";

    /** The FileProvider (AndroidManifest.xml) that lends the installer the downloaded file. */
    private static String fileAuthority(Context context) {
        return context.getPackageName() + ".fusion.fileprovider";
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the package installer on the apk at filePath. */
    public static void installNormal(Context context, String filePath) {
        File apk = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, fileAuthority(context), apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        FLogger.d(TAG, "install " + uri);
        start(context, intent);
    }

    /** Whether this app may install packages (always so before Android 8). */
    public static boolean isHasInstallPermissionWithO(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }
        return context.getPackageManager().canRequestPackageInstalls();
    }

    /** Opens the settings page where the user lets this app install packages. */
    public static void startInstallPermissionSettingActivity(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + context.getPackageName()));
        start(context, intent);
    }

    /** Lets the browser download the apk at url. */
    public static void useBrowserDownApk(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            start(context, intent);
        } catch (ActivityNotFoundException e) {
            FLogger.Ex(TAG, e);
            Toast.makeText(context, "链接错误或无浏览器", Toast.LENGTH_SHORT).show();
        }
    }
}
