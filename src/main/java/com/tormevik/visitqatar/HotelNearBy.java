/*
 * Loads the hotel list from a remote service, works out each hotel's distance from the device in
 * kilometres, and shows the hotels nearest first in a list whose rows open a details screen.
 * onCreate registers the activity for location updates and, when a network connection is active,
 * calls GetData. Every later location fix stores the coordinates and calls GetData again, so the
 * list is fetched and rebuilt. The coordinates in mylocation_lat and mylocation_long are shared by
 * the location callbacks and the response handler. myList is both the sorted adapter data and what
 * item clicks look up, so the two keep the same order.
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
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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

public class HotelNearBy extends BaseActivity implements LocationListener{
	
	 SharedPreferences myPrefs;
	 ListView list;
	 ArrayList<HashMap<String, String>> myList;
	 AsyncHttpClient client;
	 String lang;
	 private LocationManager locationManager;
	 private MyLocationOverlay myLocationOverlay;
	 ImagAdaptorHotel ImagAdaptorHotel;
	 private String provider;
	 double mylocation_lat,mylocation_long;
	 
	 /**
	  * Orders hotel maps by their Distance text, which holds kilometres or is empty; it sorts
	  * myList in place before the list reaches the adapter.
	  */
	 public Comparator<Map<String, String>> DistanceComparator = new Comparator<Map<String, String>>() {
		public int compare(Map<String, String> map1, Map<String, String> map2) {
			String value1 =  map1.get("Distance");
			String value2 =  map2.get("Distance");
			// Hotels without coordinates have an empty distance and sort first
			if (value1.equals("") || value2.equals("")) {
				// Two empty values compare equal, and an empty value ranks below any non-empty one
				// because the shorter string compares lower.
				return value1.compareToIgnoreCase(value2);
			}
			// With both set, the texts are parsed and compared as numbers, so "10.5" comes after
			// "9.2", where a text comparison would put it first.
			return Double.compare(Double.parseDouble(value1), Double.parseDouble(value2));
		}
	 };
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.hotel_near_by);
		myPrefs = this.getSharedPreferences("myPrefs", MODE_PRIVATE);
		lang = myPrefs.getString("Language", "en");
		list=(ListView)findViewById(R.id.myListView);
		
		locationManager = (LocationManager)
                this.getSystemService(Context.LOCATION_SERVICE);
		// A move of a kilometre, the unit of the distances shown, reloads the list.
		locationManager.requestLocationUpdates(locationManager.getBestProvider(new Criteria(), false), 0, 1000, this);
		
		ConnectivityManager CManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	    NetworkInfo NInfo = CManager.getActiveNetworkInfo();
	    // getActiveNetworkInfo gives null when no network is active, hence a separate null branch
	    // with the same message.
	    if(NInfo != null)
	    {
	        if(NInfo.isConnected())
	        {
	        	GetData();
	        } else
	        {
	            Toast.makeText(this, "No connection", Toast.LENGTH_LONG).show();
	        }

	    }else{
	            Toast.makeText(this, "No connection", Toast.LENGTH_LONG).show();
	    }
		
	}

	
	
  /**
   * Starts a new POST for the hotel list and replaces myList with an empty list at once; the
   * response handler fills it, sorts it and hands it to a new adapter. startProgress is matched by
   * stopProgress at the end of both onSuccess and onFailure.
   */
  public void GetData(){
		client = new AsyncHttpClient();
		startProgress();
		myList = new ArrayList<HashMap<String, String>>();
		client.post("http://hotels-api.example/Request/GetHotelsList.ashx", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				
				// The location is read when the response arrives. With no last known fix the
				// previous coordinates stay in use; they are 0,0, and no distance is given, until
				// one is seen.
				Criteria locationCriteria = new Criteria();
    			provider = locationManager.getBestProvider(locationCriteria, false);
    			
    			Location location = locationManager.getLastKnownLocation(provider);
    			
    			if (location != null) {
    				mylocation_lat = location.getLatitude();
    				mylocation_long = location.getLongitude();
                }
    			
    			try {
						JSONObject json_main = new JSONObject(response);
						JSONObject json = json_main.getJSONObject("Hotels");
						JSONArray PagessList = json.getJSONArray("HotelItem");
						for(int i = 0; i < PagessList.length(); i++){
		            		JSONObject c = PagessList.getJSONObject(i);
		            		
		            		String HotelID = c.getString("HotelID");
		            		String HotelName = c.getString("HotelName").trim();
		            		String HotelNameAr = c.getString("HotelNameAr");
		            		String StarRatingID = c.getString("StarRatingID");
		            		String HotelLogoImage = c.getString("HotelLogoImage");
		            		String Latitude = c.getString("Latitude");
		            		String Longitude = c.getString("Longitude");
		            		
		            		
		            		HashMap<String, String> map = new HashMap<String, String>();
		            		map.put("HotelID", HotelID);
		            		map.put("HotelName", HotelName);
		            		map.put("HotelNameAr", HotelNameAr);
		            		map.put("StarRatingID", StarRatingID);
		            		map.put("HotelLogoImage", HotelLogoImage);
		            		map.put("Latitude", Latitude);
		            		map.put("Longitude", Longitude);
		            		
		            		String DistanceStr="";
		            		// Only hotels with both coordinates get a distance, once the device's
		            		// position is known; the others keep an empty string. Non-empty values
		            		// must parse as numbers.
		            		if(!Latitude.equals("") && !Longitude.equals("") && (mylocation_lat != 0 || mylocation_long != 0)){
		            		
			            		Location loc = new Location("");
		            			loc.setLatitude(Double.parseDouble(Latitude));
		                        loc.setLongitude(Double.parseDouble(Longitude));
		                
		                        Location currentLoc = new Location("");
		                        currentLoc.setLatitude(mylocation_lat);
		                        currentLoc.setLongitude(mylocation_long);
		                
		                        // distanceTo gives metres as a float, so dividing by 1000 gives
		                        // kilometres; for example, 2500 m becomes the text "2.5".
		                        DistanceStr = String.valueOf(currentLoc.distanceTo(loc) / 1000);
		            		}
		            		
		            		map.put("Distance", DistanceStr);
		            		
		            		
		            		myList.add(map);
		            	}    
						
						// Sorting myList itself rather than a copy keeps each adapter position
						// equal to its myList index, which the click handler below relies on.
						Collections.sort(myList, DistanceComparator);
						ImagAdaptorHotel = new ImagAdaptorHotel(HotelNearBy.this, myList, R.layout.list_item_hotel, R.drawable.default_image,lang);
				    	list.setAdapter(ImagAdaptorHotel);

				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
					Toast.makeText(HotelNearBy.this, "Could not load data", Toast.LENGTH_LONG).show();
				}
				// The listener is attached whether or not parsing succeeded, and each tap reads
				// myList at the tapped position at that moment.
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						HashMap<String, String> ar = myList.get(position);
						Intent intent = new Intent(getApplicationContext(), HotelDetails.class);
						intent.putExtra("ID", ar.get("HotelID"));
						// With Arabic chosen, HotelNameAr is passed on; every other language gets
						// the trimmed HotelName.
						if(lang.equals("ar")){
							intent.putExtra("Name", ar.get("HotelNameAr"));
						}else{
							intent.putExtra("Name", ar.get("HotelName"));
						}
						// Passed as the raw kilometre text, which is empty when no distance could
						// be worked out.
						intent.putExtra("Distance", ar.get("Distance"));
						startActivity(intent);
					}
				});
				stopProgress();
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				stopProgress();
			}
		});	
	}



	/**
	 * Stores a new fix and fetches the whole list again, so distances and order follow the device.
	 * Null comes here only from onProviderDisabled and just shows a toast.
	 */
	private void updateWithNewLocation(Location location) {
        
		if (location != null) {
			
			mylocation_lat = location.getLatitude();
			mylocation_long = location.getLongitude();
			
			GetData();
        } else {
            
            Toast.makeText(this, "No location found", Toast.LENGTH_SHORT).show(); 
        }
    }
	
	@Override
	protected void onDestroy() {
		// Stops the location callbacks, so no further fetches start once the activity is gone.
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
		Toast.makeText(this, "Enabled new provider " + provider,
				Toast.LENGTH_SHORT).show();
		
	}



	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}



}
