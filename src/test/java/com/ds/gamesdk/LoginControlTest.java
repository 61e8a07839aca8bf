/*
 * Drives the SDK's own login dialog on a landscape 640x400 dp screen, from DsSdk.login or
 * LoginControl.login, against the test server. setUp gives each test an initialised DsGame with no
 * saved accounts, so the dialog first opens on registration. page reads the first child of the
 * dialog's content container to tell which login view is showing, title reads the header, and
 * requests counts /ds/api calls by their "do" parameter, so tests compare counts before and after
 * an action. The tests cover update prompts, registering, account and phone login, automatic
 * login, and password reset, including answers that arrive after a dialog has been closed.
 */
package com.ds.gamesdk;

import static com.ds.gamesdk.DsGame.shot;
import static com.ds.gamesdk.DsGame.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ds.game.sdk.MyDsSDK;
import com.ds.gamesdk.dialog.LoginControllDialog;
import com.ds.gamesdk.dialog.SetPsdDialog;
import com.ds.gamesdk.login.LoginByAccountView;
import com.ds.gamesdk.login.LoginByPhoneNunView;
import com.ds.gamesdk.login.RegisterQuickView;
import com.ds.gamesdk.net.status.DsBaseInfo;
import com.ds.gamesdk.utils.LoginInfoUtils;
import com.ds.gamesdk.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import testsupport.TestEnv;

