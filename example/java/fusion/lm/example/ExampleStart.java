/*
 * Drives the example game from end to end under Robolectric with native graphics, all in one test
 * method. It starts the stub server, builds the splash activity and lets its delayed start fire,
 * then builds GameActivity from the intent the splash sent. It then asks the game to log in,
 * submit roles, pay, log out and exit. Each SDK answer is read back from the text GameActivity
 * prints into its content view, and each wait is capped at 15 seconds by waitFor, which throws
 * when nothing arrives. Dialogs are found by fragment tag, their views by resource names resolved
 * through DsUtils.addRInfo, and each stage's screen is drawn into a PNG file.
 */
package fusion.lm.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ds.gamesdk.utils.DsUtils;

import fusion.lm.communal.element.SplashScreenActivity;
import fusion.lm.means.proxy.FusionUserExtraData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import testsupport.TestEnv;

/**
 * Starts the example game as Robolectric hosts it: the stand-in server, the launcher SplashScreenActivity, the entry
 * activity, then init, login, role data, pay (left unpaid), logout and exit through the WeiMiao channel, playing the player's taps.
 * Prints each step and saves a PNG of each screen under target/example-screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleStart {

    /**
     * The system property screens.dir, when set, replaces this directory; snap creates it on first
     * use.
     */
    private final File screens = new File(System.getProperty("screens.dir", "target/example-screens"));

    @Test
    public void start() throws Exception {
        StubServer server = TestEnv.server();
        step("stand-in server on " + server.url());
        Application app = RuntimeEnvironment.getApplication();

        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        snap(splash.getWindow().getDecorView(), "1_splash");
        // Runs the main-looper tasks due within the next 3 seconds so the splash's delayed launch
        // fires; getNextStartedActivity then hands back the intent it started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent entry = shadowOf(app).getNextStartedActivity();
        step("splash started " + entry.getComponent().getClassName());

        step("the player allows the permissions the game asks for");
        // Granted before GameActivity is built, so permission checks made during its onCreate
        // already see them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GameActivity game = Robolectric.buildActivity(GameActivity.class, entry).setup().get();
        Intent[] started = new Intent[1];
        // The lambda stores the intent in a one-slot array because it cannot assign a local
        // variable; the wait's result is ignored, so if nothing starts within 15000 ms the slot
        // stays null.
        TestEnv.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, 15000);
        Intent permission = started[0];
        if (permission != null) {
            step("started " + permission.getComponent().getClassName());
            // Whatever activity was started is loaded by its class name and set up, so it runs its
            // own create and resume.
            Robolectric.buildActivity(Activity.class.getClassLoader().loadClass(permission.getComponent().getClassName())
                    .asSubclass(Activity.class), permission).setup();
        }
        // Either init answer ends the wait, so a failed init is printed and the run goes on.
        waitFor(() -> text(game).contains("initSuc") || text(game).contains("initFailed"));

        step("login");
        game.login();
        DialogFragment login = dialog(game, "loginControllDialog");
        snap(login.getDialog().getWindow().getDecorView(), "2_login");
        type(login, "ds_account_login_account", "example_player");
        type(login, "ds_account_login_password", "example123");
        click(login, "ds_account_register");
        // Success and failure both end the wait; only 15 seconds of silence fails the run.
        waitFor(() -> text(game).contains("onLoginSuc") || text(game).contains("onLoginFailed"));

        step("submit role data (create role, enter game)");
        game.submitRole(FusionUserExtraData.TYPE_CREATE_ROLE);
        game.submitRole(FusionUserExtraData.TYPE_ENTER_GAME);
        // No callback is awaited for role data, so the run just lets 2 seconds pass.
        idle(2);
        snap(game.getWindow().getDecorView(), "3_game");

        step("pay");
        game.pay("cp_order_1");
        DialogFragment pay = dialog(game, "payDialog");
        snap(pay.getDialog().getWindow().getDecorView(), "4_pay");
        click(pay, "ds_btn_confirm_pay");
        // The view named ds_web_recharge appearing in the pay dialog shows that the confirm press
        // has opened the next page.
        waitFor(() -> pay.getView().findViewById(DsUtils.addRInfo("id", "ds_web_recharge")) != null);
        step("the player closes the pay page without paying (the stand-in leaves orders unpaid)");
        click(pay, "ds_iv_close_dia");
        waitFor(() -> text(game).contains("onPaySuc") || text(game).contains("onPayFail"));

        step("logout");
        game.logout();
        waitFor(() -> text(game).contains("onLogout"));

        step("exit");
        game.exit();
        DialogFragment exit = dialog(game, "exitDialog");
        snap(exit.getDialog().getWindow().getDecorView(), "5_exit");
        snap(game.getWindow().getDecorView(), "6_game_log");
        step("the exit dialog is shown; its confirm button ends the game's process (System.exit), so the run stops here");
        // Reached only when every earlier wait succeeded, since a failed one throws first.
        server.stop();
    }

    private static void step(String line) {
        System.out.println("[example] " + line);
    }

    private static String text(GameActivity game) {
        // The content view's first child is the TextView that GameActivity set as its whole
        // layout; print appends every callback to it.
        return ((TextView) ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    private static void idle(int seconds) {
        // The condition never holds, so only the limit of seconds × 1000 ms ends the call, which
        // is 2000 ms for idle(2).
        TestEnv.waitFor(() -> false, seconds * 1000L);
    }

    private static void waitFor(Callable<Boolean> condition) {
        if (!TestEnv.waitFor(condition, 15000)) {
            // Thrown so the run stops at the first step that gets no answer within 15000 ms.
            throw new AssertionError("no answer in time");
        }
    }

    private static DialogFragment dialog(Activity activity, String tag) {
        waitFor(() -> {
            DialogFragment f = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
            // The view must exist as well, since click and type search it and snap needs the
            // dialog built.
            return f != null && f.getView() != null;
        });
        // Looked up again by the same tag because the lambda can only answer true or false.
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private static void click(DialogFragment dialog, String id) {
        dialog.getView().findViewById(DsUtils.addRInfo("id", id)).performClick();
        // Drains what the click queued on the main looper, so its handlers have run before the
        // next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(DialogFragment dialog, String id, String text) {
        ((TextView) dialog.getView().findViewById(DsUtils.addRInfo("id", id))).setText(text);
    }

    private void snap(View view, String name) throws Exception {
        screens.mkdirs();
        // A view that is not yet laid out reports 0, and createBitmap refuses zero sizes, so 480 ×
        // 800 is used in that case.
        int w = view.getWidth() > 0 ? view.getWidth() : 480;
        int h = view.getHeight() > 0 ? view.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(screens, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        step("screen saved: " + file);
    }
}
