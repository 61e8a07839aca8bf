/*
 * Walks each page of the user centre under Robolectric on a DsCentreEnv, which logs a fresh
 * account in before every test. Most tests reach a page through open: it enters a role with an
 * empty role id so the plain centre tagged 用户中心 opens, clicks the float ball and a row of the
 * centre, and returns the page fragment by its tag. Tests then type into and click views through
 * env and check both the UI and what the server received or stored ("codes", "giftcodes", "gifts",
 * request logs, the account map). They wait with TestEnv.waitFor wherever a server answer must
 * arrive first.
 */
package com.ds.gamesdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ds.gamesdk.DsGame;
import com.ds.gamesdk.activity.CommonWebActivity;
import com.ds.gamesdk.net.status.DsBaseInfo;
import com.ds.gamesdk.utils.DsUtils;
import com.ds.gamesdk.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import testsupport.TestEnv;

/** Each page of the user centre, opened from the float ball on a logged-in account. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserCenterTest {

    /**
     * Rebuilt for each test; its constructor logs out any role an earlier test left behind, so
     * every test starts with no role.
     */
    private DsCentreEnv env;

    @Before
    public void setUp() {
        env = new DsCentreEnv();
    }

    /** Ball -> 用户中心 -> a row of it; the row's page (tag) is returned. */
    @SuppressWarnings("unchecked")
    private <T extends BaseDialogFragment> T open(String row, String tag) {
        // An empty role id makes enterRole open the plain centre rather than the red-bag one.
        env.enterRole("s1", "");
        env.ball().performClick();
        env.click(env.shown("用户中心"), row);
        // The cast is unchecked, so a wrong T surfaces as a ClassCastException where the caller
        // assigns the result.
        return (T) env.shown(tag);
    }

    private AccountDialog account() {
        return open("ds_center_account", "dsUserCenterDialog");
    }

    @Test
    public void changePasswordRefusesMismatchThenChangesAndLogsInAgain() {
        AccountDialog account = account();
        DsGame.shot(account, "a8_account");
        env.click(account, "ds_change_psd");
        ChangePsdDialog psd = (ChangePsdDialog) env.shown("xxUserCenterDialog");
        env.type(psd, "ds_old_psd", "abc123");
        env.type(psd, "ds_new_psd", "newpwd1");
        env.type(psd, "ds_again_new_psd", "newpwd2");
        env.click(psd, "ds_btn_submit");
        assertTrue(ShadowToast.showedToast("您两次输入的密码不一致!"));
        // The mismatch is caught on the device: no changepwd request reaches /ds/api.
        assertTrue(env.server.requests("/ds/api").stream().noneMatch(r -> r.get("do").equals("changepwd")));

        env.type(psd, "ds_again_new_psd", "newpwd1");
        DsGame.shot(psd, "a8_change_password");
        String oldSession = env.session();
        env.click(psd, "ds_btn_submit");
        // A successful change makes the SDK log in again, which replaces the session id; the old
        // id is captured first so the wait can detect the change.
        assertTrue(TestEnv.waitFor(() -> !oldSession.equals(env.session()), 5000));
        // reduce((a, b) -> b) keeps the last login request, whose pwd must be the new password.
        assertEquals("newpwd1", env.server.requests("/ds/api").stream().filter(r -> r.get("do").equals("login"))
                .reduce((a, b) -> b).get().get("pwd"));
    }

    @Test
    public void bindPhoneThenChangeIt() {
        AccountDialog account = account();
        env.click(account, "ds_tv_binding_phone");
        BindingPhoneDialog bind = (BindingPhoneDialog) env.shown("xxBindingPhoneDialog");
        env.type(bind, "ds_input_phone", "13800000001");
        env.click(bind, "ds_btn_bind_phone");
        // Binding with no code typed only shows a toast; the code is then requested and read back
        // from the server's "codes" store, keyed by phone.
        assertTrue(ShadowToast.showedToast("请输入验证码"));
        env.click(bind, "ds_btn_get_code");
        assertTrue(TestEnv.waitFor(() -> env.server.store("codes").containsKey("13800000001"), 5000));
        env.type(bind, "ds_et_input_code", env.server.store("codes").get("13800000001").get("code"));
        DsGame.shot(bind, "a8_bind_phone");
        env.click(bind, "ds_btn_bind_phone");
        // After binding, the account page swaps entries: change-phone becomes visible and
        // bind-phone is gone.
        assertTrue(TestEnv.waitFor(() -> account.getView().findViewById(DsCentreEnv.id("ds_tv_change_phone")).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, account.getView().findViewById(DsCentreEnv.id("ds_tv_binding_phone")).getVisibility());

        env.click(account, "ds_tv_change_phone");
        ChangePhoneDialog change = (ChangePhoneDialog) env.shown("changePhoneDialog");
        // The masked number keeps the first three and last four digits: 13800000001 shows as
        // 138****0001.
        assertEquals("当前手机：138****0001", ((TextView) change.getView().findViewById(DsCentreEnv.id("ds_tv_old_phone"))).getText().toString());
        env.click(change, "ds_btn_get_code");
        assertTrue(TestEnv.waitFor(() -> env.server.store("codes").containsKey("13800000001"), 5000));
        env.type(change, "ds_et_input_code", env.server.store("codes").get("13800000001").get("code"));
        DsGame.shot(change, "a8_change_phone");
        env.click(change, "ds_bt_changephone_next");
        // Passing verification dismisses the change dialog and opens a bind dialog titled 更换手机 for
        // the new number.
        assertTrue(TestEnv.waitFor(() -> change.getDialog() == null, 5000));
        BindingPhoneDialog bindNew = (BindingPhoneDialog) env.shown("xxBindingPhoneDialog");
        assertEquals("更换手机", ((TextView) bindNew.getView().findViewById(DsCentreEnv.id("ds_tv_top_title"))).getText().toString());
        env.type(bindNew, "ds_input_phone", "13900000002");
        env.click(bindNew, "ds_btn_get_code");
        assertTrue(TestEnv.waitFor(() -> env.server.store("codes").containsKey("13900000002"), 5000));
        env.type(bindNew, "ds_et_input_code", env.server.store("codes").get("13900000002").get("code"));
        env.click(bindNew, "ds_btn_bind_phone");
        // env.account reflects the server's account, so the wait ends once the new phone is stored
        // there.
        assertTrue(TestEnv.waitFor(() -> "13900000002".equals(env.account.get("phone")), 5000));
    }

    @Test
    public void realNameRefusedByServerThenPassesAndHidesEntry() {
        AccountDialog account = account();
        env.click(account, "ds_tv_registration");
        AuthenticationDialog auth = (AuthenticationDialog) env.shown("authenticationDialog");
        env.type(auth, "ds_et_authentication", "张三");
        env.type(auth, "ds_et_input_id", "12345");
        env.click(auth, "ds_btn_submit");
        // The short id "12345" is sent and refused by the server, which answers with the format
        // toast.
        assertTrue(TestEnv.waitFor(() -> ShadowToast.showedToast("身份证号码格式不正确"), 5000));

        env.type(auth, "ds_et_input_id", "11010519491231002X");
        DsGame.shot(auth, "a8_real_name");
        env.click(auth, "ds_btn_submit");
        assertTrue(TestEnv.waitFor(() -> env.heard.contains("auth:37"), 5000));
        // After a pass, the session's fcm is "1" and the account page hides its real-name entry.
        assertEquals("1", DsBaseInfo.gSessionObj.getFcm());
        assertEquals(View.GONE, account.getView().findViewById(DsCentreEnv.id("ds_tv_registration")).getVisibility());
    }

    @Test
    public void logOutClosesCentreAndTellsGame() {
        AccountDialog account = account();
        env.click(account, "ds_tv_unsubscribe");
        assertTrue(TestEnv.waitFor(() -> env.heard.contains("logout:8"), 5000));
        // Logging out removes both the centre and the account page from the fragment manager.
        assertNull(env.activity.getFragmentManager().findFragmentByTag("用户中心"));
        assertNull(env.activity.getFragmentManager().findFragmentByTag("dsUserCenterDialog"));
    }

    @Test
    public void aRecreatedAccountPageWithoutFlagsShowsTheirEntriesAndLogsOut() {
        // Null flags on the session make a newly built account page show both the real-name and
        // bind-phone entries.
        DsBaseInfo.gSessionObj.setFcm(null);
        DsBaseInfo.gSessionObj.setBindPhone(null);
        AccountDialog account = new AccountDialog();
        account.show(env.activity.getFragmentManager(), "again");
        env.idle();
        assertEquals(View.VISIBLE, account.getView().findViewById(DsCentreEnv.id("ds_tv_registration")).getVisibility());
        assertEquals(View.VISIBLE, account.getView().findViewById(DsCentreEnv.id("ds_tv_binding_phone")).getVisibility());
        env.click(account, "ds_tv_unsubscribe");
        assertTrue(env.gone("again"));
        // Log-out stores isautologin as false; the default true passed here means a missing key
        // would fail this check.
        assertEquals(false, SPUtils.get(env.activity, "isautologin", true));
    }

    @Test
    public void customerServiceShowsContactsAndOfficialAccountPicture() {
        CustomerDialog customer = open("ds_center_customer", "dsContactCustomerServicesDialog");
        TextView tel = customer.getView().findViewById(DsCentreEnv.id("ds_tv_call_phone"));
        // The contact text is filled from a server answer, so the test waits for it.
        assertTrue(TestEnv.waitFor(() -> tel.getText().toString().equals("客服电话：4000123456"), 5000));
        DsGame.shot(customer, "a8_customer");
        env.click(customer, "ds_tv_add_qq");
        ClipboardManager clip = (ClipboardManager) env.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Clicking the QQ entry copies its number to the clipboard; clicking the phone entry
        // starts an activity with a tel: URI.
        assertEquals("800012345", clip.getPrimaryClip().getItemAt(0).getText().toString());
        env.click(customer, "ds_tv_call_phone");
        assertEquals("tel:4000123456", shadowOf(env.activity).getNextStartedActivity().getDataString());

        env.click(customer, "ds_tv_gzh");
        OfficialAccountDialog gzh = (OfficialAccountDialog) env.shown("dsOfficialAccountDialog");
        ImageView img = gzh.getView().findViewById(DsCentreEnv.id("ds_gongzhonghao_img"));
        // The picture is loaded asynchronously; the wait ends once it is set as a BitmapDrawable,
        // whose bitmap must be 120 pixels wide.
        assertTrue(TestEnv.waitFor(() -> img.getDrawable() instanceof BitmapDrawable, 5000));
        assertEquals(120, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
        DsGame.shot(gzh, "a8_official_account");
    }

    @Test
    public void giftBagListsGiftsAndTakesACode() {
        // Map.of is immutable, so the gift's fields are copied into a HashMap before going into
        // the "gifts" store.
        env.server.store("gifts").put("g7", new java.util.HashMap<>(Map.of("name", "新手礼包", "content", "金币x100", "deadline", "2030-12-31")));
        // A session made while a gift waits carries the gift flag: the ball shows its gift icon and the centre its dot.
        env.heard.clear();
        env.loggedIn(env.account.get("uname"), "abc123");
        env.enterRole("s1", "");
        // The ball's background may be either the left or the right icon depending on its side, so
        // either resource id is accepted.
        int ball = shadowOf(env.ball().getBackground()).getCreatedFromResId();
        assertTrue(ball == DsUtils.addRInfo("drawable", "ds_float_nomal_left") || ball == DsUtils.addRInfo("drawable", "ds_float_nomal_right"));
        env.ball().performClick();
        DialogFragment centre = env.shown("用户中心");
        assertEquals(View.VISIBLE, centre.getView().findViewById(DsCentreEnv.id("ds_center_gift_remind")).getVisibility());
        env.click(centre, "ds_center_gift");
        GiftBagDialog gifts = (GiftBagDialog) env.shown("dsGiftBagDialog");
        ListView list = gifts.getView().findViewById(DsCentreEnv.id("ds_lv_gift_bag"));
        // The gift list fills after a server answer; one seeded gift gives one row.
        assertTrue(TestEnv.waitFor(() -> list.getAdapter().getCount() == 1, 5000));
        // getView builds a fresh row from the adapter's current data, which is why it is called
        // again after the code arrives.
        View item = list.getAdapter().getView(0, null, list);
        item.findViewById(DsCentreEnv.id("ds_btn_getgift")).performClick();
        // The server keys gift codes by user name and gift id, here uname + "_g7".
        String key = env.account.get("uname") + "_g7";
        assertTrue(TestEnv.waitFor(() -> env.server.store("giftcodes").containsKey(key), 5000));
        String code = env.server.store("giftcodes").get(key).get("code");
        // Running the looper lets the clipboard copy and the list update finish before they are
        // checked.
        env.idle();
        ClipboardManager clip = (ClipboardManager) env.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clip.getPrimaryClip().getItemAt(0).getText().toString());
        item = list.getAdapter().getView(0, null, list);
        assertEquals("礼包码：" + code, ((TextView) item.findViewById(DsCentreEnv.id("ds_tv_gift_code"))).getText().toString());
        // Once a code is held, the row shows it and its button becomes a copy button.
        assertEquals("复制", ((TextView) item.findViewById(DsCentreEnv.id("ds_btn_getgift"))).getText().toString());
        DsGame.shot(gifts, "a8_gift_bag");
    }

    @Test
    public void redBagNeedsRoleThenOpensPageWithUidServerRole() {
        // Shown directly, before any role is entered: the red-bag row only toasts and the dialog
        // stays open.
        UserCenterRedBagDialog early = new UserCenterRedBagDialog();
        early.show(env.activity.getFragmentManager(), "early");
        env.idle();
        env.click(early, "ds_center_hongbao");
        assertTrue(ShadowToast.showedToast("请先进入游戏"));
        assertNotNull(early.getDialog());
        early.dismiss();

        // A non-empty role id makes the ball open the red-bag centre tagged 红包用户中心.
        env.enterRole("s9", "r42");
        env.ball().performClick();
        UserCenterRedBagDialog centre = (UserCenterRedBagDialog) env.shown("红包用户中心");
        DsGame.shot(centre, "a8_red_bag_centre");
        env.click(centre, "ds_center_hongbao");
        Intent intent = shadowOf(env.activity).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), intent.getComponent().getClassName());
        // The page URL carries the uid, server id and role id from enterRole.
        String url = env.server.url() + "/ds/redbag?uid=" + env.account.get("uid") + "&server_id=s9&role_id=r42";
        assertEquals(url, intent.getStringExtra("url"));
        // Building the activity from the captured intent shows that it loads the same URL; closing
        // it finishes the activity and removes the centre.
        CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(DsCentreEnv.id("ds_commom_web"))).getLastLoadedUrl());
        web.findViewById(DsCentreEnv.id("ds_iv_close_dia")).performClick();
        assertTrue(web.isFinishing());
        assertFalse(centre.isAdded());
    }
}
