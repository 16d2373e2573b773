/*
 * Shows restaurants from the Qatar tourism web service as map markers, and opens a directions
 * screen when a marker's info window is tapped. onCreate requests the list through GetData only
 * when a connected network is active; otherwise it shows a toast. GetData's response handler first
 * fills myList with one string map per RestaurantItem, then places a marker titled with the
 * restaurant name for each entry with both coordinates, and centres on the first such entry.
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

public class AllMapsResturants extends BaseActivity {

	public AllMapsResturants() {

	}

	/**
	 * Null until the restaurant response arrives, because it is fetched from the map fragment
	 * inside onSuccess.
	 */
	private GoogleMap map;
	AsyncHttpClient client;
	/**
	 * Each entry holds ResturantID, ResturantName, ResturantNameAr, Latitude and Longitude as
	 * strings; the list is replaced each time GetData runs.
	 */
	ArrayList<HashMap<String, String>> myList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.map_activity);
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("Resturants");

		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// Both a missing active network and one that is not connected lead to the same toast, and
		// no request is made.
		if (networkInfo != null) {
			if (networkInfo.isConnected()) {
				GetData();

			} else {
				Toast.makeText(AllMapsResturants.this, "No connection",
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(AllMapsResturants.this, "No connection",
					Toast.LENGTH_LONG).show();
		}

	}

	public void GetData() {
		client = new AsyncHttpClient();

		myList = new ArrayList<>();
		client.post("http://visit.qatartourism.gov.qa/Request/GetRestaurantList.ashx",
			new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					map = ((MapFragment) getFragmentManager()
							.findFragmentById(R.id.map)).getMap();
					try {
						JSONObject json_main = new JSONObject(response);
						// The response must be an object with a Restaurants object holding a
						// RestaurantItem array; if any of these is missing, a JSONException skips
						// straight to the catch.
						JSONObject json = json_main
								.getJSONObject("Restaurants");
						JSONArray PagessList = json
								.getJSONArray("RestaurantItem");
						for (int i = 0; i < PagessList.length(); ++i) {
							JSONObject c = PagessList.getJSONObject(i);
							String ResturantID = c.getString("ResturantID");
							String ResturantName = c
									.getString("ResturantName").trim();
							String ResturantNameAr = c
									.getString("ResturantNameAr");
							String Latitude = c.getString("Latitude");
							String Longitude = c.getString("Longitude");
							// This local map hides the GoogleMap field only within the loop body;
							// addMarker further down uses the field.
							HashMap<String, String> map = new HashMap<>();

							map.put("ResturantID", ResturantID);
							map.put("ResturantName", ResturantName);
							map.put("ResturantNameAr", ResturantNameAr);
							map.put("Latitude", Latitude);
							map.put("Longitude", Longitude);
							myList.add(map);

						}

					} catch (JSONException e) {
						// Entries parsed before the failing one remain in myList and are still
						// placed on the map.
						e.printStackTrace();

					}
					// This stays at 0,0 until an item has both coordinates; the camera opens on the
					// first such item.
					LatLng FirstLocation = new LatLng(0.0, 0.0);
					for (int i = 0; i < myList.size(); i++) {
						final HashMap<String, String> hash = myList.get(i);
						// An empty string in either coordinate means the entry is left off the
						// map.
						if (!hash.get("Latitude").equals("")
								&& !hash.get("Longitude").equals("")) {

							LatLng location = new LatLng(
									Double.valueOf(hash
											.get("Latitude")),
									Double.valueOf(hash
											.get("Longitude")));
							// The first entry with coordinates replaces the 0,0 start; for
							// example, a first usable entry at 25.29, 51.53 sets the camera
							// target, and later entries no longer change it.
							if (FirstLocation.latitude == 0 && FirstLocation.longitude == 0) {

								FirstLocation = location;
							}
							map.addMarker(new MarkerOptions()
									.position(
											location)
									.title(hash
											.get("ResturantName")));
							// The PopupAdapter, built from this activity's layout inflater,
							// supplies the info window views for the markers.
							map.setInfoWindowAdapter(new PopupAdapter(getLayoutInflater()));

						}

						// The tapped marker's latitude and longitude are sent as strings, and its
						// title is sent as LocationName, to MapDirectionActivity.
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
						// Repeated once per list entry with zoom level 11; when no entry had
						// coordinates, the view opens at 0,0.
						map.moveCamera(CameraUpdateFactory
								.newLatLngZoom(
										FirstLocation, 11));

					}

				}

				@Override
				public void onFailure(Throwable arg0,
						String content) {
					// Defers to the library's default handler; nothing is shown to the user and
					// the map stays empty.
					super.onFailure(arg0, content);
				}
			});

	}

}
