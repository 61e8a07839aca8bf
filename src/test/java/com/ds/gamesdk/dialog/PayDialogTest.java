/*
 * Drives DsSdk.pay end to end under Robolectric in a landscape window, using a DsGame harness
 * whose server stores ("orders") and request logs the tests read and also change directly. Each
 * test logs a player in through login, which creates the account with extra server fields and then
 * logs it in. It then calls pay with params from params; payDialog waits for the fragment tagged
 * PAY. Results reach the test two ways: game.heard holds entries such as "pay:10", and onEvent
 * collects the code of every PayResultEvent posted on the default EventBus, so tests can compare
 * the two.
 */
package com.ds.gamesdk.dialog;

import static com.ds.gamesdk.DsGame.shot;
import static com.ds.gamesdk.DsGame.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ds.game.sdk.DsPayParams;
import com.ds.gamesdk.DsGame;
import com.ds.gamesdk.DsSdk;
import com.ds.gamesdk.utils.Constants;
import com.ds.gamesdk.utils.DsUtils;
import com.ds.mobile.eventbus.PayResultEvent;
import com.qq.gdt.action.GDTAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import stubserver.DsPayActions;
import testsupport.TestEnv;

/** Paying from DsSdk.pay with the params WeiMiao.payChannel builds, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h400dp-land")
public class PayDialogTest {

    /**
     * Fragment tag of the pay dialog, looked up by game.shown and game.gone.
     */
    private static final String PAY = "payDialog";
    private DsGame game;
    /**
     * Codes of each PayResultEvent delivered while this instance is registered, in arrival order;
     * tests compare the whole list, so an extra or missing event fails them.
     */
    private final List<Integer> events = new ArrayList<>();

    @Before
    public void setUp() {
        game = new DsGame();
        // EventBus finds onEvent by its name and parameter type only after registration; without
        // it events stays empty.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Pairs with setUp so a finished test's instance stops collecting events that later tests
        // post.
        EventBus.getDefault().unregister(this);
        // Clears the static report controller on DsGame so no test inherits one set by another.
        DsGame.setReportController(null);
    }

    /**
     * The greenrobot EventBus calls public methods named onEvent whose parameter type matches the
     * posted event, so this receives every PayResultEvent.
     */
    public void onEvent(PayResultEvent event) {
        events.add(event.getCode());
    }

    /** One "宝石" for the game's order F1 (with the role fields the pay report reads). */
    private static DsPayParams params(int price) {
        DsPayParams p = new DsPayParams();
        // The price is shown with two decimals, so 6 appears as "￥6.00" on the dialog.
        p.setPrice(price);
        p.setProductName("宝石");
        p.setProductDesc("购买宝石*1个");
        p.setRoleId("301");
        p.setVip("0");
        // Every params object starts with F1. The first test reads getOrderID after pay, uses it
        // as the key into the "orders" store (whose cp_order_id is F1) and checks that a second
        // order's id differs, so the id read after pay is the server's order key.
        p.setOrderID("F1");
        return p;
    }

    private DialogFragment payDialog(DsPayParams p) {
        // pay returns before the dialog is up; game.shown waits for the fragment tagged PAY.
        DsSdk.getInstance().pay(game.activity, p);
        return game.shown(PAY);
    }

    /** The pay page, once the server has answered the chosen way. */
    private static WebView payPage(DialogFragment pay) {
        // The web view exists only once the server has answered the confirm, so it is polled for
        // up to 5000 ms and a timeout fails the test here.
        assertTrue(TestEnv.waitFor(() -> pay.getView().findViewById(DsUtils.addRInfo("id", "ds_web_recharge")) != null, 5000));
        return view(pay, "ds_web_recharge");
    }

    /** The anti-addiction tips dialog, when it is the one showing last. */
    private static Dialog tips() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null unless the newest dialog is both showing and holds the anti-addiction
        // content view, so waitFor(() -> tips() != null) ignores every other dialog.
        return d != null && d.isShowing() && d.findViewById(DsUtils.addRInfo("id", "ds_antiaddication_content")) != null ? d : null;
    }

    private void login(String uname, String... more) {
        // The extra key/value pairs become fields of the server account (for example "fcm", "1");
        // the password is the same for every test.
        game.account(uname, "pw1111", more);
        game.loggedIn(uname, "pw1111");
    }

    @Test
    public void onePaidOrderGivesTenAndOneCancelledGivesThirtyThree() {
        login("payer", "fcm", "1");
        DsPayParams first = params(6);
        DialogFragment pay = payDialog(first);
        String order = first.getOrderID();
        assertEquals("F1", game.server.store("orders").get(order).get("cp_order_id"));
        assertEquals("￥6.00", ((TextView) view(pay, "ds_tv_price")).getText().toString());
        // The static flag is true while the pay dialog is up and goes back to false once it closes
        // (checked after the paid order).
        assertTrue(Constants.PAYDIALOGSHOWING);
        shot(pay, "ds_dialog_pay");
        // Choosing the WeChat radio before confirming is what makes the page URL and the stored
        // pay_way read "wxpay".
        view(pay, "ds_rb_wx_pay").performClick();
        game.click(pay, "ds_btn_confirm_pay");
        WebView page = payPage(pay);
        assertEquals(game.server.url() + "/ds/paypage?order=" + order + "&way=wxpay", shadowOf(page).getLastLoadedUrl());
        assertEquals("wxpay", game.server.store("orders").get(order).get("pay_way"));
        shot(pay, "ds_web_recharge");

        // The test's own call marks the order paid; closing the page finds it so.
        DsPayActions.markPaid(game.server, order);
        game.click(pay, "ds_iv_close_dia");
        assertTrue(TestEnv.waitFor(() -> game.heard.contains("pay:10"), 5000));
        DsGame.toast("支付成功");
        assertTrue(game.gone(PAY));
        assertFalse(Constants.PAYDIALOGSHOWING);
        assertTrue(TestEnv.waitFor(() -> game.told("onPurchase 宝石"), 5000));
        // The pay report goes out asynchronously, so the test waits until the server has logged at
        // least one request on the report path.
        assertTrue(TestEnv.waitFor(() -> !game.server.requests("/mpsw/report/ods_pay_order_log").isEmpty(), 5000));

        // A second order, left unpaid: closing its page cancels (33), and the ad channel is not told.
        GDTAction.CALLS.clear();
        // A price of 12 gives a second, distinct order; no pay way is clicked this time.
        DsPayParams second = params(12);
        pay = payDialog(second);
        assertFalse(order.equals(second.getOrderID()));
        game.click(pay, "ds_btn_confirm_pay");
        payPage(pay);
        game.click(pay, "ds_iv_close_dia");
        assertTrue(TestEnv.waitFor(() -> game.heard.contains("pay:33"), 5000));
        assertEquals("0", game.server.store("orders").get(second.getOrderID()).get("status"));
        // The condition never holds, so this is a fixed 500 ms wait that gives any late onPurchase
        // time to appear before the next line asserts that none came.
        TestEnv.waitFor(() -> false, 500);
        assertFalse(game.told("onPurchase"));
        assertTrue(game.gone(PAY));
        // One event per order, in order: 10 for the paid one, 33 for the cancelled one.
        assertEquals(List.of(10, 33), events);
    }

    @Test
    public void aFailedPaymentReturnsToTheChoiceAndLaterResultsOfItAreDropped() {
        login("failer", "fcm", "1");
        DsPayParams p = params(6);
        DialogFragment pay = payDialog(p);
        game.click(pay, "ds_btn_confirm_pay");
        payPage(pay);
        // Setting the stored status to "2" before closing makes the close report a failure (11);
        // the dialog then stays added with its form visible again.
        game.server.store("orders").get(p.getOrderID()).put("status", "2");
        game.click(pay, "ds_iv_close_dia");
        assertTrue(TestEnv.waitFor(() -> game.heard.contains("pay:11"), 5000));
        assertTrue(pay.isAdded());
        assertEquals(View.VISIBLE, view(pay, "ds_pay_form").getVisibility());
        // Once the game has heard a result, a late one for the same payment (the pay app's activity result) is
        // dropped for the game (Constants.ISPAYCALLBACK) but still ends the dialog through its PayResultEvent.
        // One with no extras is a cancel (33).
        int heard = game.heard.size();
        // Request code 2 with an Intent that has no extras is read as a cancel (33); the next one
        // carries pay_result "success" (10).
        DsSdk.getInstance().onActivityResult(2, Activity.RESULT_OK, new Intent());
        DsSdk.getInstance().onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        DsGame.idle();
        assertEquals(heard, game.heard.size());
        // 11 from the failure, then 33 and 10 from the two late results; heard did not grow, so
        // the game saw neither late result.
        assertEquals(List.of(11, 33, 10), events);
        assertTrue(game.gone(PAY));
    }

    @Test
    public void refusedOrdersAreToldAndASecondPayWaits() {
        // The id card's birth year is the current year minus 12, so the server sees a
        // twelve-year-old.
        login("kid", "fcm", "1", "idcard", "110101" + (LocalDate.now().getYear() - 12) + "0101123X");
        DsSdk.getInstance().pay(game.activity, params(6));
        // A second pay while the first order is still pending only shows the duplicate-order
        // toast; the one dialog showing carries the first price, ￥6.00.
        DsSdk.getInstance().pay(game.activity, params(12));
        DsGame.toast("订单获取中，请勿重复下单");
        assertEquals("￥6.00", ((TextView) view(game.shown(PAY), "ds_tv_price")).getText().toString());
        game.shown(PAY).dismiss();
        assertTrue(game.gone(PAY));

        // The server refuses a zero price: the retry toast.
        DsSdk.getInstance().pay(game.activity, params(0));
        DsGame.toast("下单失败，请重试");

        // Too much for a minor: the anti-addiction tips show the server's words.
        DsSdk.getInstance().pay(game.activity, params(60));
        assertTrue(TestEnv.waitFor(() -> tips() != null, 5000));
        Dialog tips = tips();
        assertTrue(((TextView) tips.findViewById(DsUtils.addRInfo("id", "ds_antiaddication_content"))).getText().toString()
                .contains("单次充值不能超过50元"));
        shot(tips.getWindow().getDecorView(), "ds_dialog_antiaddiction");
        tips.findViewById(DsUtils.addRInfo("id", "ds_antiaddication_submit")).performClick();
        // Submitting closes the tips without finishing the activity and without adding a pay
        // dialog.
        assertFalse(tips.isShowing());
        assertFalse(game.activity.isFinishing());
        assertNull(game.activity.getFragmentManager().findFragmentByTag(PAY));
    }

    @Test
    public void realNameRuleYs0001() {
        // 2: the tips let the player go on to the order.
        login("ys2", "ys_0001", "2");
        DsSdk.getInstance().pay(game.activity, params(6));
        DialogFragment tips = game.shown("authenticationTipsDialog");
        assertEquals(View.VISIBLE, view(tips, "ds_tv_dialog_right").getVisibility());
        shot(tips, "ds_dialog_authenticationtips");
        game.click(tips, "ds_tv_dialog_right");
        game.shown(PAY).dismiss();
        assertTrue(game.gone(PAY));

        // 3: focus, verification only.
        login("ys3", "ys_0001", "3");
        // The order count is compared afterwards to prove that value "3" creates no order and only
        // offers verification.
        int orders = game.server.store("orders").size();
        DsSdk.getInstance().pay(game.activity, params(6));
        tips = game.shown("authenticationTipsDialog");
        assertEquals(View.GONE, view(tips, "ds_tv_dialog_right").getVisibility());
        game.click(tips, "ds_tv_dialog_lift");
        game.shown("authenticationDialog").dismiss();
        assertEquals(orders, game.server.store("orders").size());

        // fcm "1" (verified) skips the rule.
        login("ys3v", "ys_0001", "3", "fcm", "1");
        DsSdk.getInstance().pay(game.activity, params(6));
        game.shown(PAY).dismiss();
        assertTrue(game.gone(PAY));
    }

    @Test
    public void playTimeCountsOnlyWhileTheGameIsInFront() {
        login("minor", "time", "2");
        // While paused, 3 seconds pass and no tips appear; after onResume the same 3 seconds bring
        // them, so only time in front counts.
        DsSdk.getInstance().onPause();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        DsGame.idle();
        assertNull(tips());

        DsSdk.getInstance().onResume();
        DsGame.idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        assertTrue(TestEnv.waitFor(() -> tips() != null, 2000));
        Dialog tips = tips();
        assertEquals("退出游戏",
                ((TextView) tips.findViewById(DsUtils.addRInfo("id", "ds_antiaddication_submit"))).getText().toString());
        tips.findViewById(DsUtils.addRInfo("id", "ds_antiaddication_submit")).performClick();
        // The tips' submit button (labelled 退出游戏) finishes the activity.
        assertTrue(game.activity.isFinishing());
    }
}
