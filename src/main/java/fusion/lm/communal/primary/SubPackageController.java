/*
 * check posts the request from a ThreadManager worker and parses the answer there. It moves to the
 * activity's UI thread only to call the listener, so onRestrict never runs on the worker. The
 * listener hears nothing when the answer has no data.d, when data.d is not JSON, or when its type
 * is neither 1 nor 2; those cases only log or end silently.
 */
package fusion.lm.communal.primary;

import android.app.Activity;
import android.text.TextUtils;

import fusion.lm.communal.bean.LogStatus;
import fusion.lm.communal.urlRequest.PolymerApiUtil;
import fusion.lm.communal.urlRequest.PolymerUrls;
import fusion.lm.communal.utils.various.FLogger;
import fusion.lm.communal.utils.various.ThreadManager;
import fusion.lm.communal.utils.various.UIUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the fusion server whether this sub-package (channel package) is restricted (package/check,
 * data.d {"type":..,"msg":..}). Type 1 and 2 are restrictions and reach the listener on the main
 * thread; 0 is none.
 */
public class SubPackageController {

    private static final String TAG = "fusion_lm_sdk";

    public interface Listener {
        void onRestrict(int type, String ret);
    }

    /**
     * The listener is fixed at construction and called for every restriction found. A null
     * listener would throw on the UI thread once type 1 or 2 arrives.
     */
    private final Listener listener;

    public SubPackageController(Listener listener) {
        this.listener = listener;
    }

    public void check(final Activity activity, final String channelName, final String channelVersion) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String url = PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_API, "package", "check");
                // The channel name and version go along with the request, and no extra parameter
                // map is sent.
                LogStatus status = PolymerApiUtil.postNafCommonApi(channelName, channelVersion, url, null, LogStatus.class);
                if (status.getData() == null || TextUtils.isEmpty(status.getData().getD())) {
                    FLogger.d(TAG, "sub-package check: " + status);
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(status.getData().getD());
                    // optInt yields 0 when "type" is missing or not numeric, so {"msg":"x"} counts
                    // as no restriction.
                    final int type = jo.optInt("type");
                    // optString yields "" when "msg" is absent, so onRestrict never receives a
                    // null message.
                    final String msg = jo.optString("msg");
                    if (type == 1 || type == 2) {
                        UIUtil.runUI(activity, new Runnable() {
                            @Override
                            public void run() {
                                listener.onRestrict(type, msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    FLogger.Ex(TAG, e);
                }
            }
        });
    }
}
