/*
 * Opens one page in a WebView with JavaScript on and the bridge attached, so a notice page can
 * call the app the way the main page does.
 */
package vos.client.petroleum;

import android.os.Bundle;
import android.webkit.WebView;

import vos.client.BaseActivity;
import vos.client.javaScript.JavaScriptInterface;
import vos.client.utils.Config;

/**
 * 通知详情页：显示通知的url，没有时显示门户首页
 */
public class PetroleumActivity extends BaseActivity {
	private WebView mPriView;

	public WebView getmPriView() {
		return mPriView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webapp_preview_old);
		mPriView = (WebView) findViewById(R.id.webview_priview);
		mPriView.getSettings().setJavaScriptEnabled(true);
		// Registered as "android", the name the page reaches as window.android.
		mPriView.addJavascriptInterface(new JavaScriptInterface(this), "android");
		String url = getIntent().getStringExtra("url");
		// When there is no url extra, as when the activity is started without one, the configured
		// default address is loaded.
		mPriView.loadUrl(url == null ? Config.defaultHttpURL : url);
	}
}
