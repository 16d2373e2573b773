/*
 * Fetches the hotel list from a web service, turns each JSON entry into a string map, and shows it
 * alphabetically in a list whose language follows the saved "Language" preference. onCreate binds
 * the views and calls GetData only when a connected network exists. The response handler fills
 * myList, copies it into englishList and arabicList, sorts each copy with its own comparator and
 * installs the adapter for the current language. The search watcher filters those sorted copies
 * into SearchList and swaps the adapter. A tapped row opens HotelDetails with its ID, its name in
 * the current language and its distance string.
 */
package com.tormevik.visitqatar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

public class HotelByNames extends BaseActivity {
	/**
	 * Read once in onCreate; "ar" selects the Arabic list, adapter, index bar and name key
	 * throughout, and any other value selects the English ones.
	 */
	String lang;
	SharedPreferences myPrefs;
	ListView list;
	AsyncHttpClient client;
	/**
	 * Hotels in the order the server sent them; only the two sorted copies are ever shown.
	 */
	ArrayList<HashMap<String, String>> myList;
	MyCustomAdapter adapter;
	MyCustomAdapterArabic adapterArabic;
	HashMap<String, String> positionHash = null;
	RelativeLayout rel_search;
	/**
	 * Flipped by showSearchBox and by the cancel button; the click handler uses it to decide
	 * whether positions index SearchList.
	 */
	boolean isSearch = false;
	EditText ed_search;
	/**
	 * Result of the latest keystroke's filter; stays null until the user first types.
	 */
	ArrayList<HashMap<String, String>> SearchList;
	/**
	 * englishList and arabicList are separate lists holding the same map objects as myList, so
	 * sorting one leaves the others' order unchanged.
	 */
	ArrayList<HashMap<String, String>> englishList;
	ArrayList<HashMap<String, String>> arabicList;
	ImageView img_cancel;
	SideBar indexBar;
	SideBarArabic indexBarArabic;
	private LocationManager locationManager;
	private String provider;
	/**
	 * Both stay 0 until a last-known location is found, and a position of exactly 0,0 counts as
	 * unknown when distances are computed.
	 */
	double mylocation_lat,mylocation_long;
	private MyLocationOverlay myLocationOverlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.hotel_by_names);

		myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
		lang = myPrefs.getString("Language", "en");
		list = (ListView) findViewById(R.id.myListView);
		indexBar = (SideBar) findViewById(R.id.sideBar);
		indexBarArabic = (SideBarArabic) findViewById(R.id.sideBarArabic);
		// Only one index bar is visible, but both are later bound to the list.
		if (lang.equals("ar"))
		{
			indexBarArabic.setVisibility(View.VISIBLE);
			indexBar.setVisibility(View.GONE);
		}
		else
		{
			indexBarArabic.setVisibility(View.GONE);
			indexBar.setVisibility(View.VISIBLE);			
		}

			

		rel_search = (RelativeLayout) findViewById(R.id.rel_search);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// Without a connected network GetData never runs, so the list stays empty and the search
		// watcher returns early.
		if (netInfo != null) {
			if (netInfo.isConnected()) {
				GetData();
			} else {
				Toast.makeText(this, "No connection", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "No connection", Toast.LENGTH_LONG).show();
		}
		
		ed_search = (EditText) findViewById(R.id.ed_search);
		ed_search.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
										  int count) {

				// Both lists are made when the hotels arrive; until then there is nothing to filter.
				if (englishList == null)
					return;
				// A fresh list per keystroke, built by walking the whole sorted list so matches
				// keep alphabetical order; empty text matches every hotel because contains("") is
				// true.
				SearchList = new ArrayList<HashMap<String, String>>();

				if (lang.equals("ar")) {

					for (int i = 0; i < arabicList.size(); i++) {
						HashMap<String, String> ar = arabicList.get(i);

						// The Arabic match is a plain substring test, while the English branch
						// lower-cases both sides, so "gr" matches "Grand Hotel".
						if ((ar.get("HotelNameAr").contains(s.toString()))) {
							SearchList.add(ar);
						}
					}
					adapterArabic = new MyCustomAdapterArabic(HotelByNames.this,
							SearchList);
					list.setAdapter(adapterArabic);
				} else {
					for (int i = 0; i < englishList.size(); i++) {
						HashMap<String, String> ar = englishList.get(i);

						if ((ar.get("HotelName").toLowerCase()
								.contains(s.toString().toLowerCase()))) {
							SearchList.add(ar);
						}
					}

					adapter = new MyCustomAdapter(HotelByNames.this,
							SearchList);
					list.setAdapter(adapter);
				}
			}

			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});

		img_cancel = (ImageView) findViewById(R.id.img_cancel);
		img_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged with an empty string, which refills
				// SearchList with every hotel and installs a new adapter.
				ed_search.setText("");

				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), 0);

				rel_search.setVisibility(View.GONE);
				// Flips rather than clears the flag, pairing with the flip in showSearchBox.
				isSearch = !isSearch;

			}
		});


	}
	
	 /**
	  * Shows the search row, moves focus to the field and asks for the soft keyboard, then flips
	  * isSearch.
	  */
	 public void showSearchBox() {
			rel_search.setVisibility(View.VISIBLE);
			ed_search.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(ed_search, 0);
			isSearch = !isSearch;
		}

	public void GetData() {
		// A new client on each call, and myList is reset so a repeated call does not append to
		// earlier results.
		client = new AsyncHttpClient();
		startProgress();
		myList = new ArrayList<HashMap<String, String>>();
		client.post("http://api.hotelguide.example/Request/GetHotelsList.ashx",
		  new AsyncHttpResponseHandler() {
		    @Override
		    public void onSuccess(String response) {
			  // The device position is read when the response arrives; passing false to
			  // getBestProvider allows a disabled provider, whose last-known location may be null,
			  // leaving the earlier coordinates in place.
			  Criteria criteria = new Criteria();
			  provider = locationManager.getBestProvider(criteria, false);
			  Location location = locationManager.getLastKnownLocation(provider);
			 
			  if (location != null) {
				   mylocation_lat = location.getLatitude();
				   mylocation_long = location.getLongitude();    
		  	 	}
			  
		      try {
				JSONObject json_main = new JSONObject(response);
				JSONObject json=json_main.getJSONObject("Hotels");
				JSONArray PagessList = json.getJSONArray("HotelItem");
				for (int i = 0; i < PagessList.length(); i++) {
					JSONObject c = PagessList.getJSONObject(i);

					String HotelID = c.getString("HotelID");
					// The English name is trimmed so leading spaces do not affect sorting or
					// search; the Arabic name is kept as received.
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
					// No distance until the device's position is known
					if ((!Latitude.equals(""))&&(!Longitude.equals("")) && (mylocation_lat != 0 || mylocation_long != 0))
					{
						Location loc = new Location("");
						loc.setLatitude(Double.parseDouble(Latitude));
						loc.setLongitude(Double.parseDouble(Longitude));
						Location currentLoc= new Location("");
						currentLoc.setLatitude(mylocation_lat);
						currentLoc.setLongitude(mylocation_long);
						// distance in kilometres
						DistanceStr = String.valueOf((currentLoc.distanceTo(loc))/1000);
					}
					
					   // Always put, as an empty string when the distance is unknown; HotelDetails
					   // shows "--" for that case.
					   map.put("Distance", DistanceStr);
					myList.add(map);
				}
				
				for (int i = 0; i < myList.size(); i++) {
        			HashMap<String, String> map = myList.get(i);
        			Log.d("HotelNameAr", "HotelNameAr : "+ map.get("HotelNameAr"));
        		}

				// Built after the loop so both copies contain every parsed hotel.
				englishList = new ArrayList<HashMap<String, String>>(
						myList);
				arabicList = new ArrayList<HashMap<String, String>>(myList);

				Collections.sort(englishList, englishComparator);
				// English sorting ignores case; Arabic sorting compares by character code.
				Collections.sort(arabicList, arabicComparator);
				if (lang.equals("ar")) {
					
					adapterArabic = new MyCustomAdapterArabic(HotelByNames.this,
							arabicList);
					list.setAdapter(adapterArabic);

				} else {
					adapter = new MyCustomAdapter(HotelByNames.this, englishList);
					list.setAdapter(adapter);
				}

				indexBar.setListView(list);
				indexBarArabic.setListView(list);
			   
			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
				Toast.makeText(HotelByNames.this, "Could not load data", Toast.LENGTH_LONG).show();
			}
			// Installed after every successful response, even when parsing failed.
			list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> a, View v, int position,
										long id) {
					// Position is a row index into whichever list backs the current adapter:
					// SearchList while isSearch is set, otherwise the sorted copy for the
					// language.
					if (isSearch && SearchList != null) {
						positionHash = SearchList.get(position);
					} else {
						if (lang.equals("ar")) {
							positionHash = arabicList.get(position);
						} else {
							positionHash = englishList.get(position);
						}
					}
					Intent i = new Intent(getApplicationContext(),
							HotelDetails.class);

					i.putExtra("ID", positionHash.get("HotelID"));

					if (lang.equals("ar")) {
						i.putExtra("Name", positionHash.get("HotelNameAr"));
					} else {
						i.putExtra("Name", positionHash.get("HotelName"));
					}
					i.putExtra("Distance", positionHash.get("Distance"));
					
					startActivity(i);
				}
			});
		    // Runs after the try block, so the progress started in GetData ends even when parsing
		    // fails; onFailure ends it too.
		    stopProgress();
				}

				@Override
				public void onFailure(Throwable error,String content)
				{
				    super.onFailure(error, content);
				   stopProgress();
				}


			});

	}

	/**
	 * Case-insensitive, so "abc" and "ABC" compare equal and keep their order from myList, because
	 * Collections.sort is stable.
	 */
	public Comparator<Map<String, String>> englishComparator = new Comparator<Map<String, String>>() {
		@Override
		public int compare(Map<String, String> map1, Map<String, String> map2) {
			return map1.get("HotelName").compareToIgnoreCase(
					map2.get("HotelName"));
		}
	};

	public Comparator<Map<String, String>> arabicComparator = new Comparator<Map<String, String>>() {
		@Override
		public int compare(Map<String, String> map1, Map<String, String> map2) {
			// Ordinal comparison by character code, with no locale collation.
			return map1.get("HotelNameAr").compareTo(map2.get("HotelNameAr"));

		}
	};

}
