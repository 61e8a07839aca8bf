package fusion.lm.communal.urlRequest;

import android.text.TextUtils;

import com.valtato.monitor.lmsdk.utils.ManifestUtil;

import fusion.lm.communal.utils.various.FLogger;
import fusion.lm.means.proxy.FusionCommonSdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fusion server's addresses. get_setting is asked at the fusion_lm_server_url meta-data (where
 * the code hands an empty host); its answer is the URL table (init(json)): "user" is the API base
 * (type 3), notice_x / notice_y the landscape / portrait notice pages. The pay page (type 5) is the
 * pay_url of the init answer (PAY_URL). An action's address is base + module + "/" + action.
 */
public class PolymerUrls {

    public static final int TYPE_API = 3;
    public static final int TYPE_PAY = 5;

    public static String PAY_URL = "";

    private static final PolymerUrls instance = new PolymerUrls();

    private JSONObject table = new JSONObject();

    public static PolymerUrls getInstance() {
        return instance;
    }

    public void init(String json) {
        try {
            table = new JSONObject(json);
        } catch (JSONException e) {
            FLogger.e("fusion_lm_sdk", "url table unreadable: " + json);
        }
    }

    public String getBaseUrl(int type) {
        switch (type) {
            case TYPE_API:
                return withSlash(table.optString("user"));
            case TYPE_PAY:
                return PAY_URL;
            default:
                return "";
        }
    }

    public String getUrl(int type, String module, String action) {
        return join(getBaseUrl(type), module, action);
    }

    public String getUrl(String host, String module, String action) {
        if (TextUtils.isEmpty(host)) {
            host = ManifestUtil.getMetaString(FusionCommonSdk.getInstance().getContext(), "fusion_lm_server_url");
        }
        return join(host, module, action);
    }

    public String getNotice(boolean vertical) {
        return table.optString(vertical ? "notice_y" : "notice_x");
    }

    private static String join(String base, String module, String action) {
        if (TextUtils.isEmpty(module)) return base;
        return withSlash(base) + module + (TextUtils.isEmpty(action) ? "" : "/" + action);
    }

    private static String withSlash(String base) {
        return TextUtils.isEmpty(base) || base.endsWith("/") ? base : base + "/";
    }
}