/** The Ds SDK's own login, from DsSdk.login as WeiMiao calls it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h400dp-land")
public class LoginControlTest {

    /**
     * Fragment tag under which the login dialog is shown.
     */
    private static final String LOGIN = "loginControllDialog";
    private DsGame game;

    @Before
    public void setUp() {
        game = new DsGame();
    }

    @After
    public void tearDown() {
        DsGame.setReportController(null);
    }

    private DialogFragment openLogin() {
        DsSdk.getInstance().login(game.activity);
        return game.shown(LOGIN);
    }

    private static View page(DialogFragment login) {
        // Switching between register, account and phone login replaces this first child, so its
        // class tells which view is shown.
        return ((ViewGroup) view(login, "ds_linearlayout_logincontrol")).getChildAt(0);
    }

    private static String title(DialogFragment login) {
        return ((TextView) view(login, "ds_tv_top_title")).getText().toString();
    }

    /**
     * Counts every request since the server started, so callers only compare differences.
     */
    private long requests(String action) {
        return game.server.requests("/ds/api").stream().filter(r -> r.get("do").equals(action)).count();
    }

    @Test
    public void forcedUpdateComesFirst() {
        // No update: straight to the login dialog.
        long asked = requests("forcedUpdate");
        game.click(openLogin(), "ds_account_alreadyhave");
        assertEquals(asked + 1, requests("forcedUpdate"));
        // Dismissed so the next DsSdk.login opens a fresh dialog instead of finding this one.
        game.shown(LOGIN).dismiss();
        assertTrue(game.gone(LOGIN));

        // Optional update: "立即更新" opens the package's address, "取消" goes on to login.
        String pkg = game.activity.getPackageName();
        // update "1" is the optional case: the left button reads "取消" and the dialog stays open
        // after the right button.
        game.server.store("updates").put(pkg, Map.of("update", "1", "text", "修复了一些问题", "url", "http://127.0.0.1/game.apk"));
        DsSdk.getInstance().login(game.activity);
        DialogFragment update = game.shown("UpdateDiglogFragment");
        assertEquals("取消", ((TextView) view(update, "ds_update_dialog_lift")).getText().toString());
        assertEquals("修复了一些问题", ((TextView) view(update, "ds_update_tv_content")).getText().toString());
        shot(update, "ds_dialog_update");
        game.click(update, "ds_update_dialog_right");
        Intent open = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://127.0.0.1/game.apk", open.getDataString());
        // Opening the download address leaves the optional update dialog in place.
        assertTrue(update.isAdded());
        // The left button of the optional update leads on to the login dialog.
        game.click(update, "ds_update_dialog_lift");
        game.shown(LOGIN).dismiss();
        assertTrue(game.gone(LOGIN));

        // Forced update: the left button leaves the game through the exit dialog, not to login.
        game.server.store("updates").put(pkg, Map.of("update", "2", "text", "必须更新", "url", "http://127.0.0.1/game.apk"));
        DsSdk.getInstance().login(game.activity);
        update = game.shown("UpdateDiglogFragment");
        assertEquals("退出游戏", ((TextView) view(update, "ds_update_dialog_lift")).getText().toString());
        assertFalse(update.isCancelable());
        game.click(update, "ds_update_dialog_lift");
        game.shown("exitDialog");
        // The exit dialog replaces the login, which is never shown.
        assertNull(game.activity.getFragmentManager().findFragmentByTag(LOGIN));
    }

    @Test
    public void theDialogOpensRegisterWithoutSavedAccountsAndSwitchesViews() {
        DialogFragment login = openLogin();
        // With the account file deleted in DsGame, the dialog starts on RegisterQuickView.
        assertTrue(page(login) instanceof RegisterQuickView);
        assertEquals("账号注册", title(login));
        assertFalse(login.isCancelable());
        shot(login, "ds_login_regist_page");
        game.click(login, "ds_phone_login");
        assertTrue(page(login) instanceof LoginByPhoneNunView);
        assertEquals("手机登陆", title(login));
        game.click(login, "ds_account_login");
        assertTrue(page(login) instanceof LoginByAccountView);
        assertEquals("账号登陆", title(login));
        shot(login, "ds_login_account_page");
        game.click(login, "ds_account_login_reg");
        assertTrue(page(login) instanceof RegisterQuickView);
    }

    @Test
    public void twoAccountsRegisterAndLogIn() {
        DialogFragment login = openLogin();
        game.type(login, "ds_account_login_account", "player_one");
        game.type(login, "ds_account_login_password", "one111");
        // The first click clears the agreement box, since registering right after it is refused;
        // the second click ticks it again.
        view(login, "ds_cb_register_agreement").performClick();
        game.click(login, "ds_account_register");
        assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        view(login, "ds_cb_register_agreement").performClick();
        game.click(login, "ds_account_register");
        assertTrue(TestEnv.waitFor(() -> game.heard.contains("login:player_one"), 5000));
        assertTrue(game.gone(LOGIN));
        // The server keeps the password as typed.
        assertEquals("one111", game.server.store("accounts").get("player_one").get("pwd"));
        // Register reports: the ad channel (through ReportAdFactory) and the report server (MyReportUtil).
        assertTrue(TestEnv.waitFor(() -> game.told("logAction REGISTER"), 5000));
        assertTrue(TestEnv.waitFor(() -> !game.server.requests("/mpsw/report/ods_uid_reg_log").isEmpty(), 5000));

        // The second account: the dialog now opens on the saved one; the player registers another.
        LoginControl.getInstance().login(game.activity, true, "");
        login = game.shown(LOGIN);
        assertTrue(page(login) instanceof LoginByAccountView);
        assertEquals("player_one", ((TextView) view(login, "ds_account_login_account")).getText().toString());
        game.click(login, "ds_account_login_reg");
        game.type(login, "ds_account_login_account", "player_two");
        game.type(login, "ds_account_login_password", "two222");
        game.click(login, "ds_account_register");
        assertTrue(TestEnv.waitFor(() -> game.heard.contains("login:player_two"), 5000));
        assertEquals("player_two", DsBaseInfo.gSessionObj.getUname());
        // The saved list puts the most recent login first: player_two, then player_one.
        List<LoginInfoUtils.LoginInfo> saved = LoginInfoUtils.getLoginInfoFormSDCard();
        assertEquals("player_two", saved.get(0).getUname());
        assertEquals("player_one", saved.get(1).getUname());

        // A taken name is refused with the server's message.
        LoginControl.getInstance().login(game.activity, true, "");
        login = game.shown(LOGIN);
        game.click(login, "ds_account_login_reg");
        game.type(login, "ds_account_login_account", "player_one");
        game.click(login, "ds_account_register");
        DsGame.toast("该账号已被注册");
    }

    @Test
    public void accountLoginRefusesEmptyFieldsAndAWrongPassword() {
        game.account("acc_user", "right1");
        DialogFragment login = openLogin();
        game.click(login, "ds_account_alreadyhave");
        game.click(login, "ds_btn_login_account");
        // Fields are checked in order: the account first, then the password, each refusal shown as
        // a toast before any request.
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        game.type(login, "ds_account_login_account", "acc_user");
        game.click(login, "ds_btn_login_account");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        game.type(login, "ds_account_login_password", "wrong1");
        game.click(login, "ds_btn_login_account");
        DsGame.toast("密码错误");
        // A refused password keeps the dialog open and sets no session.
        assertTrue(login.isAdded());
        assertNull(DsBaseInfo.gSessionObj);

        game.type(login, "ds_account_login_password", "right1");
        game.click(login, "ds_btn_login_account");
        assertTrue(TestEnv.waitFor(() -> game.heard.contains("login:acc_user"), 5000));
        assertTrue(game.gone(LOGIN));
        // The user's token is the session id and its user id is the account's uid parsed as an
        // int.
        assertEquals(DsBaseInfo.gSessionObj.getSessionid(), MyDsSDK.getInstance().getUser().getToken());
        assertEquals(Integer.parseInt(game.server.store("accounts").get("acc_user").get("uid")),
                MyDsSDK.getInstance().getUser().getUserID());
        assertEquals("acc_user", LoginInfoUtils.getLoginInfoFormSDCard().get(0).getUname());
        // A successful login is also reported to the GDT controller.
        assertTrue(TestEnv.waitFor(() -> game.told("onLogin"), 5000));
    }

    @Test
    public void phoneLoginSendsACodeAndLogsInByIt() {
        DialogFragment login = openLogin();
        game.click(login, "ds_phone_login");
        game.type(login, "ds_phonenum_input", "13900001111");
        game.click(login, "ds_btn_getverificationcode");
        DsGame.toast("验证码发送成功");
        TextView getCode = view(login, "ds_btn_getverificationcode");
        // After a sent code the button is disabled and shows a 60 s countdown.
        assertTrue(TestEnv.waitFor(() -> !getCode.isEnabled(), 5000));
        assertEquals("60s", getCode.getText().toString());
        shot(login, "ds_login_phone_page");
        game.click(login, "ds_btn_login_phonenum");
        // Clicking login with no code entered is refused by a toast.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // The code is read from the server's "codes" store for that phone number.
        game.type(login, "ds_verificationcode_input", game.server.store("codes").get("13900001111").get("code"));
        game.click(login, "ds_btn_login_phonenum");
        // A phone login uses "ds" followed by the number as its username and marks the phone as
        // bound.
        assertTrue(TestEnv.waitFor(() -> game.heard.contains("login:ds13900001111"), 5000));
        assertEquals("1", DsBaseInfo.gSessionObj.getBindPhone());
    }

    @Test
    public void aSavedSessionLogsInWithoutTheFormUntilLogout() {
        game.account("auto_user", "auto11");
        // A direct login turns on the "isautologin" preference.
        game.loggedIn("auto_user", "auto11");
        assertEquals(true, SPUtils.get(game.activity, "isautologin", false));

        // The next start: the session logs in by itself.
        game.heard.clear();
        // Clearing the session acts as a new start; the auto_login count must then rise by exactly
        // one.
        DsBaseInfo.gSessionObj = null;
        long auto = requests("auto_login");
        DsSdk.getInstance().login(game.activity);
        assertTrue(TestEnv.waitFor(() -> game.heard.contains("login:auto_user"), 5000));
        assertEquals(auto + 1, requests("auto_login"));
        // No login dialog was needed.
        assertNull(game.activity.getFragmentManager().findFragmentByTag(LOGIN));

        DsSdk.getInstance().logout(game.activity);
        assertTrue(TestEnv.waitFor(() -> game.heard.contains("logout:8"), 5000));
        // Logout turns automatic login off, so the next DsSdk.login shows the account view and
        // sends no further auto_login.
        assertEquals(false, SPUtils.get(game.activity, "isautologin", true));
        DialogFragment login = openLogin();
        assertTrue(page(login) instanceof LoginByAccountView);
        assertEquals(auto + 1, requests("auto_login"));
    }

    @Test
    public void aForgottenPasswordIsResetByPhoneAndTheNewOneLogsIn() {
        // The account has a bound phone, so a code can be sent only to that number.
        game.account("lost_user", "old111", "phone", "13700002222", "bindPhone", "1");
        DialogFragment login = openLogin();
        game.click(login, "ds_account_alreadyhave");
        game.click(login, "ds_login_forget_password");
        DialogFragment forget = game.shown("forgetPsdDialog");
        game.type(forget, "ds_input_account", "lost_user");
        // A phone that differs from the bound one is refused with the server's message.
        game.type(forget, "ds_input_phone", "13700009999");
        game.click(forget, "ds_btn_get_code");
        DsGame.toast("该账号未绑定此手机号");
        game.type(forget, "ds_input_phone", "13700002222");
        game.click(forget, "ds_btn_get_code");
        DsGame.toast("验证码发送成功");
        shot(forget, "ds_dialog_forget_psd");
        game.type(forget, "ds_et_input_code", game.server.store("codes").get("13700002222").get("code"));
        game.click(forget, "ds_btn_bind_phone");

        // The new-password dialog opens once the code has been checked.
        DialogFragment set = game.shown("xxSetPsdDialog");
        game.type(set, "ds_input_newpsd", "new222");
        // Different entries are refused locally before anything is sent.
        game.type(set, "ds_input_newpsd_again", "new333");
        game.click(set, "ds_btn_set_psd");
        assertEquals("您两次输入的密码不一致!", ShadowToast.getTextOfLatestToast());
        game.type(set, "ds_input_newpsd_again", "new222");
        shot(set, "ds_dialog_set_psd");
        game.click(set, "ds_btn_set_psd");
        DsGame.toast("密码重置成功");
        // A successful reset closes both dialogs and leaves the login dialog open underneath.
        assertTrue(game.gone("xxSetPsdDialog"));
        assertTrue(game.gone("forgetPsdDialog"));

        game.type(login, "ds_account_login_account", "lost_user");
        // After the reset the old password is refused and the new one logs in.
        game.type(login, "ds_account_login_password", "old111");
        game.click(login, "ds_btn_login_account");
        DsGame.toast("密码错误");
        game.type(login, "ds_account_login_password", "new222");
        game.click(login, "ds_btn_login_account");
        assertTrue(TestEnv.waitFor(() -> game.heard.contains("login:lost_user"), 5000));
    }

    @Test
    public void answersReachingAClosedForgetDialogAreDropped() {
        game.account("gone_user", "old111", "phone", "13700003333", "bindPhone", "1");
        DialogFragment login = openLogin();
        game.click(login, "ds_account_alreadyhave");
        DialogFragment forget = forget(login);
        // The dialog is closed right after the click, so the server's answer arrives with no
        // dialog left; the toast is still expected.
        closeAfter(forget, "ds_btn_get_code");
        DsGame.toast("验证码发送成功");

        DialogFragment again = forget(login);
        game.click(again, "ds_btn_get_code");
        // A disabled button means the code was sent and the countdown started in the reopened
        // dialog.
        assertTrue(TestEnv.waitFor(() -> !view(again, "ds_btn_get_code").isEnabled(), 5000));
        game.type(again, "ds_et_input_code", game.server.store("codes").get("13700003333").get("code"));
        closeAfter(again, "ds_btn_bind_phone");
        // The server has checked the code, yet because its dialog was closed no new-password
        // dialog may open.
        assertTrue(TestEnv.waitFor(() -> "1".equals(game.server.store("codes").get("13700003333").get("checked")), 5000));
        DsGame.idle();
        assertNull(game.activity.getFragmentManager().findFragmentByTag("xxSetPsdDialog"));
        // A rotation re-creates the reset dialog through its no-argument constructor.
        assertNotNull(Fragment.instantiate(game.activity, SetPsdDialog.class.getName(), null));
    }

    private DialogFragment forget(DialogFragment login) {
        // Opens the forget-password dialog and fills in the account and its bound phone, leaving
        // the button press to the caller.
        game.click(login, "ds_login_forget_password");
        DialogFragment forget = game.shown("forgetPsdDialog");
        game.type(forget, "ds_input_account", "gone_user");
        game.type(forget, "ds_input_phone", "13700003333");
        return forget;
    }

    private void closeAfter(DialogFragment f, String button) {
        view(f, button).performClick();
        // executePendingTransactions makes the dismissal take effect at once, before the request
        // started by the click can answer.
        f.dismiss();
        game.activity.getFragmentManager().executePendingTransactions();
    }
}
