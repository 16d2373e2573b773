/*
 * Finds a starting point from the device's last known location and builds a maps directions URL to
 * the destination strings received. The page is loaded in a WebView with JavaScript on. The title
 * shows LocationName, and no other work is done after loading starts.
 */
package com.tormevik.visitqatar;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Directions from the device's last known location to a place (extras Latitude, Longitude and
 * LocationName), shown as a web page. Without a known location the start is 0,0.
 */
public class MapDirectionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.map_direction_activity);

		Bundle extras = getIntent().getExtras();
		String Latitude = extras.getString("Latitude");
		String Longitude = extras.getString("Longitude");

		TextView txt_title2 = (TextView) findViewById(R.id.txt_title2);
		txt_title2.setText(extras.getString("LocationName"));

		double mylocation_lat = 0, mylocation_long = 0;
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// With empty Criteria and false, the best provider is returned even when it is switched
		// off. Its last known location may therefore be null, which leaves the start at 0,0.
		String provider = locationManager.getBestProvider(new Criteria(), false);
		Location location = locationManager.getLastKnownLocation(provider);
		if (location != null) {
			mylocation_lat = location.getLatitude();
			mylocation_long = location.getLongitude();
		}

		WebView wv_directions = (WebView) findViewById(R.id.wv_directions);
		wv_directions.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps links followed by the page inside this WebView instead of
		// handing them to a browser.
		wv_directions.setWebViewClient(new WebViewClient());
		// The doubles are concatenated through Double.toString, so with no location saddr is
		// "0.0,0.0". The destination strings are inserted exactly as given.
		wv_directions.loadUrl("http://maps.google.com/maps?saddr=" + mylocation_lat + ","
				+ mylocation_long + "&daddr=" + Latitude + "," + Longitude);
	}
}
