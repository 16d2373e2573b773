/*
 * Shows the hotel list fetched from a remote service, with a distance in kilometres for each
 * hotel, and lets a spinner narrow it to one star rating. GetData fills myList in server order,
 * copies it into SearchList and shows it through CustomAdaptor. That adapter adds a star-rating
 * header wherever a row's rating differs from the row above. Choosing a spinner entry rebuilds
 * SearchList from myList and sets a new adapter. Item clicks read SearchList by position, so it
 * must be the list the adapter shows. Location updates store the device coordinates and call
 * GetData again, which replaces both lists.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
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

public class HotelStars extends BaseActivity implements LocationListener{
	
	 SharedPreferences myPrefs;
	 ListView list;
	 /**
	  * Starts as an empty list, so a spinner selection that comes before the first response
	  * filters nothing instead of reading a null list.
	  */
	 ArrayList<HashMap<String, String>> myList = new ArrayList<HashMap<String, String>>();
	 ArrayList<HashMap<String, String>> SearchList;
	 AsyncHttpClient client;
	 String lang;
	 
	 private LocationManager locationManager;
	 private MyLocationOverlay myLocationOverlay;
	 CustomAdaptor adapter;
	 private String provider;
	 double mylocation_lat,mylocation_long;
	 Spinner sp_Stars;
	 /**
	  * Spinner position of the chosen entry: 0 for no filter, 1 to 5 for that many stars.
	  */
	 int SelectedStarID=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.hotel_stars);
		myPrefs = this.getSharedPreferences("myPrefs", MODE_PRIVATE);
		lang = myPrefs.getString("Language", "en");
		list=(ListView)findViewById(R.id.myListView);
		sp_Stars=(Spinner)findViewById(R.id.sp_genre);
		
		locationManager = (LocationManager)
                this.getSystemService(Context.LOCATION_SERVICE);
		// A move of a kilometre, the unit of the distances shown, reloads the list.
		locationManager.requestLocationUpdates(locationManager.getBestProvider(new Criteria(), false), 0, 1000, this);
		
		SearchList = new ArrayList<HashMap<String, String>>();
		
		ArrayList<String> spinnerList = new ArrayList<String>();
		
		// Entry order matters, because an entry's position is compared with StarRatingID; "3
		// Stars" must stay at position 3.
		spinnerList.add("Choose the Stars");
		spinnerList.add("1 Star");
		spinnerList.add("2 Stars");
		spinnerList.add("3 Stars");
		spinnerList.add("4 Stars");
		spinnerList.add("5 Stars");
		
		
		ArrayAdapter<String> adapterSpinner= new ArrayAdapter<String>(this,R.layout.raw,spinnerList);
		adapterSpinner.setDropDownViewResource(R.layout.spinner_item);
		sp_Stars.setAdapter(adapterSpinner);
		sp_Stars.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				
				SelectedStarID = position;	
				if(SelectedStarID != 0){
					
					// A new list each time, so every choice filters the full myList afresh rather
					// than the previous selection.
					SearchList = new ArrayList<HashMap<String, String>>();
					
					for(int i=0;i<myList.size();i++){
						HashMap<String, String> ar = myList.get(i);
						// StarRatingID is compared as text, so position 4 matches only a rating
						// given as exactly "4".
						if( ar.get("StarRatingID").equals(String.valueOf(SelectedStarID)) ){
							SearchList.add(ar);
						}
					}
						
					
					// The filtered rows all share one rating, so CustomAdaptor shows a header only
					// over the first row.
					adapter = new CustomAdaptor(HotelStars.this, SearchList,R.drawable.default_image);
					list.setAdapter(adapter);
				
				}else{
					// Clicks look up SearchList, so it has to match the full list shown here
					SearchList = myList;
				    adapter = new CustomAdaptor(HotelStars.this, myList,R.drawable.default_image);
					list.setAdapter(adapter);
				}
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		ConnectivityManager CManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	    NetworkInfo NInfo = CManager.getActiveNetworkInfo();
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
   * Fetches the full hotel list again. myList is replaced before the request, and the response
   * handler refills it, then resets SearchList and the adapter. startProgress is paired with
   * stopProgress in both callbacks.
   */
  public void GetData(){
		client = new AsyncHttpClient();
		startProgress();
		myList = new ArrayList<HashMap<String, String>>();
		client.post("http://hotels-api.example/Request/GetHotelsList.ashx", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				
				// The location is read when the response arrives; with no last known fix the
				// previous coordinates stay in use. They are 0,0 at first, and then no distance
				// is given.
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
		            		// Hotels lacking either coordinate, and all before the device's position is
		            		// known, keep an empty distance, shown as "--". Non-empty values must parse
		            		// as numbers.
		            		if(!Latitude.equals("") && !Longitude.equals("") && (mylocation_lat != 0 || mylocation_long != 0)){
		            		
			            		Location loc = new Location("");
		            			loc.setLatitude(Double.parseDouble(Latitude));
		                        loc.setLongitude(Double.parseDouble(Longitude));
		                
		                        Location currentLoc = new Location("");
		                        currentLoc.setLatitude(mylocation_lat);
		                        currentLoc.setLongitude(mylocation_long);
		                
		                        // Metres from distanceTo divided by 1000 give kilometres as float
		                        // text, for example 2500 m gives "2.5"; CustomAdaptor parses it
		                        // back for display.
		                        DistanceStr = String.valueOf(currentLoc.distanceTo(loc) / 1000);
		            		}
		            		
		            		map.put("Distance", DistanceStr);
		            		
		            		
		            		myList.add(map);
		            	}    
						
						
						
						// The fetched hotels are shown unfiltered, through a copy of myList that
						// clicks then read by position.
						SearchList = new ArrayList<HashMap<String, String>>(myList);
						adapter= new CustomAdaptor(HotelStars.this, SearchList,R.drawable.default_image);
				        list.setAdapter(adapter);
				        
						// This listener is attached only after a successful parse.
						list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
								HashMap<String, String> ar = SearchList.get(position);
								Intent intent = new Intent(getApplicationContext(), HotelDetails.class);
								intent.putExtra("ID", ar.get("HotelID"));
								// With Arabic chosen, HotelNameAr is passed as the name; every
								// other language gets the trimmed HotelName.
								if(lang.equals("ar")){
									intent.putExtra("Name", ar.get("HotelNameAr"));
								}else{
									intent.putExtra("Name", ar.get("HotelName"));
								}
								intent.putExtra("Distance", ar.get("Distance"));
								startActivity(intent);
							}
						});

				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
				}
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
	 * Stores a new fix and fetches the list again, so distances follow the device. Null comes here
	 * only from onProviderDisabled and only shows a toast.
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
	
	
	/**
	 * Adapter for the star list. Each row shows a name, a logo, a distance and a star image, and
	 * the first row of each run of equal StarRatingID values carries a header. It keeps the list
	 * it was given rather than a copy.
	 */
	public class CustomAdaptor extends BaseAdapter {
		
	    private Activity activity;
	    private ArrayList<HashMap<String, String>> data;
	    /**
	     * Two kinds of row: one that starts a group with a header, and a plain row that continues
	     * the group.
	     */
	    private static final int VIEW_TYPE_GROUP_START = 0;
	    private static final int VIEW_TYPE_GROUP_CONT = 1;
	    private static final int VIEW_TYPE_COUNT = 2;
	    private LayoutInflater inflater = null;
	    public ImageLoader imageLoader; 
	    public int list_layout;
	    public int defaultImg;

	    public CustomAdaptor(Activity a, ArrayList<HashMap<String, String>> d,int deffault) {
	        activity = a;
	        data=d;
	        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        defaultImg=deffault;
	        imageLoader=new ImageLoader(activity.getApplicationContext());
	    }

	    public int getCount() {
	        return data.size();
	    }

	    /**
	     * Returns the row's group kind, 0 for a group start and 1 for a continuation, rather than
	     * its hotel map; position 0 is always a group start.
	     */
	    public Object getItem(int position) {
	        Integer seperatorType;

	        if (position == 0) {
	        	seperatorType = VIEW_TYPE_GROUP_START;
	        } else {
	            boolean newGroup = isNewGroup(data, position);
	            if (newGroup) {
	            	seperatorType = VIEW_TYPE_GROUP_START;
	            } else {
	            	seperatorType = VIEW_TYPE_GROUP_CONT;
	            }
	        }

	        return seperatorType;
	    }

	    public long getItemId(int position) {
	        // Every row reports id 0.
	        return 0;
	    }

	    /**
	     * Works out the row kind the same way as getItem, then inflates a new view on every call
	     * and ignores convertView, so a header layout is never reused for a plain row or the
	     * reverse.
	     */
	    public View getView(final int position, View convertView, ViewGroup parent) {
	    	int nViewType=0;
	    	if (position == 0) {
	    		nViewType = VIEW_TYPE_GROUP_START;
	        } else {
	            boolean newGroup = isNewGroup(data, position);
	            if (newGroup) {
	            	nViewType = VIEW_TYPE_GROUP_START;
	            } else {
	            	nViewType = VIEW_TYPE_GROUP_CONT;
	            }
	        }
	    	
	    	View vi=null;
	        if (nViewType == VIEW_TYPE_GROUP_START) {
	                vi = inflater.inflate(R.layout.list_item_hotel_with_header, parent, false);
	                View vHeader = vi.findViewById(R.id.message_item_when_header);
	                // Giving the header its own empty click handler makes it take taps, so tapping
	                // the header does not trigger the item click for that row.
	                vHeader.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                    	// Do Nothing
	                    }
	                });
	            } else {
	                vi = inflater.inflate(R.layout.list_item_hotel, parent, false);
	            }

	            HashMap<String, String> hash = new HashMap<String, String>();
	            hash = data.get(position);

	            // For example, ratings 5, 5, 3 give a "Stars 5" header over row 0 and a "Stars 3"
	            // header over row 2, with row 1 plain. Unsorted data can put the same rating in
	            // several runs, and each run gets its own header.
	            if (nViewType == VIEW_TYPE_GROUP_START) {
	                TextView tv = (TextView) vi.findViewById(R.id.message_item_when_header);
	                if (tv != null) {
	                	if(hash.get("StarRatingID").equals("1")){
	                		tv.setText("Stars " + hash.get("StarRatingID"));
	                	}else{
	                		tv.setText("Stars " + hash.get("StarRatingID"));
		                	}
	                }
	            }
	            
	        TextView title = (TextView)vi.findViewById(R.id.txt_title);
	        ImageView thumb_image=(ImageView)vi.findViewById(R.id.img);
	        ImageView img_stars=(ImageView)vi.findViewById(R.id.img_stars);
	        TextView txt_distance = (TextView)vi.findViewById(R.id.txt_distance);
	     
	        // The title uses HotelName whatever the language setting.
	        title.setText(hash.get("HotelName"));
	        imageLoader.DisplayImage(hash.get("HotelLogoImage"), thumb_image,defaultImg);
	        
	        String Distsnce = hash.get("Distance");
	        // An empty distance means the hotel had no coordinates or the device position was
	        // unknown, and it shows as "--".
	        if(Distsnce.equals("")){
	        	txt_distance.setText("--");
	        }else{
	        	// "#.##" keeps at most two decimals and drops trailing zeros: 3.14159 shows as
	        	// "3.14 km", 2.5 as "2.5 km" and 2.0 as "2 km".
	        	DecimalFormat df=new DecimalFormat("#.##");
		        double distanceDouble = Double.parseDouble(Distsnce);
		        
		        txt_distance.setText(String.valueOf(df.format(distanceDouble)) + " km");
	        }
	        // Ratings 2 to 5 pick a star image; any other value, "1" included, leaves img_stars as
	        // it was inflated.
	        if( hash.get("StarRatingID").equals("5") ){
	        	img_stars.setImageResource(R.drawable.stars5);
	        }else if( hash.get("StarRatingID").equals("4") ){
	        	img_stars.setImageResource(R.drawable.stars4);
	        }else if( hash.get("StarRatingID").equals("3") ){
	        	img_stars.setImageResource(R.drawable.stars3);
	        }else if( hash.get("StarRatingID").equals("2") ){
	        	img_stars.setImageResource(R.drawable.stars2);
	        }
	        
	        return vi;
	    }
	    /**
	     * True when the row's StarRatingID differs from the previous row's. Callers pass only
	     * positions from 1 upward, since position 0 has no previous row.
	     */
	    private boolean isNewGroup(ArrayList<HashMap<String, String>> eventsData, int position) {
	        String nWhenThisStr;
	        String nWhenPrevStr;

	        HashMap<String, String> map = new HashMap<String, String>();
	        map = eventsData.get(position);
	        nWhenThisStr = map.get("StarRatingID");

	        map = eventsData.get(position - 1);
	        nWhenPrevStr =  map.get("StarRatingID");

	        return  !nWhenThisStr.equals(nWhenPrevStr);
	    }
	    
	    

	}
	

  
}
