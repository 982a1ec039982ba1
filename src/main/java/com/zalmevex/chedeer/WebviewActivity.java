/*
 * Hosts a WebView under the title bar, loading the URL and title from the starting intent with
 * JavaScript enabled; the left button steps back through page history before leaving.
 */
package com.zalmevex.chedeer;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页：在标题栏下打开 "Url"，标题为 "Title"
 */
public class WebviewActivity extends NewBaseActivity {

	private WebView wv_web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		SetTitle(getIntent().getStringExtra("Title"));
		SetLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 网页能后退时先后退，否则关闭界面
				if (wv_web.canGoBack())
					wv_web.goBack();
				else
					GoBack(arg0);
			}
		});
		// The back listener above reads wv_web only when clicked, by which point this assignment
		// has run.
		wv_web = (WebView) findViewById(R.id.wv_web);
		wv_web.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本界面打开
		wv_web.setWebViewClient(new WebViewClient());
		wv_web.loadUrl(getIntent().getStringExtra("Url"));
	}
}
