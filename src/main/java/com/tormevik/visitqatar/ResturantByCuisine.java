/*
 * Shows restaurants from a web service as a list grouped under cuisine headers. A spinner narrows
 * the list to one cuisine, and each row shows its distance from the device. onCreate registers for
 * location updates and, when a network is connected, calls GetData; its success callback fills
 * cuisineList, spinnerList and myList, then installs the spinner and row-click listeners.
 * SearchList is shared state, kept equal to the rows on screen so a tapped position maps back to
 * its restaurant. Every location update refetches through GetData, so distances are recomputed
 * from the new position.
 */
package com.tormevik.visitqatar;

import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.MyLocationOverlay;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResturantByCuisine extends BaseActivity implements LocationListener {
	Spinner sp_Stars;
	ArrayList<String> spinnerList;
	/**
	 * myList holds every restaurant in server order, and cuisineList holds every cuisine in the
	 * order of the spinner entries after the prompt. SearchList holds the rows currently shown.
	 * Each row is a map of string fields keyed by the JSON names.
	 */
	ArrayList<HashMap<String, String>> myList, SearchList, cuisineList;
	ListView list;
	AsyncHttpClient client;

	CustomAdaptor adapter;

	/**
	 * Index into cuisineList of the spinner's choice, which is the spinner position minus one; -1
	 * means the prompt entry, which shows all restaurants.
	 */
	int SelectedStarID = 0;
	String lang;
	SharedPreferences myPrefs;

	
	private MyLocationOverlay myLocationOverlay;
	private LocationManager locationManager;
	private String provider;
	/**
	 * Device coordinates in degrees; both stay 0 until a fix arrives, and the distance code reads
	 * 0,0 as an unknown position.
	 */
	double mylocation_lat;
	double mylocation_long;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.resturant_by_cuisine);

		// The Language preference defaults to en; when it equals ar, Arabic text is used in the
		// spinner, in the rows and for the name passed on a click.
		myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
		lang = myPrefs.getString("Language", "en");

		list = (ListView) findViewById(R.id.myListView);

		sp_Stars = (Spinner) findViewById(R.id.sp_genre);

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// A move of a kilometre, the unit of the distances shown, reloads the list.
		locationManager.requestLocationUpdates(locationManager.getBestProvider(new Criteria(), false), 0, 1000, this);

		SearchList = new ArrayList<HashMap<String, String>>();

		// No active network and an active but disconnected network end in the same toast, and the
		// list stays empty until a location update calls GetData.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null) {
			if (info.isConnected()) {
				GetData();
			} else
				Toast.makeText(this, "No connection", Toast.LENGTH_LONG).show();
		} else
			Toast.makeText(this, "No connection", Toast.LENGTH_LONG).show();

		
	}

	/**
	 * Fetches the restaurant data and rebuilds every list from scratch, so a repeated call, as
	 * each location update makes, replaces rows rather than appending. The progress indicator
	 * started here is stopped in both the success and failure callbacks.
	 */
	public void GetData() {

		client = new AsyncHttpClient();
		startProgress();
		myList = new ArrayList<HashMap<String, String>>();
		cuisineList = new ArrayList<HashMap<String, String>>();
		spinnerList = new ArrayList<String>();

		// Position 0 of the spinner is this prompt, which is why a cuisine's spinner position is
		// one more than its index in cuisineList.
		spinnerList.add(getResources().getString(R.string.ChooseTheCuisine)); // initial

		// -- api url
		client.post("http://api.example/Request/GetRestaurantList.ashx", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String arg0) {

				// The last known fix is read before parsing so the first load can show distances
				// before onLocationChanged fires; with no fix the previous coordinates are kept.
				Criteria criteria = new Criteria();
		          provider = locationManager.getBestProvider(criteria, false);
		          Location location = locationManager.getLastKnownLocation(provider);
		          if (location != null) {
		        	  mylocation_lat = location.getLatitude();
		        	  mylocation_long = location.getLongitude();
		          }
				
				JSONObject json_main = null;
				try {
					json_main = new JSONObject(arg0);
					JSONObject json = json_main.getJSONObject("Restaurants");

					// Cuisine
					JSONArray CuisineList = json.getJSONArray("CusineTypeItem");
					// Cuisine names enter the spinner in the order of CusineTypeItem, matching
					// cuisineList index for index.
					for (int i = 0; i < CuisineList.length(); i++) {
						JSONObject c = CuisineList.getJSONObject(i);

						String CusineTypeID = c.getString("CusineTypeID");
						String CusineName = c.getString("CusineName");
						String CusineNameAr = c.getString("CusineNameAr");

						HashMap<String, String> map = new HashMap<String, String>();
						map.put("CusineTypeID", CusineTypeID);
						map.put("CusineName", CusineName);
						map.put("CusineNameAr", CusineNameAr);

						Log.d("CusineName", "CusineName:" + CusineName);

						if (lang.equals("ar")) {
							spinnerList.add(CusineNameAr);
						} else {
							spinnerList.add(CusineName);
						}

						cuisineList.add(map);
					}

					// Restaurant List
					JSONArray PagessList = json.getJSONArray("RestaurantItem");
					for (int i = 0; i < PagessList.length(); i++) {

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
						map.put("CusineTypeID", CusineTypeID);
						map.put("CusineTypeName", CusineTypeName);
						map.put("CusineTypeNameAr", CusineTypeNameAr);
						map.put("HotelLogoImage", HotelLogoImage);
						map.put("Latitude", Latitude);
						map.put("Longitude", Longitude);
						 
						String DistanceStr = "";
						
						// No distance until the device's position is known
						if (!Latitude.equals("") && !Longitude.equals("") && (mylocation_lat != 0 || mylocation_long != 0)) {
						Location loc = new Location("");
						// A coordinate that is not a number throws NumberFormatException, caught
						// below, which stops parsing and leaves the spinner and list adapters
						// unset for this load.
						loc.setLatitude(Double.parseDouble(Latitude));
						loc.setLongitude(Double.parseDouble(Longitude));
									 
						Location currentLoc = new Location("");
						currentLoc.setLatitude(mylocation_lat);
						currentLoc.setLongitude(mylocation_long);
						 
										
						 // distanceTo gives metres and the division gives kilometres: 2534.7 m
						 // becomes 2.5347, which getView later shows as 2.53 km.
						 float Distance = currentLoc.distanceTo(loc);
						 Distance = Distance / 1000;

						 DistanceStr = String.valueOf(Distance);	
						}
						
						map.put("Distance",  DistanceStr);

						myList.add(map);

					}

					ArrayAdapter<String> adapterSpinner = new ArrayAdapter<String>(ResturantByCuisine.this, R.layout.raw, spinnerList);
					adapterSpinner.setDropDownViewResource(R.layout.spinner_item);

					sp_Stars.setAdapter(adapterSpinner);

					sp_Stars.setOnItemSelectedListener(new OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {

							// Position 0 is the prompt, giving -1 and the full list; position 3
							// gives index 2, the third cuisine, and keeps only restaurants whose
							// CusineTypeID equals it.
							SelectedStarID = position - 1;
							if (SelectedStarID >= 0) {
								HashMap<String, String> cuisineHash = cuisineList.get(SelectedStarID);

								SearchList = new ArrayList<HashMap<String, String>>();
								for (int i = 0; i < myList.size(); i++) {
									HashMap<String, String> ar = myList.get(i);
									// IDs are compared as strings, so they match only when written
									// identically by the server.
									if (ar.get("CusineTypeID").equals(cuisineHash.get("CusineTypeID"))) {
										SearchList.add(ar);
									}
								}
								adapter = new CustomAdaptor(ResturantByCuisine.this, SearchList, R.drawable.default_image);
								list.setAdapter(adapter);

							} else {
								// keep the click lookup in step with the full list shown
								SearchList = new ArrayList<HashMap<String, String>>(myList);
								adapter = new CustomAdaptor(ResturantByCuisine.this, myList, R.drawable.default_image);
								list.setAdapter(adapter);
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});

					// The first view shows every restaurant; SearchList is a separate list so that
					// replacing it later leaves myList unchanged.
					SearchList = new ArrayList<HashMap<String, String>>(myList);
					adapter = new CustomAdaptor(ResturantByCuisine.this, SearchList, R.drawable.default_image);
					list.setAdapter(adapter);

				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
				}

				// Click event for single list row
				list.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

						// position indexes SearchList because the adapter on screen was built from
						// the same rows in the same order.
						HashMap<String, String> ar = SearchList.get(position);

						Intent intent = new Intent(getApplicationContext(), ResturantDetails.class);

						intent.putExtra("ID", ar.get("ResturantID"));
						if (lang.equals("ar")) {
							intent.putExtra("Name", ar.get("ResturantNameAr"));
						} else {
							intent.putExtra("Name", ar.get("ResturantName"));
						}
						
						// Distance is passed on as the raw kilometre string, empty when no
						// position was known.
						intent.putExtra("Distance", ar.get("Distance"));

						startActivity(intent);
					}
				});

				stopProgress();
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				// A failed request only hides the progress indicator; any list already shown stays
				// as it was.
				super.onFailure(arg0, arg1);

				stopProgress();
			}

		});

	}
	/**
	 * A new fix stores the coordinates and refetches the whole list so every distance is
	 * recomputed; a null location, sent when the provider is disabled, only shows a toast.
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
		// The manager holds this activity as a listener, so updates are removed here to stop
		// callbacks after the activity is gone.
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
	
	/** ******** Custom Adapter Class ******************* */
	public class CustomAdaptor extends BaseAdapter {

		/**
		 * Rows come in two types: the first row of each run of equal CusineTypeID uses a layout
		 * with a header showing the cuisine name, the rest a plain row. Grouping follows list
		 * order, so one cuisine split by another gets a header for each run.
		 */
		private static final int VIEW_TYPE_GROUP_START = 0;
		private static final int VIEW_TYPE_GROUP_CONT = 1;
		private static final int VIEW_TYPE_COUNT = 2;

		private Activity activity;
		private ArrayList<HashMap<String, String>> data;
		private LayoutInflater inflater = null;
		public ImageLoader imageLoader;
		public int list_layout;
		public int defaultImg;

		public CustomAdaptor(Activity a, ArrayList<HashMap<String, String>> d, int defaultImage) {
			activity = a;
			data = d;
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			defaultImg = defaultImage;
			imageLoader = new ImageLoader(activity.getApplicationContext());
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {

			return (position == 0) ? VIEW_TYPE_GROUP_START : isNewGroup(data, position) ? VIEW_TYPE_GROUP_START : VIEW_TYPE_GROUP_CONT;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;

			// Position 0 always starts a group, which also keeps isNewGroup from reading index -1.
			int nViewType = (position == 0) ? VIEW_TYPE_GROUP_START : isNewGroup(data, position) ? VIEW_TYPE_GROUP_START : VIEW_TYPE_GROUP_CONT;

			if (nViewType == VIEW_TYPE_GROUP_START) {
				// A fresh view is inflated for every row instead of reusing convertView, so a
				// recycled row of the other type is never shown with the wrong layout.
				vi = inflater.inflate(R.layout.list_item_resturant_with_header, parent, false);

				View vHeader = (View) vi.findViewById(R.id.message_item_when_header);
				// Giving the header a click listener makes it take its own taps, so they do not
				// reach the list's row click handler.
				vHeader.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});

			} else {
				vi = inflater.inflate(R.layout.list_item_resturant, parent, false);

			}

			HashMap<String, String> hash = new HashMap<String, String>();
			hash = data.get(position);

			

			if (nViewType == VIEW_TYPE_GROUP_START) {
				TextView tv = (TextView) vi.findViewById(R.id.message_item_when_header);
				if (tv != null) {
					if (lang.equals("ar")) {
						tv.setText(hash.get("CusineTypeNameAr"));
					} else {
						tv.setText(hash.get("CusineTypeName"));
					}
				}
			}
			
			TextView title = (TextView) vi.findViewById(R.id.txt_title); // title
			ImageView thumb_image = (ImageView) vi.findViewById(R.id.img); // thumb_image
			TextView txt_cuisine = (TextView) vi.findViewById(R.id.txt_cuisine);
			TextView txt_distance = (TextView) vi.findViewById(R.id.txt_distance);

			if (lang.equals("ar")) {
				title.setText(hash.get("ResturantNameAr"));
				txt_cuisine.setText(hash.get("CusineTypeNameAr"));
				
			} else {
				title.setText(hash.get("ResturantName"));
				txt_cuisine.setText(hash.get("CusineTypeName"));
			}

			
			

			imageLoader.DisplayImage(hash.get("HotelLogoImage"), thumb_image, defaultImg);

			 
			
			
			
			 String Distsnce = hash.get("Distance");
			
			 // An empty Distance means the device position was unknown when the row was built; the
			 // row then shows -- instead of a number.
			 if (Distsnce.equals("")) {
				 txt_distance.setText("--");
			 } else {
				 // #.## keeps at most two decimals and drops trailing zeros: 2.5 shows as 2.5 km
				 // and 3.0 as 3 km.
				 DecimalFormat df = new DecimalFormat("#.##");
			 
		         
				 double distanceDouble = Double.parseDouble(Distsnce);
				 txt_distance.setText(df.format(distanceDouble) + " km");
			 }
			
			return vi;
		}

		/**
		 * Compares this row's CusineTypeID with the previous row's; the caller must pass a
		 * position of 1 or more.
		 */
		private boolean isNewGroup(ArrayList<HashMap<String, String>> eventsData, int position) {
			HashMap<String, String> nWhenThis = new HashMap<String, String>();
			nWhenThis = eventsData.get(position);

			String nWhenThisStr = nWhenThis.get("CusineTypeID");

			HashMap<String, String> nWhenPrev = new HashMap<String, String>();
			nWhenPrev = eventsData.get(position - 1);
			String nWhenPrevStr = nWhenPrev.get("CusineTypeID");

			return !(nWhenThisStr.equals(nWhenPrevStr));
		}

	}

}
