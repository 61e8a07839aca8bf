/*
 * Exercises XxHttpUtil's GET helpers against the local StubServer from TestEnv, with
 * DsBaseInfo.gContext pointed at a fresh Activity before each test. One test checks that the
 * answer body comes back as text and that the request's user-agent ends in "; JXTW". The other
 * downloads an image once and stores the length XxHttpUtil recorded in mTotalLength in the DS_INFO
 * preferences. It then shows that a second fetch of the same URL returns null, and that only one
 * message, with what 1, reaches the handler across both fetches.
 */
package com.ds.gamesdk.netControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ds.gamesdk.net.status.DsBaseInfo;
import com.ds.gamesdk.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import testsupport.TestEnv;

/** XxHttpUtil's GET downloads, and the skip when the stored image length matches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class XxHttpUtilTest {

    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() {
        server = TestEnv.server();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DsBaseInfo.gContext = activity;
    }

    @Test
    public void getJSONReadsTheAnswerText() {
        String json = XxHttpUtil.getJSON(server.url() + "/ds/datas?do=news", null, activity);
        assertTrue(json, json.startsWith("{\"ret\":1"));
        // The stub keeps every request per path, so the last one for /ds/datas is this call's, and
        // its headers are the ones checked.
        List<StubServer.Req> asked = server.requests("/ds/datas");
        assertTrue(asked.get(asked.size() - 1).headers.get("user-agent").endsWith("; JXTW"));
    }

    @Test
    public void getBitmapSkipsAnImageOfTheStoredLength() {
        final List<Integer> told = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                told.add(msg.what);
            }
        };
        String url = server.url() + "/ds/img/gzh.png";
        Bitmap first = XxHttpUtil.getBitmap(url, handler, activity);
        assertNotNull(first);
        // mTotalLength is a static field that the first download leaves holding the image's
        // length.
        assertTrue(XxHttpUtil.mTotalLength > 0);

        // commit writes the length synchronously, so it is in the preferences before the second
        // getBitmap call reads them.
        activity.getSharedPreferences(Constants.DS_INFO, 0).edit()
                .putInt(Constants.DS_IMAGE_LENGTH, XxHttpUtil.mTotalLength).commit();
        assertNull(XxHttpUtil.getBitmap(url, handler, activity));
        // Handler messages are delivered only when the main looper runs, so the count is taken
        // after idling it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, told.size());
        assertEquals(1, (int) told.get(0));
    }
}
