/*
 * Builds NoticeActivity and FusionChaActivity and expects setup to end in a NullPointerException
 * thrown at a fixed source line. Each test then checks, by id name, that the half-built page's
 * layout holds views of the expected types, and saves a screenshot of the whole window. stop, has
 * and fullScreen are shared by both tests: stop runs the activity and returns the throwing frame,
 * has asserts one view, and fullScreen sizes the window for drawing.
 */
package fusion.lm.communal.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;

import fusion.lm.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * NoticeActivity and FusionChaActivity look their views up with an empty resource type (a hidden
 * string), find nothing, and stop in onCreate. These tests run them to that point and show that
 * their layouts hold the views under the names the code gives.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HiddenIdPagesTest {

    /**
     * The controller may wrap the exception from onCreate in another RuntimeException, so the
     * cause chain is walked until a NullPointerException turns up. A chain without one fails the
     * test.
     */
    private static NullPointerException npe(Throwable t) {
        while (t != null && !(t instanceof NullPointerException)) {
            t = t.getCause();
        }
        assertNotNull("no NullPointerException", t);
        return (NullPointerException) t;
    }

    private static <T extends Activity> StackTraceElement stop(ActivityController<T> controller) {
        try {
            controller.setup();
        } catch (RuntimeException e) {
            // The first stack frame is where the exception was raised; the tests compare it as
            // "File.java:line".
            return npe(e).getStackTrace()[0];
        }
        // A setup that completes without throwing counts as a failure here.
        throw new AssertionError("onCreate went through");
    }

    private static <T extends Activity> void has(T page, String id, Class<?> type) {
        // getIdentifier returns 0 for an unknown name. No view then matches, isInstance(null) is
        // false, and the assertion fails with the id name as its message.
        int resId = page.getResources().getIdentifier(id, "id", page.getPackageName());
        assertTrue(id, type.isInstance(page.findViewById(resId)));
    }

    /** The page's window never showed (onCreate stopped): lay it out on a whole screen to draw it. */
    private static View fullScreen(Activity page) {
        View decor = page.getWindow().getDecorView();
        DisplayMetrics screen = page.getResources().getDisplayMetrics();
        // EXACTLY specs make the decor view fill the whole display, whatever its content asks for.
        decor.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, screen.widthPixels, screen.heightPixels);
        return decor;
    }

    @Test
    public void noticePageStopsOnItsCloseButtonLookup() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The notice page is opened the way game code would open it, from a started game activity.
        // The intent it sends is then taken from the game's shadow, so the page gets the real
        // extras.
        NoticeActivity.startAnnouncementActivity(game, "{\"title\":\"公告\"}", "0", () -> { });
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<NoticeActivity> controller = Robolectric.buildActivity(NoticeActivity.class, intent);
        StackTraceElement where = stop(controller);
        // The expected line number ties this test to the exact layout of NoticeActivity's source;
        // editing lines above it shifts the number.
        assertEquals("NoticeActivity.java:49", where.getFileName() + ":" + where.getLineNumber());

        NoticeActivity page = controller.get();
        has(page, "fusion_anno_webView", WebView.class);
        has(page, "fusion_lmsdk_dialog_update", android.widget.Button.class);
        // The screenshot comes after the view checks, so a failed lookup leaves no image.
        Screens.save(fullScreen(page), "notice_page_layout");
    }

    @Test
    public void h5PayPageStopsOnItsCloseButtonLookup() throws Exception {
        // The page is given only a url extra, pointing at loopback.
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1/pay");
        ActivityController<FusionChaActivity> controller = Robolectric.buildActivity(FusionChaActivity.class, intent);
        StackTraceElement where = stop(controller);
        // As with the notice page, the expected frame is a fixed source line in FusionChaActivity.
        assertEquals("FusionChaActivity.java:84", where.getFileName() + ":" + where.getLineNumber());

        FusionChaActivity page = controller.get();
        has(page, "fusion_img_btn_close", android.widget.ImageView.class);
        Screens.save(fullScreen(page), "h5pay_page_layout");
    }
}
