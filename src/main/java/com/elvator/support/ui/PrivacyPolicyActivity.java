package com.elvator.support.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows a web page, such as the privacy policy, in a WebView. Back closes it.
 */
public class PrivacyPolicyActivity extends Activity {

	public static void open(Activity activity, String url) {
		activity.startActivity(new Intent(activity, PrivacyPolicyActivity.class).putExtra("url", url));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
