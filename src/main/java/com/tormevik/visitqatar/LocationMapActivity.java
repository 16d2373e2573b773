/*
 * Reads three string extras, shows the name as the title, and places one map_pin marker, with its
 * info window drawn by PopupAdapter. The camera then centres on the marker at zoom 14. Clicking
 * the info window forwards the same three strings unchanged to MapDirectionActivity, which builds
 * the directions from them.
 */
package com.tormevik.visitqatar;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * One place on the map (extras Latitude, Longitude and LocationName, all strings); its info window
 * opens the directions to it.
 */
public class LocationMapActivity extends BaseActivity {

	private GoogleMap map;
	String Latitude, Longitude, LocationName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.map_activity);

		Bundle extras = getIntent().getExtras();
		Latitude = extras.getString("Latitude");
		Longitude = extras.getString("Longitude");
		LocationName = extras.getString("LocationName");

		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText(LocationName);

		map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
		// The extras are parsed as doubles here: "25.3" and "51.5" give LatLng(25.3, 51.5). A
		// missing or non-numeric extra throws at this line.
		LatLng location = new LatLng(Double.valueOf(Latitude), Double.valueOf(Longitude));
		map.addMarker(new MarkerOptions().position(location).title(LocationName)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin)));
		// The adapter must be set before a marker is tapped, since it decides how the info window
		// looks.
		map.setInfoWindowAdapter(new PopupAdapter(getLayoutInflater()));
		map.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				Intent intent = new Intent(getApplicationContext(), MapDirectionActivity.class);
				// The original strings are passed on rather than the parsed doubles, so the next
				// screen receives exactly what this one received.
				intent.putExtra("Latitude", Latitude);
				intent.putExtra("Longitude", Longitude);
				intent.putExtra("LocationName", LocationName);
				startActivity(intent);
			}
		});
		// The camera is moved without animation, so the screen opens already centred on the place.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 14));
	}
}
