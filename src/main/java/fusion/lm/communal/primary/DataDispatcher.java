package fusion.lm.communal.primary;

import fusion.lm.communal.bean.LogStatus;
import fusion.lm.communal.urlRequest.PolymerApiUtil;
import fusion.lm.communal.urlRequest.PolymerUrls;
import fusion.lm.communal.utils.various.FLogger;
import fusion.lm.means.module.CommonInterface;
import fusion.lm.means.proxy.FusionUserExtraData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Sends the game's role data to the fusion server (data/submit): the user, the data type
 * (FusionUserExtraData.TYPE_*) and the role as buildJsonStr gives it. Runs on the caller's thread.
 */
public class DataDispatcher {

    private static final String TAG = "fusion_lm_sdk";

    public static void sendData2(CommonInterface commonInterface, FusionUserExtraData params, String userId, int dataType) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", userId);
        map.put("data_type", dataType + "");
        try {
            map.put("data", params.buildJsonStr());
        } catch (JSONException e) {
            FLogger.Ex(TAG, e);
            return;
        }
        String url = PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_API, "data", "submit");
        LogStatus status = PolymerApiUtil.postNafCommonApi(commonInterface, url, map, LogStatus.class);
        if (status.getCode() != 0) {
            FLogger.e(TAG, "submit data " + dataType + " failed: " + status);
        }
    }
}
