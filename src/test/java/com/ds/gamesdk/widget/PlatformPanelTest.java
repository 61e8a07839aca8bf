/*
 * Builds the platform panel inside a plain Activity and pushes caller-made pages onto it. It
 * checks titles, the title bar layout, back navigation, the close button, per-index page stacks
 * and TransferInfo handling. start() wires the pieces in a fixed order: the SDK context first,
 * then a PlatformPanelHelper initialised with the activity and set as its content view, then a
 * Pages manager registered with ChangeCenterView. Page records each callback it receives in told,
 * so tests can check what the panel called and in what order. Each test that calls start() ends
 * with helper.destory().
 */
package com.ds.gamesdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import fusion.lm.Screens;
import com.ds.gamesdk.net.status.DsBaseInfo;
import com.ds.gamesdk.utils.DsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlatformPanelTest {

    /** A caller's page: a text, and a record of what it was told. */
    static class Page extends FrameInnerView {
        /**
         * Callback log in arrival order, e.g. "init", "right", "listener 1", "pause".
         */
        final List<String> told = new ArrayList<>();

        /**
         * A null title hides this page's title bar; the right button always reads 刷新. The listener
         * treats view id 1 as back through ChangeCenterView and any other id as the right button.
         */
        Page(Context c, String title) {
            super(c);
            isTitleVisible = title != null;
            isTitleRightVisible = true;
            mTitleText = title;
            mTitleRightBtnText = "刷新";
            mOnclickListener = v -> {
                if (v.getId() == 1) {
                    ChangeCenterView.back(getContext());
                } else {
                    told.add("right");
                }
            };
        }

        @Override
        public void initView() {
            // Clearing children first keeps a repeated initView from stacking a second text view
            // on the page.
            removeAllViews();
            TextView t = new TextView(getContext());
            t.setText("page " + mTitleText);
            addView(t);
            told.add("init");
        }

        @Override
        public void executeListener(int code) {
            told.add("listener " + code);
        }

        @Override
        public void pause() {
            super.pause();
            told.add("pause");
        }
    }

    /** The caller's page manager: pushes a page and shows it. */
    static class Pages extends ManageInnerView {
        Pages(Activity a, PlatformPanelHelper h) {
            super(a, h);
        }

        /**
         * Pushes the page onto the stack of the current index mIndex and shows it. The 20 ms idle
         * lets posted layout work finish before tests inspect the views.
         */
        void open(FrameInnerView v) {
            StackInnerViewData d = new StackInnerViewData(v);
            getInnerViewStack(mIndex).push(d);
            showView(d, Gravity.RIGHT, true, Gravity.CENTER);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private Activity activity;
    private PlatformPanelHelper helper;

    private Pages start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DsBaseInfo.gContext = activity; // the SDK's context, as DsSdk.initSDK sets it
        helper = new PlatformPanelHelper();
        helper.init(activity);
        activity.setContentView(helper.getFrameView());
        Pages pages = new Pages(activity, helper);
        ChangeCenterView.init(pages);
        return pages;
    }

    /**
     * Views are looked up by resource name through DsUtils.addRInfo, within the helper's frame
     * view.
     */
    private View find(String id) {
        return helper.getFrameView().findViewById(DsUtils.addRInfo("id", id));
    }

    @Test
    public void twoPagesTitledAndBackToFirstThenFinish() throws Exception {
        Pages pages = start();
        CharSequence tel = ((TextView) find("ds_frame_service_tel")).getText();
        // The service phone text carries a URLSpan, and its first span's URL is the tel: link.
        assertEquals("tel:4000123456", ((Spanned) tel).getSpans(0, tel.length(), URLSpan.class)[0].getURL());

        Page first = new Page(activity, null);
        Page second = new Page(activity, "第二页");
        pages.open(first);
        ViewGroup content = (ViewGroup) find("ds_content");
        assertSame(first, content.getChildAt(0));
        // The first page has a null title, so its title panel is hidden.
        assertEquals(View.GONE, find("ds_titlepanel").getVisibility());

        pages.open(second);
        assertSame(second, helper.getCurrentInnerContent());
        assertEquals(View.VISIBLE, find("ds_titlepanel").getVisibility());
        TitleBar bar = (TitleBar) find("ds_titlepanel");
        Button right = bar.findViewById(2);
        assertEquals("刷新", right.getText().toString());
        right.performClick();
        assertEquals("right", second.told.get(second.told.size() - 1));
        shadowOf(Looper.getMainLooper()).idle();
        Screens.save(activity.getWindow().getDecorView(), "a11_second_page");
        // The bar's third child is the title area, which spans exactly from the back button's
        // right edge to the right button's left edge.
        View middle = bar.getChildAt(2);
        assertEquals(bar.findViewById(1).getRight(), middle.getLeft());
        assertEquals(right.getLeft(), middle.getRight());

        // Back from the second page returns to the first, which hides the title again and leaves
        // the activity open. A further back with only one page left finishes the activity.
        bar.findViewById(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertSame(first, content.getChildAt(0));
        assertEquals(View.GONE, find("ds_titlepanel").getVisibility());
        assertFalse(activity.isFinishing());

        ChangeCenterView.back(activity);
        assertTrue(activity.isFinishing());
        helper.destory();
    }

    @Test
    public void topBarCloseTellsTopPageAndFinishes() {
        Pages pages = start();
        Page first = new Page(activity, "一");
        Page second = new Page(activity, "二");
        pages.open(first);
        pages.open(second);
        ((ViewGroup) find("ds_topbar")).getChildAt(1).performClick();
        assertEquals("listener 1", second.told.get(second.told.size() - 2));
        assertEquals("pause", second.told.get(second.told.size() - 1));
        assertFalse(first.told.contains("listener 1"));
        assertTrue(activity.isFinishing());
        helper.destory();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void anIndexKeepsItsOwnPagesAndTitleButtonsTake16dpText() {
        Pages pages = start();
        // xhdpi has density 2, so 16dp text is 32 px; the 0.5 delta allows for rounding.
        assertEquals(32f, ((Button) new TitleBar(activity).findViewById(1)).getTextSize(), 0.5f);
        // A page opened while the index is 5 stays on that index's stack, so switching back to
        // index 0 finds no current content.
        pages.addElement(5, 1);
        pages.setIndex(5);
        pages.open(new Page(activity, "一"));
        pages.setIndex(0);
        assertNull(pages.getCurrentContentView());
        helper.destory();
    }

    @Test
    public void transferInfoIsHandedOutAndRemovedEmpty() {
        // removeTransferInfo returns the same object after clearing its entries and drops the key,
        // so a later get returns null.
        ChangeCenterView.mTransferMap = new HashMap<>();
        TransferInfo info = new TransferInfo();
        info.put("uid", "10001");
        ChangeCenterView.mTransferMap.put(7, info);
        assertEquals("10001", ChangeCenterView.getTransferInfo(7).get("uid"));
        TransferInfo removed = ChangeCenterView.removeTransferInfo(7);
        assertSame(info, removed);
        assertNull(removed.get("uid"));
        assertNull(ChangeCenterView.getTransferInfo(7));
    }
}
