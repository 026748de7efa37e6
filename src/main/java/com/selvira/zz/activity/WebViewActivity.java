package com.selvira.zz.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvira.zz.R;

/**
 * 在应用内打开网页，地址由 extra "url" 给出(如购买成功后的活动页)；标题取网页标题。
 */
public class WebViewActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_web);
		pageName = "WebViewActivity";
		webView = (WebView) findViewById(R.id.page_web_view);
		// 页面内的链接仍在这里打开
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (title != null && title.length() > 0) {
					setActionBarTitle(title);
				}
			}
		});
		String url = getIntent().getStringExtra("url");
		if (url != null && url.length() > 0) {
			webView.loadUrl(url);
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
