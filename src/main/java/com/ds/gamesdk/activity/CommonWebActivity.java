package com.ds.gamesdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ds.gamesdk.log.Log;
import com.ds.gamesdk.utils.DsUtils;

/**
 * Shows the page of the "url" extra (the red bag page) in a WebView under a title bar with a
 * close button. Back goes back in the page history first.
 */
public class CommonWebActivity extends Activity {

    private WebView mWebView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DsUtils.addRInfo("layout", "ds_activity_common_webview"));
        final TextView title = (TextView) findViewById(DsUtils.addRInfo("id", "ds_commom_web_title"));
        final ProgressBar progress = (ProgressBar) findViewById(DsUtils.addRInfo("id", "ds_webview_pb"));
        findViewById(DsUtils.addRInfo("id", "ds_iv_close_dia")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView = (WebView) findViewById(DsUtils.addRInfo("id", "ds_commom_web"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress.setProgress(newProgress);
                progress.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String text) {
                title.setText(text);
            }
        });
        String url = getIntent().getStringExtra("url");
        Log.i("CommonWebActivity url:" + url);
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
