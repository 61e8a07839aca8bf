/*
 * Drives the floating ball under Robolectric with native graphics. A DsCentreEnv enters a role,
 * which shows the FloatView singleton's ball, and synthetic touch events then drag and tap that
 * ball while the main looper is advanced between steps. The checks run in order on the same ball.
 * It starts at 48dp and snaps to the right edge after a drag without opening anything. It shrinks
 * to 24dp within the wait, and a tap brings back 48dp and shows the user centre.
 */
package com.ds.gamesdk.floatView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.ds.gamesdk.dialog.DsCentreEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import fusion.lm.Screens;
import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatViewTest {

    /**
     * Builds one MotionEvent whose down time and event time are the same instant, with meta state
     * 0. It is sent through dispatchTouchEvent so the view's own touch handling runs, then
     * recycled back to the event pool; x and y are relative to the view.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Converts dp to pixels using the display density, rounded to the nearest pixel; at density
     * 2.0, for example, 48dp gives 96 px and 24dp gives 48 px, the units the background's
     * intrinsic width is compared in.
     */
    private static int dp(View v, int dp) {
        return Math.round(dp * v.getResources().getDisplayMetrics().density);
    }

    @Test
    public void ballShowsDragsToEdgeShrinksAndTapOpensCentre() throws Exception {
        DsCentreEnv env = new DsCentreEnv();
        env.enterRole("s1", "");
        assertTrue(FloatView.getInstance().isShowing());
        View ball = env.ball();
        // Runs posted main-thread work for 100 ms so the ball's layout and background settle
        // before its size is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(dp(ball, 48), ball.getBackground().getIntrinsicWidth());
        Screens.save(ball.getRootView(), "a8_float_ball");

        // a drag to the right half lands on the right edge and opens nothing
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_MOVE, 60, 40);
        touch(ball, MotionEvent.ACTION_MOVE, 250, 80);
        touch(ball, MotionEvent.ACTION_UP, 250, 80);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The ball's position lives in its root view's window layout params; resting on the right
        // edge means x equals screen width minus ball width, e.g. 320 - 96 = 224 px.
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ball.getRootView().getLayoutParams();
        assertEquals(ball.getResources().getDisplayMetrics().widthPixels - ball.getWidth(), lp.x);
        // No fragment was added to the activity, which shows the drag did not count as a tap.
        assertEquals(0, env.activity.getFragmentManager().getFragments().size());

        // about 3 s later it shrinks
        assertTrue(TestEnv.waitFor(() -> ball.getBackground().getIntrinsicWidth() == dp(ball, 24), 6000));

        // a tap grows it and opens the user centre
        touch(ball, MotionEvent.ACTION_DOWN, 5, 5);
        touch(ball, MotionEvent.ACTION_UP, 5, 5);
        assertNotNull(env.shown("用户中心"));
        // The tap restores the full 48dp size as well as opening the centre.
        assertEquals(dp(ball, 48), ball.getBackground().getIntrinsicWidth());
    }
}
