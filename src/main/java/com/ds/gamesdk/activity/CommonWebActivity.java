/*
 * Loads the address passed as the "url" intent extra into a WebView with JavaScript and DOM
 * storage on, and finishes when the close view is tapped.
 */
package com.ds.gamesdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ds.gamesdk.log.Log;
import com.ds.gamesdk.utils.DsUtils;

/**
 * Shows the page of the "url" extra (the red bag page) in a WebView with a close button.
 */
public class CommonWebActivity extends Activity {

    private WebView mWebView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DsUtils.addRInfo("layout", "ds_activity_common_webview"));
        findViewById(DsUtils.addRInfo("id", "ds_iv_close_dia")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView = (WebView) findViewById(DsUtils.addRInfo("id", "ds_commom_web"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps links the page follows inside this WebView instead of
        // handing them to another app.
        mWebView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        Log.i("CommonWebActivity url:" + url);
        mWebView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView before the activity's own teardown, so its resources are released
        // along with the activity.
        mWebView.destroy();
        super.onDestroy();
    }
}
