/*
 * Hosts a payment web page in a WebView and reports the payment outcome to a global listener after
 * the screen closes. onCreate reads the url and two order ids from the launching intent, inflates
 * the layout, then wires the close button, configures the WebView and loads the page, in that
 * order because each step needs the views found before it. URLs that pass the external-app checks
 * are handed to other apps through VIEW intents, and page script can flag that payment was
 * clicked. On destroy, if that flag is set, a delayed status query calls onPaySuc or onPayFail on
 * the static listener. The listener and the static common interface must both be set through the
 * static setters beforehand.
 */
package fusion.lm.communal.element;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import fusion.lm.communal.bean.OrderStatus;
import fusion.lm.communal.urlRequest.PolymerApiUtil;
import fusion.lm.communal.urlRequest.PolymerUrls;
import fusion.lm.communal.utils.various.FLogger;
import fusion.lm.communal.utils.various.ThreadManager;
import fusion.lm.communal.utils.various.UIUtil;
import fusion.lm.means.callback.FusionsdkListener;
import fusion.lm.means.module.CommonInterface;
import fusion.lm.means.module.ModuleFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class FusionChaActivity extends Activity {

    private static final String TAG = "fusion_lm_sdk";
    WebView webview;
    ImageView button_close;
    /**
     * Static and tied to the main looper, so tasks that query posts with a delay still run after
     * this activity instance is gone.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    private Activity activity;
    /**
     * Static and shared by every instance. The background query reads it, so it must be set
     * through setICommonInterface before a payment page closes.
     */
    public static CommonInterface iCommonInterface;
    public static FusionsdkListener globalListener;

    Map<String,String> wxExtraHeaders = new HashMap<String,String>();

    String url;
    /**
     * Must run after initView because it dereferences webview. The bridge is registered here,
     * before interParce loads the page, so script can reach it under the name webView on the first
     * load.
     */
    private void initSettings () {

        WebSettings settings = webview.getSettings();

        // 5.0webview启用Mixed Content模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists only from API 21, hence the version guard. Compatibility
            // mode lets an HTTPS page load some HTTP content.
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setAppCacheEnabled(true);     // 允许缓存
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);   // 打开js支持
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);   // 把图片调整到适合webview
        settings.setDomStorageEnabled(true);   // 开启DOM
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);   // 不使用缓存，只从网络获取数据
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  // 适应内容大小
        settings.setDisplayZoomControls(false);  // 隐藏原生的缩放控件
        settings.setAllowFileAccess(true);       // 可以读取文件缓存(manifest生效)
        settings.setBuiltInZoomControls(true);   // 设置内置的缩放控件。若为false，则该WebView不可缩放
        settings.setSupportZoom(true);    //设置可以支持缩放
        settings.setLoadWithOverviewMode(true);// 设置此属性，可任意比例缩放。大视图模式
        settings.setDefaultTextEncodingName("utf-8");//设置编码格式
        settings.setAllowFileAccess(true);//启用webview文件访问

        DaqianCutJS js = new DaqianCutJS(this);

        webview.addJavascriptInterface(js, "webView");

    }

    private void initView() {
        // Views are looked up by resource name at run time, so a name the app does not define
        // gives id 0 instead of failing at build time.
        webview = (WebView) this.findViewById(getResources().getIdentifier("", "", getPackageName()));
        button_close = (ImageView) this.findViewById(getResources().getIdentifier("fusion_img_btn_close", "", getPackageName()));

        button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 1 marks an exit through the close button. Finishing from PayConfirm
                // sets no result.
                setResult(1);
                finish();
            }
        });
    }

    /**
     * Installs the URL router, loads the start page with a User-Agent header of Android, then
     * installs a chrome client that only logs progress. A start URL that is not http or https
     * closes the activity without loading anything.
     */
    private void interParce() {
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                FLogger.d("fusion_http",""+url);

                // First branch: a URL with this prefix is always consumed by returning true and
                // sent to an external app, so the page never navigates to it.
                if(url.startsWith(new String(Base64.decode(new String(new char[]{}), Base64.DEFAULT)))){
                    try {
                        char[] logChars = {};
                        FLogger.d("fusion_http", new String(Base64.decode(new String(logChars), Base64.DEFAULT)));
                        Intent intent = new Intent();

                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {

                        // If no app can handle the intent, the activity shows a toast and closes.
                        // Any other launch failure also shows a toast and closes, then logs the
                        // exception.
                        if (e.getMessage().contains("No Activity found")) {
                            UIUtil.toastShortOnMain(activity, new String(Base64.decode(new String(new char[]{}), Base64.DEFAULT)));
                            finish();
                            return true;
                        } else {
                            UIUtil.toastShortOnMain(activity, "");
                            finish();
                        }
                        FLogger.Ex("fusion_http", e);
                    }
                    return true;
                } else if (parseScheme(url)) {
                    FLogger.d("fusion_http", new String(Base64.decode(new String(new char[]{}), Base64.DEFAULT)));
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        // Only a missing handler shows a toast. Either way the activity stays
                        // open.
                        if (e.getMessage().contains("No Activity found")) {
                            UIUtil.toastShortOnMain(activity, new String(Base64.decode(new String(new char[]{}), Base64.DEFAULT)));
                        }
                        FLogger.Ex("fusion_http", e);
                        return true;
                    }
                }
                return false;
            }

        });

        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("User-Agent", "Android");
        if (isWebUrl(this.url)) {
            webview.loadUrl(this.url, extraHeaders);
        } else {
            FLogger.d(TAG, "unsupported url: " + this.url);
            finish();
        }

        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url,
                                     String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                FLogger.d("fusion_http", "" + newProgress);
                super.onProgressChanged(view, newProgress);
            }

        });

    }

    /**
     * Page script calls these methods on a WebView background thread, not the main thread.
     * payClick only records the flag that onDestroy checks, and PayConfirm closes the screen,
     * which leads to that check.
     */
    public class DaqianCutJS {
        private Activity mContext;

        public DaqianCutJS(Activity mContext) {
            this.mContext = mContext;
        }

        @JavascriptInterface
        public void anLog(String message) {
            FLogger.i("fusion_http", "from js:" + message);
        }

        @JavascriptInterface
        public void PayConfirm() {
            mContext.finish();
        }

        @JavascriptInterface
        public void payClick() {
            FLogger.i("fusion_http", "payClick");
            // Once set, the flag stays true, so any later close, whether by button, PayConfirm or
            // back, starts the status query.
            hasClickPay = true;
        }
    }

    private String cp_orderId;
    private String naf_orderId;

    private boolean hasClickPay = false;

    /**
     * Waits 5000 ms on the main handler, then moves the blocking HTTP post to a ThreadManager
     * worker, sending order_id and cp_order_id to the order check_h5 endpoint. Because the method
     * is static, the runnables capture only the ids and not the activity.
     */
    private static void query(final String naf_orderId,final String cp_orderId, final String channelName) {
        // 设置延迟操作
        mHandler.postDelayed(new Runnable() {
            public void run() {
                ThreadManager.getInstance().execute(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("order_id", naf_orderId);
                        params.put("cp_order_id", cp_orderId);
                        String url = PolymerUrls.getInstance().getUrl(PolymerUrls.TYPE_API, "order", "check_h5");
                        OrderStatus orderStatus = PolymerApiUtil
                                .postNafCommonApi(iCommonInterface, url, params,
                                        OrderStatus.class);
                        FLogger.d(TAG, orderStatus.toString());
                        try {
                            JSONObject jo = new JSONObject();
                            jo.put("orderId", cp_orderId);

                            // A true stauts goes to onPaySuc and anything else to onPayFail, each
                            // with the cp order id under orderId. An exception while building the
                            // JSON or calling the listener is printed and swallowed, so no further
                            // callback fires.
                            if (orderStatus.isStauts()) {
                                jo.put("", "");
                                FLogger.d("fusion_http", "" + jo.toString());
                                globalListener.onPaySuc(jo.toString());
                            } else {
                                jo.put("", "");
                                FLogger.d("fusion_http", "" + jo.toString());
                                globalListener.onPayFail(jo.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }

                    }
                });

            }
        }, 5000);

    }

    public static void setICommonInterface(CommonInterface iCommonInterface){
        FusionChaActivity.iCommonInterface = iCommonInterface;
    }

    public static void setINafsdkListener(FusionsdkListener listener) {
        FusionChaActivity.globalListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("fusion_lmsdk_commonsdk_cut", "layout", getPackageName()));
        activity = this;
        url = getIntent().getStringExtra("url");
        naf_orderId = getIntent().getStringExtra("");
        cp_orderId = getIntent().getStringExtra("");
        FLogger.d(TAG,""+url);
        initView();
        initSettings();
        interParce();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // The WebView is destroyed before the query is scheduled, since the query needs no views.
        webview.destroy();
        if (hasClickPay) {
            ModuleFactory factory = ModuleFactory.getInstance();
            // The channel module is fetched only to supply a channel name to query.
            CommonInterface channelModule = factory.getChannelModule(activity);
            query(naf_orderId, cp_orderId ,channelModule.getChannelName());
        } else {
            FLogger.i(TAG, "NOT click");
        }
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Returns true for a first-prefix match on any API level. On API levels above M it also
     * returns true for a URL containing both platformapi and startapp anywhere, even in its query
     * string.
     */
    public boolean parseScheme(String url) {
        if (url.startsWith(new String(Base64.decode(new String(new char[]{}), Base64.DEFAULT))) ) {
            return true;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (url.contains("platformapi") && url.contains("startapp")) {
                return true;
            }
        }
        return false;
    }
}
