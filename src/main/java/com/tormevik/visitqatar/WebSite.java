/*
 * Shows a web page for a location inside the app: the URL and title come from the ContactwebSite
 * and LocationName extras, and a WebView loads the page with zoom controls and JavaScript enabled.
 * HelloWebViewClient keeps later link navigation inside the same WebView instead of handing it to
 * another app.
 */
package com.tormevik.visitqatar;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class WebSite extends Activity {

	String ContactwebSite;
	String LocationName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.web_site);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {

			ContactwebSite = extras.getString("ContactwebSite");
			LocationName = extras.getString("LocationName");
			TextView txt_title = (TextView) findViewById(R.id.txt_title);
			txt_title.setText(LocationName);

			WebView wv_details = (WebView) findViewById(R.id.wv_details);
			wv_details.getSettings().setBuiltInZoomControls(true);
			wv_details.getSettings().setJavaScriptEnabled(true);
			// Replaces the WebView's default user agent for every request this view makes.
			wv_details.getSettings().setUserAgentString(
					"silly_that_i_have_to_do_this");
			wv_details.loadUrl(ContactwebSite);
			// Set after loadUrl; it handles navigations the page starts from then on.
			wv_details.setWebViewClient(new HelloWebViewClient());
		}
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true marks the navigation handled, so links open
			// in this view.
			view.loadUrl(url);
			return true;
		}
	}
}
