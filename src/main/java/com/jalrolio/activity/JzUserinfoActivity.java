/*
 * Shows the page whose address the starting Intent carries as the "url" extra, in a WebView that
 * fills the screen. The plain WebViewClient keeps links the page follows inside this WebView
 * instead of handing them to a browser.
 */
package com.jalrolio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 用户中心和实名认证页面（type 为 AUTHENTICATION）
 */
public class JzUserinfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
