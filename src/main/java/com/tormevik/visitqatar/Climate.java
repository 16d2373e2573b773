/*
 * Shows a fixed weather page in a zoomable WebView with JavaScript enabled, under a header menu
 * button that calls the inherited ShowMenu; unlike BookFlight it reads no Intent extras.
 */
package com.tormevik.visitqatar;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

public class Climate extends BaseActivity {

	ImageButton img_menu;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.climate);
		
		WebView wv_details = (WebView) findViewById(R.id.wv_details);
		wv_details.getSettings().setBuiltInZoomControls(true);
		wv_details.getSettings().setJavaScriptEnabled(true);
		wv_details.getSettings().setUserAgentString("silly_that_i_have_to_do_this");
		wv_details.loadUrl("http://portal.travel-board.example/qatarweather.aspx");

		// Set after loadUrl; links followed from the page still open inside wv_details because the
		// client loads them itself and returns true.
		wv_details.setWebViewClient(new HelloWebViewClient());
		
		img_menu 	= (ImageButton) findViewById(R.id.img_menu);
		img_menu.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ShowMenu();
			}
		});
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String URL) {
			view.loadUrl(URL);
			return true;
		}
	}
}
