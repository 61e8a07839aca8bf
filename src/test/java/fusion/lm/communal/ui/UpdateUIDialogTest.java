/*
 * Runs UpdateUIDialog against a stub HTTP server and a real DownLoadService built by Robolectric,
 * covering the path from the update description (the spread JSON) through download and install to
 * the storage-permission fallbacks. show builds the dialog, lets it ask for the service, and then
 * creates and starts that service by hand from the recorded intent, because Robolectric only
 * records service starts. download clicks the download button and builds the
 * RequestPermissionsHelpActivity it launched; after that the pause button's text follows the
 * download state and is polled by pauseSays. setUp empties FileProvider's root cache and registers
 * TestModule in the manifest metadata before the platform lifecycle starts, and tearDown destroys
 * the service that show built.
 */
package fusion.lm.communal.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import fusion.lm.Screens;
import fusion.lm.ServedFile;
import fusion.lm.TestModule;
import fusion.lm.communal.element.RequestPermissionsHelpActivity;
import fusion.lm.communal.update.DownLoadService;
import fusion.lm.means.proxy.FusionPlatformLifecycle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import stubserver.StubServer;
import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateUIDialogTest {

    /**
     * Both storage permissions, granted together or refused together in these tests.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private Application app;
    private StubServer server;
    private Activity activity;
    private UpdateUIDialog dialog;
    /**
     * Set only by show; it stays null in tests that never start the service, which tearDown
     * checks.
     */
    private ServiceController<DownLoadService> service;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps each authority's roots in a static cache; each test has new directories.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so reflection opens it; clearing it makes FileProvider build its
        // roots from this test's directories.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        app = RuntimeEnvironment.getApplication();
        server = TestEnv.server();
        // Placed before onApplicationCreate so that the module named here is the one the lifecycle
        // loads.
        TestEnv.meta().putString("fusion_lm_module", TestModule.class.getName());
        FusionPlatformLifecycle.getInstance().onApplicationCreate(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (service != null) {
            // Destroys the service started by show so its work does not run on into the next test.
            service.destroy();
        }
    }

    private static String spread(String link, String type) {
        // Builds the update JSON: link and type come from the test, content is a two-line change
        // list with an escaped newline, and game_version 1.2.0 also appears in the title and in
        // the downloaded file's name.
        return "{\"link\":\"" + link + "\",\"type\":\"" + type + "\",\"content\":\"1. 新增玩法\\n2. 修复已知问题\",\"game_version\":\"1.2.0\"}";
    }

    /** Shows the dialog and starts the service it asked for, as the system would. */
    private void show(String spread) {
        dialog = new UpdateUIDialog(activity, spread);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the next service start recorded on the application; the dialog must have asked for
        // DownLoadService by the time the looper is idle.
        Intent asked = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), asked.getComponent().getClassName());
        // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1.
        service = Robolectric.buildService(DownLoadService.class, asked).create().startCommand(0, 1);
    }

    private File apk() {
        // The expected download target: game_version followed by gameupdate.apk in the app's
        // external fusion_download directory.
        return new File(app.getExternalFilesDir("fusion_download"), "1.2.0gameupdate.apk");
    }

    private <V extends View> V view(String id) {
        // Looks up by name in the application's package; the generic return lets callers assign
        // the result to any view type without a cast.
        return dialog.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
    }

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Clicks the download button and opens the permission helper it started. */
    private RequestPermissionsHelpActivity download() {
        view("fusion_dialog_download_btn").performClick();
        // The click starts the helper from the activity rather than asking for permissions itself;
        // this takes that start.
        Intent helper = shadowOf(activity).getNextStartedActivity();
        assertEquals(RequestPermissionsHelpActivity.class.getName(), helper.getComponent().getClassName());
        // Building and setting up the helper runs its create and resume steps, which send the
        // permission request.
        return Robolectric.buildActivity(RequestPermissionsHelpActivity.class, helper).setup().get();
    }

    private boolean pauseSays(String text) throws Exception {
        // Downloads run on other threads, so this polls the button text for up to 10000 ms and
        // returns false on time-out instead of throwing.
        return TestEnv.waitFor(() -> text.equals(text("fusion_dialog_pause_btn")), 10000);
    }

    @Test
    public void dialogWithoutSpreadStartsTheServiceAndCloses() {
        // Without a spread string the dialog still starts the service but then closes itself.
        dialog = new UpdateUIDialog(activity);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DownLoadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showsTheNewVersionAndCloseExits() throws Exception {
        // Type 0 is the in-app download path; this test checks only the texts and the close
        // button.
        show(spread(ServedFile.url(server, "game.apk"), "0"));

        assertEquals("发现新版本1.2.0", text("fusion_dialog_download_title_tv"));
        assertEquals("1. 新增玩法\n2. 修复已知问题", text("fusion_dialog_download_message_tv"));
        assertEquals(View.VISIBLE, view("fusion_dialog_download_btn").getVisibility());
        Screens.save(dialog.getWindow().getDecorView(), "update");

        // Closing the update dialog leads into the game-exit flow, whose dialog becomes the latest
        // one.
        view("fusion_dialog_download_close_btn").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // FusionCommonSdk.FusionExit: the channel's exit dialog (its texts are hidden strings).
        Dialog exit = ShadowDialog.getLatestDialog();
        // Identity check: the latest dialog must be a different object from the update dialog.
        assertNotSame(dialog, exit);
        assertTrue(exit.isShowing());
    }

    @Test
    public void downloadRunsToTheEndAndInstalls() throws Exception {
        // 600,000 served bytes; the size label below reads 0.57M, matching 600,000 divided by
        // 1,048,576, about 0.572, shown to two places.
        ServedFile served = ServedFile.make(server, "game.apk", 600_000);
        // Granted in advance, so the helper's request succeeds at once and the download starts
        // without the refusal path.
        shadowOf(app).grantPermissions(STORAGE);
        show(spread(served.url, "0"));

        download();
        // The button switches to the install text only once the download has finished.
        assertTrue(pauseSays("安装游戏"));
        assertEquals("100.0%", text("fusion_dialog_download_percent_tv"));
        assertEquals("0.57M/0.57M", text("fusion_dialog_download_speed_tv"));
        // The download button is hidden when the download is done.
        assertEquals(View.GONE, view("fusion_dialog_download_btn").getVisibility());

        // A finished download starts the installer by itself; its URI goes through the
        // FileProvider authority and the fusion_download root.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://fusion.lm.game.fusion.fileprovider/fusion_download/1.2.0gameupdate.apk", install.getDataString());
        // A byte-for-byte comparison proves the file on disk is the whole served body.
        assertArrayEquals(served.bytes, Files.readAllBytes(apk().toPath()));

        // Installing again first asks for the right to install packages.
        view("fusion_dialog_pause_btn").performClick();
        // Until package installs are allowed, the click opens the unknown-sources settings page;
        // after setCanRequestPackageInstalls(true) the same click starts the installer with the
        // same URI.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        view("fusion_dialog_pause_btn").performClick();
        assertEquals(install.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void failedDownloadSaysRetryAndRetries() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // late.apk is not made yet, so the first request fails and the button offers a retry.
        show(spread(ServedFile.url(server, "late.apk"), "0"));

        download();
        assertTrue(pauseSays("重新下载"));

        // Serving the file only now, with 100,000 bytes, makes the retry succeed.
        ServedFile served = ServedFile.make(server, "late.apk", 100_000);
        // The same pause button restarts the download.
        view("fusion_dialog_pause_btn").performClick();
        assertTrue(pauseSays("安装游戏"));
        assertArrayEquals(served.bytes, Files.readAllBytes(apk().toPath()));
    }

    @Test
    public void typeOneHandsTheLinkToTheBrowser() {
        shadowOf(app).grantPermissions(STORAGE);
        String link = ServedFile.url(server, "game.apk");
        // Type 1 skips the in-app download: after the permission step the link goes unchanged to a
        // browser intent.
        show(spread(link, "1"));

        download();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(link, browser.getDataString());
    }

    @Test
    public void refusedStorageOffersSettingsThenHandsTheLinkToTheBrowser() throws Exception {
        String link = ServedFile.url(server, "game.apk");
        show(spread(link, "0"));
        RequestPermissionsHelpActivity helper = download();
        // Request code 100 is the code the helper uses, as AppPermissionUtilTest checks; both
        // results are DENIED.
        helper.onRequestPermissionsResult(100, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Idling lets the dialog that follows the refusal appear.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog settingsDialog = ShadowAlertDialog.getLatestAlertDialog();
        // The refusal shows a PermissionUIDialog that offers the app's settings page.
        assertTrue(settingsDialog instanceof PermissionUIDialog);
        Screens.save(settingsDialog.getWindow().getDecorView(), "permission_settings");

        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "com.android.settings.AppInfo";
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, android.net.Uri.parse("package:" + app.getPackageName()));
        // Gives the details intent, keyed on its action and package URI, a handler to resolve to,
        // so the goto_settings click can start it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(details, settings);
        settingsDialog.findViewById(app.getResources().getIdentifier("goto_settings", "id", app.getPackageName())).performClick();

        // The settings page is started for a result from the helper, not from the game activity.
        Intent opened = shadowOf(helper).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        // Back from the settings page with the permissions still refused.
        shadowOf(helper).receiveResult(opened, Activity.RESULT_CANCELED, null);

        // A cancelled return with the permissions still refused falls back to the browser, started
        // from the game activity, and the helper finishes.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(link, browser.getDataString());
        assertTrue(helper.isFinishing());
    }
}
