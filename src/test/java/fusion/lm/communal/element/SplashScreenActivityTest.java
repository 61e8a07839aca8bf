/*
 * Runs SplashScreenActivity with TestModule as the channel module and GameActivity as the entry
 * activity, with and without a splash picture. The tests check the welcome-step calls, which
 * background picture is shown (by its top-left pixel), that the game starts exactly once and that
 * the splash then finishes. setUp writes the meta-data before onApplicationCreate so the platform
 * start reads them.
 */
package fusion.lm.communal.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import fusion.lm.Screens;
import fusion.lm.TestModule;
import fusion.lm.means.proxy.FusionPlatformLifecycle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashScreenActivityTest {

    /** The game's entry activity (meta-data fusion_lm_entryactivity). */
    public static class GameActivity extends Activity {
    }

    @Before
    public void setUp() {
        TestEnv.meta().putString("fusion_lm_module", TestModule.class.getName());
        TestEnv.meta().putString("fusion_lm_entryactivity", GameActivity.class.getName());
        FusionPlatformLifecycle.getInstance().onApplicationCreate(RuntimeEnvironment.getApplication());
        // Clearing after the platform start leaves in calls only what each test itself triggers.
        TestModule.calls.clear();
    }

    private View content(Activity activity) {
        // The first child of the content frame is the root view the activity set.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void pictureShowsUntilItsFadeEndsThenTheGameStartsOnce() throws Exception {
        TestEnv.meta().putBoolean("fusion_lm_splash_pic", true);
        // Only create runs, so the picture is not drawn yet and the fade that starts the game has
        // not begun.
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).create();
        SplashScreenActivity splash = controller.get();

        assertTrue(TestModule.calls.contains("welcomeActivityOnCreate"));
        // The welcome step answered at once, but with a picture the fade (run once it is drawn) decides.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The ARGB value at (0,0) of the background bitmap tells which picture is set; the
        // landscape test expects a different value.
        assertEquals(0xFFFF9A3C, ((BitmapDrawable) content(splash).getBackground()).getBitmap().getPixel(0, 0));

        // visible attaches and draws the window, which starts the fade. idleFor then advances the
        // main looper clock by 2000 ms so the fade and the game start run.
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(TestModule.calls.contains("welcomeActivityOnResume"));

        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        // A second lookup returning null shows the game was started only once, even though both
        // the welcome step and the fade could start it.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
        // The decor view still has its laid-out size after finishing, so Screens draws it as it
        // was shown.
        Screens.save(splash.getWindow().getDecorView(), "splash_portrait");
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsTheLandscapePicture() {
        TestEnv.meta().putBoolean("fusion_lm_splash_pic", true);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        assertEquals(0xFF3C7DFF, ((BitmapDrawable) content(splash).getBackground()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void withoutPictureTheWelcomeStepAndTheSplashStartTheGameOnce() {
        TestEnv.meta().putBoolean("fusion_lm_splash_pic", false);
        // Without a picture, setup alone, with no looper time, is enough for the game to start.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        assertEquals(GameActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutEntryActivityTheSplashStays() {
        TestEnv.meta().putBoolean("fusion_lm_splash_pic", false);
        // With no entry activity named, nothing is started and the splash neither starts anything
        // nor finishes.
        TestEnv.meta().remove("fusion_lm_entryactivity");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }
}
