/*
 * Checks the terms dialog TipsUIDialog built with the lm_updata_dialog layout: its two link views
 * each open their URL through a chooser while the dialog stays up, the confirm view calls the
 * listener once and closes the dialog, and the cancel view closes it without calling. setUp shows
 * one dialog per test and saves a screenshot. click resolves a view by resource name, clicks it
 * and drains the main looper. browserFor registers a browser activity for a URL so the view intent
 * can resolve, and openedUrl takes the URL out of the next chooser the activity started.
 */
package fusion.lm.communal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import fusion.lm.Screens;
import fusion.lm.means.proxy.FusionPlatformLifecycle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TipsUIDialogTest {

    private Activity activity;
    /**
     * Shown in setUp and shared by the helpers; each test gets a new one.
     */
    private TipsUIDialog dialog;
    /**
     * Holds one confirm per listener call, so an empty list means the listener never ran.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        FusionPlatformLifecycle.getInstance().onApplicationCreate(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new TipsUIDialog(activity, "lm_updata_dialog");
        // The listener is set before show, so any click after setUp reaches it.
        dialog.setDialogListener(() -> heard.add("confirm"));
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        Screens.save(dialog.getWindow().getDecorView(), "tips");
    }

    private void click(String id) {
        dialog.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName())).performClick();
        // Draining after every click lets queued dismissals and activity starts land before the
        // test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void browserFor(String url) {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Main";
        // Registers a handler for exactly this ACTION_VIEW intent with the URL as its data, so the
        // dialog's intent finds an activity to resolve to.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
    }

    private String openedUrl() {
        // Started activities are taken in order, so each call consumes one start and two link
        // clicks need two calls.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The view intent sits inside the chooser as EXTRA_INTENT; its data string is the opened
        // URL.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString();
    }

    @Test
    public void linksOpenTheAgreementsAndConfirmCloses() {
        // The URLs come from the dialog's own fields, so the test follows whatever addresses the
        // dialog holds.
        browserFor(dialog.userAgreementUrl);
        browserFor(dialog.privacyPolicyUrl);

        click("lmsdk_usertip_tv");
        assertEquals(dialog.userAgreementUrl, openedUrl());
        click("lmsdk_usertip_private_tv");
        assertEquals(dialog.privacyPolicyUrl, openedUrl());
        // Opening either link must leave the dialog showing.
        assertTrue(dialog.isShowing());

        click("lmsdk_usertip_comfirm");
        assertEquals(List.of("confirm"), heard);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelClosesWithoutConfirming() {
        // Cancel must close the dialog without any listener call.
        click("lmsdk_usertip_cancel");
        assertTrue(heard.isEmpty());
        assertFalse(dialog.isShowing());
    }
}
