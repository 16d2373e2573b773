/*
 * Shows map markers fetched from a web service and opens a directions screen when a marker's info
 * window is tapped. onCreate checks for an active, connected network and only then calls GetData,
 * which posts to the service asynchronously. The success callback looks up the map fragment and
 * parses MapMarkers.MarkerItem[] into maps of Latitude, Longitude and subName. It then adds a pin
 * for each item with coordinates and centres the camera on the first such item.
 */
package com.tormevik.visitqatar;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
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

public class QatarMap extends BaseGroupActivity
{
	/**
	 * This is assigned only in onSuccess, so it is null until a response arrives.
	 */
	private GoogleMap map;
	AsyncHttpClient client;
	ArrayList<HashMap<String, String>> myList;
	ImageButton img_menu;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.qatar_map);

		img_menu = (ImageButton) findViewById(R.id.img_menu);
		img_menu.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ShowMenu();				
			}			
		});
		
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// A null active network and a disconnected one both show the same toast and skip the
		// request.
		if (activeNetwork != null)
		{
			if (activeNetwork.isConnected())
			{
				GetData();
			}
			else
			{
				Toast.makeText(this, "No connection", Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			Toast.makeText(this, "No connection", Toast.LENGTH_LONG).show();
		}

	}

	public void GetData()
	{
		// Create Http Connection client object to get data from a web service
		client = new AsyncHttpClient();

		myList = new ArrayList<HashMap<String, String>>();
		// The request runs asynchronously and its callbacks come back later, so nothing after this
		// call can rely on myList being filled.
		client.post("http://travel-guide.example/Request/GetQatarMapData.ashx", new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(String response)
			{
				map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();

				try
				{
					JSONObject json_main = new JSONObject(response);
					JSONObject json = json_main.getJSONObject("MapMarkers");
					JSONArray PagessList = json.getJSONArray("MarkerItem");

					for (int i = 0; i < PagessList.length(); i++)
					{
						JSONObject obj = PagessList.getJSONObject(i);

						String lat = obj.getString("lat");
						String lng = obj.getString("lng");
						String subName = obj.getString("name");
						// This local map hides the GoogleMap field only inside this loop; the
						// marker code further down refers to the field.
						HashMap<String, String> map = new HashMap<String, String>();

						map.put("Latitude", lat);
						map.put("Longitude", lng);
						map.put("subName", subName);
						myList.add(map);

						Log.d("lat", "lat: " + lat);
					}

				}
				catch (JSONException e)
				{
					e.printStackTrace();
					// Items parsed before the failure remain in myList and are still plotted
					// below.
					Toast.makeText(QatarMap.this, "Could not load data", Toast.LENGTH_LONG).show();
				}

				// (0, 0) marks "not set yet": the first entry with coordinates replaces it, and a
				// marker exactly at 0, 0 is never taken as the focus.
				LatLng FirstLocation = new LatLng(0, 0);

				for (int i = 0; i < myList.size(); i++)
				{
					HashMap<String, String> hash = myList.get(i);

					// Entries with an empty lat or lng get no pin; Double.valueOf throws
					// NumberFormatException for other non-numeric text.
					if (!hash.get("Latitude").equals("") && !hash.get("Longitude").equals(""))
					{
						LatLng location = new LatLng(Double.valueOf(hash.get("Latitude")), Double.valueOf(hash.get("Longitude")));

						if (FirstLocation.latitude == 0 && FirstLocation.longitude == 0)
							FirstLocation = location; // The first location that has coordinates, to let the map focus on it

						map.addMarker(new MarkerOptions().position(location).title(hash.get("subName")).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin)));

						map.setInfoWindowAdapter(new PopupAdapter(getLayoutInflater()));
					}

					// The listener reads position and title from the tapped marker itself, so it
					// does not depend on myList indices.
					map.setOnInfoWindowClickListener(new OnInfoWindowClickListener()
					{
						@Override
						public void onInfoWindowClick(Marker marker)
						{
							Intent intent = new Intent(getApplicationContext(), MapDirectionActivity.class);
							intent.putExtra("Latitude", String.valueOf(marker.getPosition().latitude));
							intent.putExtra("Longitude", String.valueOf(marker.getPosition().longitude));
							intent.putExtra("LocationName", marker.getTitle());

							startActivity(intent);

						}
					});

					// The camera moves at zoom 9 on every pass, but FirstLocation stops changing
					// once set. The final view therefore centres on the first pinned marker, or on
					// 0, 0 if no entry has coordinates. With an empty list the camera never moves.
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(FirstLocation, 9));
				}

			}

			@Override
			public void onFailure(Throwable error, String content)
			{
				// A failed request only runs the library's default handling; no message is shown.
				super.onFailure(error, content);
			}

		});

	}
}
