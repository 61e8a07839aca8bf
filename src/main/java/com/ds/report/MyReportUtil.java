package com.ds.report;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ds.game.sdk.utils.DSHttpUtils;
import com.ds.gamesdk.net.service.BaseService;
import com.ds.gamesdk.net.status.DsBaseInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The ReportBuilder the Ds SDK uses. The game id is the app id handed to init; the agent and site
 * ids are the DS_AGENT_ID and DS_SITE_ID meta-data (0 when absent). Reports are posted as forms.
 */
public class MyReportUtil extends ReportBuilder {

    private static MyReportUtil instance;
    private Context mContext;
    private int gameId;

    public static MyReportUtil getInstantce() {
        if (instance == null) {
            synchronized (MyReportUtil.class) {
                if (instance == null) {
                    instance = new MyReportUtil();
                }
            }
        }
        return instance;
    }

    /**
     * A missing or zero DS_APP_CHANNEL counts as 67, as in DsConnectSDK.
     */
    public void init(Activity activity, String appId) {
        mContext = activity.getApplicationContext();
        gameId = Integer.parseInt(appId);
        int channel = DSHttpUtils.getIntFromMateData(activity, "DS_APP_CHANNEL");
        startToInit(activity, channel == 0 ? 67 : channel, DsBaseInfo.OAID, DsBaseInfo.DsSdkVersion);
    }

    @Override
    protected int getAgentId(Context context) {
        return DSHttpUtils.getIntFromMateData(context, "DS_AGENT_ID");
    }

    @Override
    protected int getSiteId(Context context) {
        return DSHttpUtils.getIntFromMateData(context, "DS_SITE_ID");
    }

    @Override
    protected int getGameId(Context context) {
        return gameId;
    }

    /** The address on DS_SERVER_URL's server while that setting is present. */
    private String serverUrl(String adress) {
        BaseService.loadServer(mContext);
        return BaseService.toServer(adress);
    }

    /**
     * Posts the parameters and returns the answer's text, or null when the request fails.
     */
    @Override
    public String sendToServer(String adress, String params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(serverUrl(adress)).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(params.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    answer.write(buf, 0, n);
                }
            }
            Log.i(TAG, "report " + adress + " -> " + conn.getResponseCode());
            return answer.toString("UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "report " + adress + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
