/*
 * Web screen: a full-screen WebView loads the "url" extra that actionStart puts in the intent.
 */
package com.selrito.androidtv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selrito.androidtv.common.CommonActivity;

/**
 * 网页页面：在WebView中显示传入的网址。
 */
public class CommonWebviewActivity extends CommonActivity {

	public static void actionStart(Context context, String url) {
		Intent intent = new Intent(context, CommonWebviewActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		// Links open inside this page rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		String url = getIntent().getStringExtra("url");
		// Without a "url" extra, the WebView stays blank.
		if (url != null) {
			webView.loadUrl(url);
		}
	}
}
