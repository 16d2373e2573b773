/*
 * Shows restaurants sorted by distance from the device. onCreate registers for location updates
 * and, if a network is connected, calls GetData. GetData posts to the restaurant list service,
 * turns each RestaurantItem into a string map with an added Distance in kilometres, sorts the maps
 * with DistanceComparator and hands them to the list adapter. Each location update stores the new
 * position and calls GetData again, so the list is rebuilt on every fix. Tapping a row opens
 * ResturantDetails with the ID, the name in the stored language and the distance.
 */
package com.tormevik.visitqatar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.maps.MyLocationOverlay;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResturantNearBy extends BaseActivity implements LocationListener {

	/**
	 * Language code from the shared preferences, "en" when unset. It is passed to the adapter and
	 * decides which name a tapped row sends on.
	 */
	String lang;
	SharedPreferences myPrefs;
	ImagAdaptorResturant ImagAdaptorResturant;

	/**
	 * Rows of the most recent list; the click handler indexes it by position at tap time.
	 */
	ArrayList<HashMap<String, String>> myList;
	ListView list;
	AsyncHttpClient client;
	
	
	/**
	 * Last known device position. Both stay 0.0 until a fix arrives, and the pair (0, 0) is
	 * treated as no position when distances are computed.
	 */
	double mylocation_lat;
	double mylocation_long;
	private MyLocationOverlay myLocationOverlay;
	private String provider;
	private LocationManager locationManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.resturant_near_by);
        
        myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
	    lang = myPrefs.getString("Language", "en");
	    
	    list=(ListView)findViewById(R.id.myListView);
	    
	    // Must be set before GetData runs, since the response handler asks it for the last known
	    // location.
	    locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
	    // A move of a kilometre, the unit of the distances shown, reloads the list.
	    locationManager.requestLocationUpdates(locationManager.getBestProvider(new Criteria(), false), 0, 1000, this);
	    
	    
	    ConnectivityManager connManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
	    // Fetching starts here only with an active, connected network; otherwise a toast is shown.
	    // A later location update still calls GetData, which makes no such check.
	    if (networkInfo != null)
	    {
	    	if( networkInfo.isConnected())
	    	{
		    	GetData();
	    	}
	    	else
	    	{
				Toast toast = Toast.makeText(ResturantNearBy.this, "No connection", Toast.LENGTH_LONG);
				toast.show();	  	    		
	    	}
	    } 
	    else
	    {
			Toast toast = Toast.makeText(ResturantNearBy.this, "No connection", Toast.LENGTH_LONG);
			toast.show();
	    }
	
		
	}
	
	public void GetData()
	{
		
		

		// A new client and a new myList on each call, so a location update replaces the list
		// instead of appending to it.
		client = new AsyncHttpClient();

		// Stopped again in both onSuccess and onFailure.
		startProgress();
		
		myList = new ArrayList<HashMap<String, String>>();
		
		client.post("http://visit.qatartourism.gov.qa/Request/GetRestaurantList.ashx", new AsyncHttpResponseHandler() {
	
	      @Override
	      public void onSuccess(String response) {

		        
		    	    // The position is read when the response arrives, not when the request is
		    	    // sent. Without a last known location the fields keep their previous values,
		    	    // which are 0.0, and give no distance, before any fix.
		    	    Criteria criteria = new Criteria();
		    	    provider = locationManager.getBestProvider(criteria, false);
		    	    Location location = locationManager.getLastKnownLocation(provider);
		    	    
		    	    if (location != null){
		    	    	 
		    	    	mylocation_lat = (location.getLatitude());
		    	    	mylocation_long = (location.getLongitude());
		    	    }
		        
		        
				
	        	  JSONObject json_main;
				try {
					
					// Expected shape: {"Restaurants": {"RestaurantItem": [...]}}. A missing key or
					// field throws JSONException, which skips sorting and the adapter, so the rows
					// shown before stay on screen.
					json_main = new JSONObject(response);
					JSONObject json = json_main.getJSONObject("Restaurants");

					JSONArray PagessList = json.getJSONArray("RestaurantItem");

					for(int i = 0; i < PagessList.length(); i++)
					{
						JSONObject c = PagessList.getJSONObject(i);

						String ResturantID = c.getString("ResturantID");
						String ResturantName = c.getString("ResturantName").trim();
						String ResturantNameAr = c.getString("ResturantNameAr");
						String CusineTypeID = c.getString("CusineTypeID");
						String CusineTypeName = c.getString("CusineTypeName");
						String CusineTypeNameAr = c.getString("CusineTypeNameAr");
						String HotelLogoImage = c.getString("HotelLogoImage");
						String Latitude = c.getString("Latitude");
						String Longitude = c.getString("Longitude");
						
						
						HashMap<String, String> map = new HashMap<String, String>();

						
						map.put("ResturantID", ResturantID);
						map.put("ResturantName", ResturantName);
						map.put("ResturantNameAr", ResturantNameAr);
						map.put("CusineTypeID",CusineTypeID);
						map.put("CusineTypeName", CusineTypeName);
						map.put("CusineTypeNameAr", CusineTypeNameAr);
						map.put("HotelLogoImage", HotelLogoImage);
						map.put("Latitude", Latitude);
						map.put("Longitude", Longitude);

						String DistanceStr = "";
						
						// Missing coordinates, or no position yet, leave Distance as "", which
						// DistanceComparator handles separately from numbers.
						if (!Latitude.equals("") && !Longitude.equals("") && (mylocation_lat != 0 || mylocation_long != 0))
						{
							Location loc1 = new Location("");
							// A non-numeric value throws NumberFormatException, which the
							// handler below treats as a parse error.
							loc1.setLatitude(Double.parseDouble(Latitude));
							loc1.setLongitude(Double.parseDouble(Longitude));

							Location currentLoc = new Location("");
							currentLoc.setLatitude(mylocation_lat);
							currentLoc.setLongitude(mylocation_long);
							
							// distance in kilometres
							float inMeters;
							inMeters = currentLoc.distanceTo(loc1);
							// distanceTo returns metres as a float; e.g. 2500 m becomes 2.5 and is
							// stored as "2.5".
							inMeters = (inMeters / 1000);
							DistanceStr = String.valueOf(inMeters);
						}
						
						
						
						
						map.put("Distance", DistanceStr);

						myList.add(map);
					}
					
					
					
					// Ascending by distance; rows with an empty Distance sort ahead of the
					// numbered ones.
					Collections.sort(myList, DistanceComparator);
					
					for(int i = 0; i < myList.size(); i++)
					{
						HashMap<String, String> map = myList.get(i);
						
						
						
						Log.d("Distance", "Distance km: " + map.get("Distance") + " ResturantName: " + map.get("ResturantName"));
						
					}
					

					// The adapter gets the same list the click handler indexes, so tap positions
					// match rows.
					ImagAdaptorResturant = new ImagAdaptorResturant(ResturantNearBy.this, myList, R.layout.list_item_resturant, R.drawable.default_image, lang);

					list.setAdapter(ImagAdaptorResturant);
					
					
					
				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
				}
				
				
				// Installed even after a parse error, and replaced on every response.
				list.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						
						HashMap<String, String> ar = myList.get(position);
						

						Intent myIntent = new Intent(getApplicationContext(), ResturantDetails.class);
						myIntent.putExtra("ID", ar.get("ResturantID"));
						
						// Any language other than "ar" uses the English name.
						if (lang.equals("ar"))
						{
							myIntent.putExtra("Name", ar.get("ResturantNameAr"));
						}
						else
						{
							myIntent.putExtra("Name", ar.get("ResturantName"));
						}
						
						// Passed exactly as stored, which is "" when no distance could be
						// computed.
						myIntent.putExtra("Distance", ar.get("Distance"));
						startActivity(myIntent); 						
						
					}
		
				

				} );
				
				
		        stopProgress();
	      }

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				stopProgress();
			}
		
	    });
	}
	
	/**
	 * Orders rows by their Distance string. When either value is empty, plain string comparison is
	 * used: "" against "3.2" gives a negative result, so rows without a distance come first, and
	 * two empty values compare equal. Otherwise both are parsed as floats, so "10.0" follows
	 * "9.5", although as text it would come before it.
	 */
	public Comparator<Map<String, String>> DistanceComparator = new Comparator<Map<String, String>>() {

	    public int compare(Map<String, String> map1, Map<String, String> map2) {

	        String DistanceValue1 = map1.get("Distance");
	        String DistanceValue2 = map2.get("Distance");

	       //ascending order
	       if (DistanceValue1.length() == 0 || DistanceValue2.length() == 0)
	       {
	    	   return DistanceValue1.compareToIgnoreCase(DistanceValue2);
	       }
	       return Float.compare(Float.parseFloat(DistanceValue1), Float.parseFloat(DistanceValue2));
	    }

	};
	
	/**
	 * Stores the fix and reloads the list through GetData. A null location, as sent by
	 * onProviderDisabled, only shows a toast and keeps the old position.
	 */
	private void updateWithNewLocation(Location location) {
		
		
		if (location != null){
			mylocation_lat = (location.getLatitude());
			mylocation_long = (location.getLongitude());
			
			GetData();

		}
		else
		{
			  Toast.makeText(this, "No location found", Toast.LENGTH_SHORT).show();
		  }
	}	

	
	@Override
	protected void onDestroy() {
		// Unregisters first so no further fixes reach this listener after the activity is gone.
		locationManager.removeUpdates(this);
		super.onDestroy();
	}

	@Override
	public void onLocationChanged(Location location) {
		updateWithNewLocation(location);
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		updateWithNewLocation(null);
	}

	@Override
	public void onProviderEnabled(String provider) {
		  Toast.makeText(this,
				      "Enabled new provider " + provider,
				      Toast.LENGTH_SHORT).show();
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}	
	
}
