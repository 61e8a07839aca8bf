package fusion.lm.communal.utils.various;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Sets up the fusion layer's web pages (the notice page): scripts and DOM storage on, page
 * fitted to the screen, links kept in the same WebView, then loads the url.
 */
public class WebSettingsUtils {

    private static final String TAG = "fusion_lm_sdk";

    @SuppressLint("SetJavaScriptEnabled")
    public static void webSettings(Activity activity, WebView webView, String url) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        FLogger.d(TAG, activity.getClass().getSimpleName() + " load " + url);
        webView.loadUrl(url);
    }
}
