/*
 * Shows a notice page in a WebView and reports when the user leaves it. startAnnouncementActivity
 * stores the listener in a static field and passes noticeCfg and typeId as extras. onCreate sets
 * the layout and calls init, which picks the notice URL by screen orientation, wires the close
 * button and loads the page with a JavaScript bridge that hands noticeCfg to the page. A typeId of
 * "1" makes both the close button and the back key exit the SDK through FusionExit instead of
 * closing the page. Any other value notifies the listener, if one is set, and finishes.
 */
package fusion.lm.communal.element;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;

import fusion.lm.communal.primary.listenercallbacks.PageFinishListener;
import fusion.lm.communal.urlRequest.PolymerUrls;
import fusion.lm.communal.utils.various.FLogger;
import fusion.lm.communal.utils.various.UIUtil;
import fusion.lm.communal.utils.various.WebSettingsUtils;
import fusion.lm.means.proxy.FusionCommonSdk;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class NoticeActivity extends Activity {

	/**
	 * Static, so it outlives the activity and keeps the listener from the latest
	 * startAnnouncementActivity call until the next call replaces it.
	 */
	static PageFinishListener mListener;
	private Activity activity;
	private Button closeBtn;
	private String webViewUrl;
	private WebView webView;
	private String noticeCfg;
	private String typeId;

	/**
	 * Must run after setContentView, because it looks up its views in the inflated layout.
	 */
	private void init(Context context) {
		Intent intent = getIntent();
		PolymerUrls instance = PolymerUrls.getInstance();
		String notice = instance.getNotice(UIUtil.isOritationVertical(context));
		String noticeCfg = intent.getStringExtra("noticeCfg");
		String typeId = intent.getStringExtra("typeId");
		this.noticeCfg = noticeCfg;
		this.typeId = typeId;
		this.webViewUrl = notice;

		Resources resources = context.getResources();
		closeBtn = (Button) findViewById(getResources().getIdentifier("fusion_lmsdk_dialog_update", "", context.getPackageName()));
		webView = (WebView) findViewById(resources.getIdentifier("fusion_anno_webView", "", context.getPackageName()));

		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if("1".equals(NoticeActivity.this.typeId)){
					FusionCommonSdk.getInstance().FusionExit(activity);
				}else{
					//页面关闭接口调用
					if(mListener!=null){
						mListener.pageFinish();
					}
					finish();
				}
			}
		});
		webView(webViewUrl);
	}

	public static void startAnnouncementActivity(Activity from, String noticeCfg, String typeId, PageFinishListener listener){
		NoticeActivity.mListener = listener;
		Intent intent = new Intent(from, NoticeActivity.class);
		intent.putExtra("noticeCfg", noticeCfg);
		intent.putExtra("typeId", typeId);
		from.startActivity(intent);
	}

	private void threadNotice(final Context context) {
	}

	private void webView(String url) {
		WebSettingsUtils.webSettings(this, webView, url);
		webView.addJavascriptInterface(new JavaScriptImp(), "");
	}

	/**
	 * getAnnoData returns the raw noticeCfg string, or null if the extra was absent. getAnnoUrl
	 * opens the given URL in another app through a VIEW intent.
	 */
	public class JavaScriptImp {
		@JavascriptInterface
		public String getAnnoData(){
			FLogger.d(noticeCfg);
			return noticeCfg;
		}

		@JavascriptInterface
		public void getAnnoRemind(boolean remind){

		}

		@JavascriptInterface
		public void getAnnoUrl(String url){
			FLogger.d("announ_url" + url);
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.setData(Uri.parse(url));
			startActivity(intent);
		}
	}

	/**
	 * Reads line by line and appends nothing after each line, so line breaks are dropped: "a\nb"
	 * becomes "ab". A read error is printed and the text read so far is returned, and the stream
	 * is closed in every case.
	 */
	public String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	@Override
	public void onBackPressed() {
		if("1".equals(typeId)){
			FusionCommonSdk.getInstance().FusionExit(activity);
		}else{
			doFinish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layoutId = getResources().getIdentifier("fusion_lmsdk_anno", "layout", getPackageName());
		setContentView(layoutId);
		activity = this;
		init(this);
	}

	 @Override
	 protected void onDestroy() {
		 super.onDestroy();
		 if(webView!=null){
			 webView.destroy();
		 }
	 }

	private void doFinish() {
		// Back first walks the WebView history. Only when there is none does it notify the
		// listener and finish.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			if(mListener!=null){
				mListener.pageFinish();
			}
			finish();
		}
	}

}
