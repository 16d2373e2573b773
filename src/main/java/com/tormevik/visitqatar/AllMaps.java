/*
 * Shows hotels from the Qatar tourism web service as markers on a Google map, and opens a
 * directions screen when a marker's info window is tapped. onCreate checks for an active,
 * connected network and only then calls GetData. GetData posts to the hotel list endpoint. Its
 * handler parses each HotelItem into a string map in myList, then turns every item that has both
 * coordinates into a titled marker and centres the camera on the first of them. Without a
 * connection only a toast appears and the map stays empty.
 */
package com.tormevik.visitqatar;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllMaps extends BaseActivity {

	public AllMaps() {

	}

	/**
	 * Assigned only when the hotel response arrives, so it is null until onSuccess runs.
	 */
	private GoogleMap map;
	AsyncHttpClient client;
	/**
	 * Holds one map of string fields per hotel and is rebuilt by each GetData call; only Latitude,
	 * Longitude and HotelName are read back when markers are placed.
	 */
	ArrayList<HashMap<String, String>> myList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.map_activity);
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("Hotels");

		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so a null network and a
		// disconnected network both end in the same toast, and no request is sent.
		if (networkInfo != null) {
			if (networkInfo.isConnected()) {
				GetData();

			} else {
				Toast.makeText(AllMaps.this, "No connection", Toast.LENGTH_LONG)
						.show();
			}
		} else {
			Toast.makeText(AllMaps.this, "No connection", Toast.LENGTH_LONG)
					.show();
		}

	}

	public void GetData() {
		client = new AsyncHttpClient();

		myList = new ArrayList<>();
		client.post("http://visit.qatartourism.gov.qa/Request/GetHotelsList.ashx",
			new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					// The GoogleMap is taken from the layout's map fragment only here, after the
					// response, so markers go onto the fragment that setContentView created.
					map = ((MapFragment) getFragmentManager()
							.findFragmentById(R.id.map)).getMap();
					try {
						JSONObject json_main = new JSONObject(response);
						JSONObject json = json_main.getJSONObject("Hotels");
						JSONArray PagessList = json
								.getJSONArray("HotelItem");
						for (int i = 0; i < PagessList.length(); ++i) {
							JSONObject c = PagessList.getJSONObject(i);
							String HotelID = c.getString("HotelID");
							// Trimmed of surrounding spaces because this value becomes the marker
							// title and, on a tap, the LocationName extra.
							String HotelName = c.getString("HotelName")
									.trim();
							String HotelNameAr = c
									.getString("HotelNameAr");
							String StarRatingID = c
									.getString("StarRatingID");
							String HotelLogoImage = c
									.getString("HotelLogoImage");
							String Latitude = c.getString("Latitude");
							String Longitude = c.getString("Longitude");

							// This local HashMap hides the GoogleMap field of the same name only
							// inside the loop; the marker code after the try block uses the field.
							HashMap<String, String> map = new HashMap<>();

							map.put("HotelID", HotelID);
							map.put("HotelName", HotelName);
							map.put("HotelNameAr", HotelNameAr);
							map.put("StarRatingID", StarRatingID);
							map.put("HotelLogoImage", HotelLogoImage);
							map.put("Latitude", Latitude);
							map.put("Longitude", Longitude);
							myList.add(map);

						}

					} catch (JSONException e) {
						// A parse error stops the loop, but hotels already added to myList still
						// get markers below; a response that fails at the top level leaves myList
						// empty.
						e.printStackTrace();

					}
					// This stays at 0,0 until an item has both coordinates; the camera opens on the
					// first such item.
					LatLng FirstLocation = new LatLng(0.0, 0.0);
					for (int i = 0; i < myList.size(); i++) {
						final HashMap<String, String> hash = myList.get(i);
						// Items whose latitude or longitude is an empty string are skipped and get
						// no marker.
						if (!hash.get("Latitude").equals("")
								&& !hash.get("Longitude").equals("")) {

							LatLng location = new LatLng(
									Double.valueOf(hash
											.get("Latitude")),
									Double.valueOf(hash
											.get("Longitude")));
							// Example: with items whose latitudes are empty, 25.3 and 25.2, the
							// first item is skipped, and FirstLocation becomes the second item's
							// point and stays there, because it is no longer 0,0.
							if (FirstLocation.latitude == 0 && FirstLocation.longitude == 0) {

								FirstLocation = location;
							}
							map.addMarker(new MarkerOptions()
									.position(
											location)
									.title(hash
											.get("HotelName"))

							);
							map.setInfoWindowAdapter(new PopupAdapter(getLayoutInflater()));

						}
						// The listener reads the position and title back from the tapped Marker,
						// so it needs no reference to the list entry.
						map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

							@Override
							public void onInfoWindowClick(Marker arg0) {
								// Open directions to the tapped marker
								Intent i = new Intent(getApplicationContext(),
										MapDirectionActivity.class);
								i.putExtra(
										"Latitude",
										String.valueOf(arg0
												.getPosition().latitude));
								i.putExtra(
										"Longitude",
										String.valueOf(arg0
												.getPosition().longitude));
								i.putExtra("LocationName", arg0.getTitle());
								startActivity(i);

							}
						});
						// Runs on every pass of the loop at zoom level 11; if no item had
						// coordinates, the camera centres on 0,0.
						map.moveCamera(CameraUpdateFactory
								.newLatLngZoom(
										FirstLocation, 11));

					}

				}

				@Override
				public void onFailure(Throwable arg0,
						String content) {
					// Only the library's default failure handling runs, so the user sees no
					// message and no markers.
					super.onFailure(arg0, content);
				}
			});

	}

}
