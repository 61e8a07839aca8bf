/*
 * Sends form-encoded POST requests to the fusion server and turns the answers into Java objects.
 * Each call merges the head values (game, package, plan, channel, device, time) with its own
 * parameters; post does the HTTP exchange and records either the body or an error text, and parse
 * maps the body with Gson or, when that fails, builds an instance of the asked class. Network and
 * parsing errors are not thrown to the caller but end up in the returned object or an empty
 * string.
 */
package fusion.lm.communal.urlRequest;

import fusion.lm.communal.bean.BaseResultInfo;
import fusion.lm.communal.primary.PolymerParams;
import fusion.lm.communal.utils.various.FLogger;
import fusion.lm.communal.utils.various.GsonUtil;
import fusion.lm.communal.utils.various.PhoneInfo;
import fusion.lm.means.module.CommonInterface;
import fusion.lm.means.proxy.FusionCommonSdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Calls to the fusion server: a form POST of the channel's head values and the call's own values.
 * postNafCommonApi reads the JSON answer into the class asked for; a call that fails still gives
 * an instance, whose code (-1) and msg say what went wrong.
 */
public class PolymerApiUtil {

    private static final String TAG = "fusion_http";
    private static final int TIMEOUT = 15000;
    private static final int CODE_FAILED = -1;

    /** The values every call carries: game, package, channel and device. */
    public static Map<String, String> getHeadInfo(CommonInterface commonInterface) {
        // channel_id is added only here; the overload taking a channel name and version sends the
        // head without it.
        Map<String, String> map = headInfo(commonInterface.getChannelName(), commonInterface.getChannelVersion());
        map.put("channel_id", commonInterface.getChannelId() + "");
        return map;
    }

    public static <T> T postNafCommonApi(CommonInterface commonInterface, String url, Map<String, String> params, Class<T> clazz) {
        return parse(post(url, getHeadInfo(commonInterface), params), clazz);
    }

    public static <T> T postNafCommonApi(String channelName, String channelVersion, String url, Map<String, String> params, Class<T> clazz) {
        return parse(post(url, headInfo(channelName, channelVersion), params), clazz);
    }

    /** The answer's text as it came, "" when the call failed. */
    public static String postNafDataApi(CommonInterface commonInterface, String url, Map<String, String> params) {
        Answer answer = post(url, getHeadInfo(commonInterface), params);
        return answer.body == null ? "" : answer.body;
    }

    /**
     * The 16-character key made from encKey (every fifth character of encKey repeated), followed by
     * the timestamp; the caller cuts the 13-digit timestamp off again.
     */
    public static String getEncKey(String encKey, String timestamp) {
        String tmp = encKey + encKey;
        tmp = tmp + tmp + tmp + tmp;
        StringBuilder key = new StringBuilder();
        // tmp is encKey eight times, and every fifth index is taken until there are 16 characters;
        // indices 0 to 75 need tmp longer than 75, so encKey needs at least 10 characters, a
        // 9-character key gives only 15, and an empty one gives just the timestamp.
        for (int i = 0; i < tmp.length() && key.length() < 16; i += 5) {
            key.append(tmp.charAt(i));
        }
        return key + timestamp;
    }

    private static Map<String, String> headInfo(String channelName, String channelVersion) {
        PolymerParams params = PolymerParams.getInstance();
        Map<String, String> map = new HashMap<>();
        map.put("game_id", params.getFusionGameId());
        map.put("pf_game_id", params.getFusionPfGameId());
        map.put("package_id", params.getFusionPackageId());
        map.put("tf_planid", params.getTf_planId());
        map.put("tf_pfname", params.getTf_pfname());
        map.put("channel", channelName);
        map.put("channel_version", channelVersion);
        PhoneInfo info = PhoneInfo.getInstance(FusionCommonSdk.getInstance().getContext());
        map.put("device_id", info.deviceId);
        map.put("device", info.deviceInfo);
        // Seconds, not milliseconds: 1700000000123 ms is sent as "1700000000".
        map.put("time", System.currentTimeMillis() / 1000 + "");
        return map;
    }

    private static class Answer {
        String body;
        String error;
    }

    private static Answer post(String url, Map<String, String> head, Map<String, String> params) {
        // Head values go in first, so a call parameter with the same name as a head key overrides
        // it.
        Map<String, String> form = new HashMap<>(head);
        if (params != null) form.putAll(params);
        Answer answer = new Answer();
        HttpURLConnection conn = null;
        try {
            FLogger.d(TAG, "post " + url + " " + form);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(encode(form).getBytes("UTF-8"));
            }
            int status = conn.getResponseCode();
            // A status other than 200 leaves body null, so parse builds a failed instance and
            // postNafDataApi returns ""; the finally block still disconnects on this early return.
            if (status != HttpURLConnection.HTTP_OK) {
                answer.error = "http " + status;
                return answer;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
                // The bytes are gathered first and decoded once, so a multi-byte UTF-8 character
                // split across two 4096-byte reads stays whole.
                answer.body = buf.toString("UTF-8");
            }
            FLogger.d(TAG, "answer " + url + " " + answer.body);
        } catch (IOException | RuntimeException e) {
            FLogger.e(TAG, "post " + url + " failed: " + e);
            // String.valueOf keeps the error non-null when the exception has no message, giving
            // "null".
            answer.error = String.valueOf(e.getMessage());
        } finally {
            if (conn != null) conn.disconnect();
        }
        return answer;
    }

    private static <T> T parse(Answer answer, Class<T> clazz) {
        if (answer.body != null) {
            try {
                T result = GsonUtil.GsonToBean(answer.body, clazz);
                // Gson gives null for an empty body, which is reported as "empty answer" rather
                // than returned.
                if (result != null) return result;
                answer.error = "empty answer";
            } catch (RuntimeException e) {
                answer.error = "unreadable answer: " + e.getMessage();
            }
        }
        try {
            // Needs a public no-argument constructor; only a BaseResultInfo gets code -1 and the
            // error text, any other class comes back with default fields.
            T failed = clazz.newInstance();
            if (failed instanceof BaseResultInfo) {
                ((BaseResultInfo) failed).setCode(CODE_FAILED);
                ((BaseResultInfo) failed).setMsg(answer.error);
            }
            return failed;
        } catch (InstantiationException | IllegalAccessException e) {
            FLogger.Ex(TAG, e);
            // Only a class that cannot be instantiated makes the caller get null, which is why the
            // crash report checks for null before reading the code.
            return null;
        }
    }

    private static String encode(Map<String, String> form) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            // Pairs are UTF-8 form-encoded, e.g. name = "a b&c" becomes name=a+b%26c; a null value
            // is sent empty, and pair order follows the HashMap's iteration order.
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }
}
