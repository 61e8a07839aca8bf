package fusion.lm.communal.utils.various;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Sets up the fusion layer's web pages (the notice page): scripts and DOM storage on, links kept
 * in the same WebView, then loads the url.
 */
public class WebSettingsUtils {

    @SuppressLint("SetJavaScriptEnabled")
    public static void webSettings(Activity activity, WebView webView, String url) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
