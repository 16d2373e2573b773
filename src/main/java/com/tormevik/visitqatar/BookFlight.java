/*
 * Shows a web page in an in-app WebView under a header whose title and icon, like the page
 * address, come from the launching Intent's "URL", "Title" and "Icon" extras, as
 * BaseGroupActivity.ShowMenu supplies them; the menu button calls the inherited ShowMenu.
 */
package com.tormevik.visitqatar;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

public class BookFlight extends BaseActivity {

	ImageButton img_menu;
	String Icon, Title;
	String URL;
	ImageButton img_icon;
	TextView txt_title;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.book_flight);

		Bundle extras = getIntent().getExtras();
		// With no extras nothing below runs: the menu button gets no listener and no page loads.
		if (extras != null) {
			img_menu = (ImageButton) findViewById(R.id.img_menu);
			img_menu.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					ShowMenu();
				}
			});

			URL = extras.getString("URL");
			Icon = extras.getString("Icon");
			Title = extras.getString("Title");

			txt_title = (TextView) findViewById(R.id.txt_title);
			txt_title.setText(Title);
			img_icon = (ImageButton) findViewById(R.id.img_icon);
			// "Icon" holds a drawable id as a decimal string; a missing or non-numeric value makes
			// parseInt throw NumberFormatException.
			img_icon.setBackgroundResource(Integer.parseInt(Icon));

			WebView wv_details = (WebView) findViewById(R.id.wv_details);
			wv_details.getSettings().setBuiltInZoomControls(true);
			wv_details.getSettings().setJavaScriptEnabled(true);
			wv_details.getSettings().setUserAgentString(
					"silly_that_i_have_to_do_this");
			wv_details.loadUrl(URL);

			wv_details.setWebViewClient(new HelloWebViewClient());
		}
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String URL) {
			view.loadUrl(URL);
			return true;
		}
	}

}
