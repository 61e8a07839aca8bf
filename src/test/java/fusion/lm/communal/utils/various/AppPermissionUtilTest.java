/*
 * Checks how AppPermissionUtil.requestPermissions answers through RequestPermissionsHelpActivity:
 * the request starts the helper from the game activity, the helper asks for the permission with
 * request code 100, and feeding it a result gives exactly one granted or denied answer before the
 * helper finishes. ask does the setup shared by the three tests and returns the running helper;
 * each result is then handed straight to onRequestPermissionsResult.
 */
package fusion.lm.communal.utils.various;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import fusion.lm.communal.element.RequestPermissionsHelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppPermissionUtilTest {

    private static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE};

    /**
     * Records each listener answer; every test expects exactly one.
     */
    private final List<String> answers = new ArrayList<>();

    private final AppPermissionUtil.OnPermissionListener listener = new AppPermissionUtil.OnPermissionListener() {
        @Override
        public void onPermissionGranted() {
            answers.add("granted");
        }

        @Override
        public void onPermissionDenied() {
            answers.add("denied");
        }
    };

    /** Asks as PolymerChannelSdk does and opens the helper activity that the request started. */
    private RequestPermissionsHelpActivity ask() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AppPermissionUtil.requestPermissions(game, PHONE, false, listener);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(RequestPermissionsHelpActivity.class.getName(), intent.getComponent().getClassName());
        RequestPermissionsHelpActivity helper = Robolectric.buildActivity(RequestPermissionsHelpActivity.class, intent).setup().get();
        // The helper's setup must already have requested the permission, with code 100, the code
        // the results below are sent with.
        ShadowActivity.PermissionsRequest request = shadowOf(helper).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        return helper;
    }

    @Test
    public void grantedRequestAnswersGranted() {
        RequestPermissionsHelpActivity helper = ask();
        // Grants the permission in the shadow application too, so the system state agrees with the
        // GRANTED result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        helper.onRequestPermissionsResult(100, PHONE, new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals(List.of("granted"), answers);
        assertTrue(helper.isFinishing());
    }

    @Test
    public void refusedRequestWithoutSettingsAnswersDenied() {
        RequestPermissionsHelpActivity helper = ask();
        // A refusal in this test answers denied at once, with no settings step in between.
        helper.onRequestPermissionsResult(100, PHONE, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(List.of("denied"), answers);
        assertTrue(helper.isFinishing());
    }

    @Test
    public void interruptedRequestAnswersDenied() {
        RequestPermissionsHelpActivity helper = ask();
        // Empty arrays, as when a request is interrupted, count as a refusal.
        helper.onRequestPermissionsResult(100, new String[0], new int[0]);

        assertEquals(List.of("denied"), answers);
        assertTrue(helper.isFinishing());
    }
}
