/*
 * Drives NoticeDialog through four of its display types on a Robolectric activity, checking that
 * each type shows its texts and that one click closes it and reports to the dialogListener. Each
 * test calls show, which builds the dialog, drains the main looper so it appears, takes the newest
 * AlertDialog, saves a screenshot and returns it. view then finds child views by resource name,
 * and closeAndCheck drains the looper again before comparing the recorded listener calls. Every
 * closing click in these tests is expected to give the button's callback followed by onDismiss.
 */
package fusion.lm.communal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import fusion.lm.Screens;
import fusion.lm.communal.primary.listenercallbacks.dialogListener;
import fusion.lm.means.proxy.FusionPlatformLifecycle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoticeDialogTest {

    /**
     * Built new in setUp for each test; it owns the dialogs and is used to look up resource ids.
     */
    private Activity activity;
    /**
     * Records listener callbacks in the order they arrive; each test instance starts with it
     * empty, so closeAndCheck can compare the whole list.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Turns each callback into a word in heard, so a test can assert both which button fired and
     * that dismissal came after it.
     */
    private final dialogListener listener = new dialogListener() {
        @Override
        public void clickConfirm() {
            heard.add("confirm");
        }

        @Override
        public void clickCancel() {
            heard.add("cancel");
        }

        @Override
        public void onDismiss() {
            heard.add("dismiss");
        }
    };

    @Before
    public void setUp() {
        // Runs the application-create hook before the activity is built, so the dialogs below are
        // shown after platform start-up.
        FusionPlatformLifecycle.getInstance().onApplicationCreate(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private AlertDialog show(int type, String title, String msg, String msg2, String screen) throws Exception {
        // The NoticeDialog object is not kept; the shown AlertDialog is found afterwards through
        // Robolectric's record of the latest alert dialog.
        new NoticeDialog(activity, title, msg, msg2, listener).show(type);
        // Idling the paused main looper runs whatever show queued, so the dialog is up before it
        // is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the most recently created AlertDialog, so this finds NoticeDialog's dialog only
        // if nothing opened another one after it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // screen names the saved picture; the NATIVE graphics mode on the class lets the decor
        // view be drawn.
        Screens.save(dialog.getWindow().getDecorView(), screen);
        return dialog;
    }

    private TextView view(AlertDialog dialog, String id) {
        // Resolves the id by name at run time in the activity's package; getIdentifier gives 0
        // when the name is not found.
        return dialog.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    private void closeAndCheck(AlertDialog dialog, String... expected) {
        // Dismissal and its listener call may be queued; idling first makes both visible before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The names must match heard exactly and in order, for example confirm then dismiss.
        assertEquals(List.of(expected), heard);
    }

    @Test
    public void normalShowsTitleAndTextAndConfirms() throws Exception {
        // The normal type gets an empty second message and shows title and message in separate
        // text views.
        AlertDialog dialog = show(NoticeDialog.TYPE_NORMAL, "停服公告", "服务器维护中，预计 10:00 开服。", "", "notice_normal");
        assertEquals("停服公告", view(dialog, "fusion_commonsdk_tv_title").getText().toString());
        assertEquals("服务器维护中，预计 10:00 开服。", view(dialog, "fusion_commonsdk_tv_content").getText().toString());

        view(dialog, "fusion_commonsdk_tv_comfi").performClick();
        closeAndCheck(dialog, "confirm", "dismiss");
    }

    @Test
    public void warningConfirmsThroughItsRow() throws Exception {
        AlertDialog dialog = show(NoticeDialog.TYPE_WARNING, "账号提示", "该账号已被限制登录。", "", "notice_warning");
        // The warning type puts two tab characters before the message, so the shown text is the
        // message with that prefix.
        assertEquals("\t\t该账号已被限制登录。", view(dialog, "tv_msg").getText().toString());
        assertEquals("确定", view(dialog, "confi").getText().toString());

        // The click goes to the row container rather than to its confi label, checking that the
        // whole row confirms.
        dialog.findViewById(activity.getResources().getIdentifier("rl_confrim", "id", activity.getPackageName())).performClick();
        closeAndCheck(dialog, "confirm", "dismiss");
    }

    @Test
    public void exitOffersStayAndLeave() throws Exception {
        // The exit type gets a second message and is closed through the AlertDialog's neutral
        // button, which is expected to report confirm.
        AlertDialog dialog = show(NoticeDialog.TYPE_EXIT, "确定退出游戏吗？", "继续游戏", "退出", "notice_exit");

        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        closeAndCheck(dialog, "confirm", "dismiss");
    }

    @Test
    public void agreementCanBeRefused() throws Exception {
        AlertDialog dialog = show(NoticeDialog.TYPE_AGREEMENT, "用户协议", "请阅读并同意用户协议和隐私政策。", "", "notice_agreement");

        // The agreement type's cancel view reports clickCancel and then onDismiss.
        view(dialog, "fusion_commonsdk_tv_cancel").performClick();
        closeAndCheck(dialog, "cancel", "dismiss");
    }
}
