/*
 * Shows a searchable, alphabetically sorted list of restaurants fetched from a remote service, in
 * Arabic or English according to the saved "Language" preference. onCreate checks connectivity and
 * calls GetData. Its response handler turns each restaurant into a string map, adds a distance
 * from the device's last known position and builds one sorted copy of the list per language. The
 * text watcher, the cancel button and the row click listener all share englishList, arabicList,
 * SearchList and isSearch. The click listener must read from the same list the adapter is showing,
 * so that a row position maps to the right restaurant.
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
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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

public class ResturantByName extends BaseActivity {
    ListView list;
    SharedPreferences myPrefs;
    String lang;
    MyCustomResturantAdapter adapter;
    MyCustomResturantAdapterArabic adapterArabic;
    AsyncHttpClient client;
    /**
     * Restaurants in response order. GetData replaces this list before each request, and the
     * sorted lists are copied from it.
     */
    ArrayList<HashMap<String, String>> myList;
    /**
     * Map of the last clicked row; its ID, name and distance are passed on to the details screen.
     */
    HashMap<String, String> positionHash=null;
    /**
     * Results of the latest keystroke. It stays null until the first text change after data has
     * arrived, and the click listener checks for that null.
     */
    ArrayList<HashMap<String, String>> SearchList ;
    SideBar indexBar;
    SideBarArabic indexBarArabic;
    /**
     * Holds the same map objects as englishList, only in a different order.
     */
    ArrayList<HashMap<String, String>> arabicList;
    ArrayList<HashMap<String, String>> englishList;
    EditText ed_search;
    ImageView img_cancel;
    /**
     * Both stay 0 when no last known location is found. The distance code treats a 0,0 pair as
     * "position unknown".
     */
    double mylocation_lat,mylocation_long;
    private String provider;
    private LocationManager locationManager;
    RelativeLayout rel_search;
    /**
     * Flipped, never set, by showSearchBox and by the cancel button, so it is only correct while
     * those two calls alternate.
     */
    boolean isSearch=false;
    private MyLocationOverlay myLocationOverlay;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Remove title bar
        this.requestWindowFeature( Window.FEATURE_NO_TITLE );
        this.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        setContentView( R.layout.resturant_by_name );

        myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
        // Any value other than "ar" is treated as English throughout this class.
        lang=myPrefs.getString("Language", "en");

        list = (ListView) findViewById (R.id.myListView);

        indexBar = (SideBar) findViewById(R.id.sideBar);
        indexBarArabic=(SideBarArabic)findViewById(R.id.sideBarArabic);

        // Only one index bar is visible, but GetData binds both of them to the list.
        if(lang.equals("ar")){
            indexBarArabic.setVisibility(View.VISIBLE);
            indexBar.setVisibility(View.GONE);
        }
        else{
            indexBarArabic.setVisibility(View.GONE);
            indexBar.setVisibility(View.VISIBLE);
        }

        rel_search= (RelativeLayout) findViewById(R.id.rel_search);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Without a connection GetData never runs, so the sorted lists stay null and the search
        // watcher returns early.
        if (activeNetwork != null) { // a network is available
            if (activeNetwork.isConnected()) {
                GetData();
            } else {
                Toast.makeText(this,"No connection",Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this,"No connection",Toast.LENGTH_LONG).show();
        }
        ed_search= (EditText) findViewById(R.id.ed_search);
        ed_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both lists are made when the restaurants arrive; until then there is nothing to filter.
                if (englishList == null)
                    return;
                // A fresh list is built on every keystroke. An empty query matches every row,
                // because contains("") is always true.
                SearchList=new ArrayList<HashMap<String, String>>();
                if(lang.equals("ar")){
                    for (int i = 0; i < arabicList.size(); i++) {
                        HashMap<String, String> ar = arabicList.get(i);
                        // The Arabic match compares the text exactly as typed, with no case
                        // folding.
                        if (ar.get("ResturantNameAr").contains(s.toString()))
                            SearchList.add(ar);
                    }
                    // The adapter is replaced rather than updated, so row positions now index into
                    // SearchList.
                    adapterArabic=new MyCustomResturantAdapterArabic(ResturantByName.this,SearchList);
                    list.setAdapter(adapterArabic);

                }
                else{
                    for (int i = 0; i < englishList.size(); i++) {
                        HashMap<String, String> ar = englishList.get(i);
                        // Both sides are lowercased, so typing "gr" matches "The Grill".
                        if (ar.get("ResturantName").toLowerCase().contains(s.toString().toLowerCase()))
                            SearchList.add(ar);
                    }
                    adapter=new MyCustomResturantAdapter(ResturantByName.this,SearchList);
                    list.setAdapter(adapter);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        img_cancel= (ImageView) findViewById(R.id.img_cancel);
        img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty string, which refills
                // SearchList with every restaurant before the box is hidden.
                ed_search.setText("");
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                rel_search.setVisibility(View.GONE);
                // Undoes the flip made in showSearchBox, so that clicks go back to reading from
                // the full sorted lists.
                isSearch=!isSearch;
            }
        });

    }
    /**
     * Reveals the search row, focuses the field and raises the keyboard. It also flips isSearch,
     * so clicks start reading from SearchList once text is typed.
     */
    public void showSearchBox(){
        rel_search.setVisibility(View.VISIBLE);
        ed_search.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(ed_search, 0);
        isSearch=!isSearch;
    }
    /**
     * Case is ignored, so "cafe" and "Cafe" sort next to each other.
     */
    public Comparator<Map<String, String>> englishComparator =new Comparator<Map<String, String>>(){
        @Override
        public int compare(Map<String, String> map1, Map<String, String> map2)
        {
            return (map1.get("ResturantName").compareToIgnoreCase(map2.get("ResturantName")));
        }
    };
    /**
     * Plain String.compareTo, which orders Arabic names by UTF-16 code unit.
     */
    public Comparator<Map<String, String>> arabicComparator =new Comparator<Map<String, String>>(){
        @Override
        public int compare(Map<String, String> map1, Map<String, String> map2)
        {
            return (map1.get("ResturantNameAr").compareTo(map2.get("ResturantNameAr")));
        }
    };
    /**
     * Starts the progress indicator, resets myList and posts the request. The handler below builds
     * the lists, binds the adapter and sets the click listener, and every path ends with
     * stopProgress.
     */
    public void GetData(){

        client = new AsyncHttpClient();
        startProgress();
        myList = new ArrayList<HashMap<String, String>>();
        client.post("http://visit.qatartourism.gov.qa/Request/GetRestaurantList.ashx",new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String  response) {
                Criteria criteria = new Criteria();
                // With empty criteria and enabledOnly set to false, the chosen provider may be
                // disabled. Its last known location can then be null, and the previous
                // coordinates, initially 0, are kept.
                provider = locationManager.getBestProvider(criteria, false);
                Location location = locationManager.getLastKnownLocation(provider);

                if(location!=null){
                    mylocation_lat=location.getLatitude();
                    mylocation_long=location.getLongitude();
                }
                try {
                    JSONObject json_main=new JSONObject(response);
                    JSONObject json=json_main.getJSONObject("Restaurants");
                    JSONArray PagessList=json.getJSONArray("RestaurantItem");

                    for (int i = 0; i < PagessList.length(); i++) {
                        JSONObject c = PagessList.getJSONObject(i);

                        // Storing each json item in variable
                        String ResturantID= c.getString("ResturantID");
                        // Only the English name is trimmed, so English sorting and search see
                        // names without surrounding spaces.
                        String ResturantName= c.getString("ResturantName").trim();
                        String ResturantNameAr= c.getString("ResturantNameAr");
                        String CusineTypeID= c.getString("CusineTypeID");
                        String CusineTypeName=c.getString("CusineTypeName");
                        String CusineTypeNameAr= c.getString("CusineTypeNameAr");
                        String HotelLogoImage= c.getString("HotelLogoImage");
                        String Latitude= c.getString("Latitude");
                        String Longitude= c.getString("Longitude");
                        // Initialize map for listview
                        HashMap<String, String> map = new HashMap<String, String>();

                        // Populate map with json objects
                        map.put("ResturantID", ResturantID);
                        map.put("ResturantName",ResturantName);
                        map.put("ResturantNameAr", ResturantNameAr);
                        map.put("CusineTypeID", CusineTypeID);
                        map.put("CusineTypeName",CusineTypeName);
                        map.put("CusineTypeNameAr", CusineTypeNameAr);
                        map.put("HotelLogoImage", HotelLogoImage);
                        map.put("Latitude", Latitude);
                        map.put("Longitude", Longitude);

                        // Stays empty when either coordinate is missing or the device position is
                        // unknown. ResturantDetails shows an empty distance as "--".
                        String DistanceStr ="";
                        // No distance until the device's position is known
                        if(!Latitude.equals("") && !Longitude.equals("") && (mylocation_lat != 0 || mylocation_long != 0)) {
                            Location loc = new Location("");
                            loc.setLatitude(Double.parseDouble(Latitude));
                            loc.setLongitude(Double.parseDouble(Longitude));

                            Location currentLoc = new Location("");
                            currentLoc.setLatitude(mylocation_lat);
                            currentLoc.setLongitude(mylocation_long);

                            // distanceTo returns metres as a float, and dividing by 1000 gives km.
                            // For example, 2534.6 m becomes "2.5346". The string is left
                            // unformatted here and rounded on the details screen.
                            DistanceStr = String.valueOf(currentLoc.distanceTo(loc) / 1000);
                        }

                        map.put("Distance", DistanceStr);
                        myList.add(map);
                    }

                    for (int i = 0; i < myList.size(); i++) {
                        HashMap<String, String> map = myList.get(i);
                        Log.d("ResturantName","ResturantName : "+map.get("ResturantName"));
                    }

                    // Two shallow copies let each language keep its own order while sharing the
                    // same maps.
                    englishList = new ArrayList<HashMap<String, String>>(myList);
                    arabicList=new ArrayList<HashMap<String, String>>(myList);
                    Collections.sort(englishList, englishComparator);
                    Collections.sort(arabicList, arabicComparator);

                    if(lang.equals("ar")){
                        adapterArabic=new MyCustomResturantAdapterArabic(ResturantByName.this,arabicList);
                        list.setAdapter(adapterArabic);
                    }
                    else{
                        adapter=new MyCustomResturantAdapter(ResturantByName.this,englishList);
                        list.setAdapter(adapter);
                    }
                    // Both bars are bound, so switching language does not require rebinding.
                    indexBar.setListView(list);
                    indexBarArabic.setListView(list);
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    Toast.makeText(ResturantByName.this,"Could not load data",Toast.LENGTH_LONG).show();
                }

                // The listener is attached even after a parse failure. Positions index into
                // whichever list the adapter was last given.
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int position, long arg3) {

                        // Search list is only filled once text has been typed
                        if(isSearch && SearchList != null){
                            positionHash=SearchList.get(position);
                        }
                        else{
                            if(lang.equals("ar")){
                                positionHash=arabicList.get(position);
                            }
                            else{
                                positionHash=englishList.get(position);
                            }
                        }

                        Intent i=new Intent(getApplicationContext(), ResturantDetails.class);
                        // The details screen receives the ID to refetch, the name in the current
                        // language and the raw km string, which may be empty.
                        i.putExtra("ID", positionHash.get("ResturantID"));
                        if(lang.equals("ar")){
                            i.putExtra("Name", positionHash.get("ResturantNameAr"));
                        }
                        else{
                            i.putExtra("Name", positionHash.get("ResturantName"));
                        }
                        i.putExtra("Distance", positionHash.get("Distance"));
                        startActivity(i);
                    }
                });
                stopProgress();
            }
            // Only the progress indicator is stopped; the user sees no message and the list stays
            // empty.
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);

                stopProgress();
            }
        });

    }
}
