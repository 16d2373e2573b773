/*
 * Shows one restaurant's details, fetched again by the ID that the list screen passes in, along
 * with the name and raw distance string it computed. onCreate reads these extras, binds the title,
 * distance and icon views and, when connected, calls GetData. The response handler parses a single
 * restaurant object and shows each contact icon only when its field is non-empty. It also wires
 * the favourite icon to a local SQLite table through DatabaseHandler, loads the large image,
 * formats the distance and reveals the amenity, cuisine and area rows. The listeners capture final
 * locals from that response, so they always act on the restaurant fetched for this screen.
 */
package com.tormevik.visitqatar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tormevik.visitqatar.database.DatabaseHandler;
import com.tormevik.visitqatar.database.Favourite;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ResturantDetails extends BaseActivity {
    AsyncHttpClient client;
    ArrayList<HashMap<String, String>> myList;
    String lang;
    SharedPreferences myPrefs;
    ImageView img_main;
    /**
     * Copied from the launching intent. Distance is in km as produced by the list screen, or empty
     * when the device position was unknown.
     */
    String ID,Name,Distance;
    DatabaseHandler db;
    TextView txt_title,txt_distance;
    ImageView img_phone,img_mail,img_map,img_website,img_fav;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Remove title bar
        this.requestWindowFeature( Window.FEATURE_NO_TITLE );
        this.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        setContentView( R.layout.resturant_details );

        myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
        lang=myPrefs.getString("Language", "en");
        // Used by the favourite button to create the table, check for duplicates, insert and list
        // entries.
        db = new DatabaseHandler(this);

        Bundle extras = getIntent().getExtras();
        // Without extras, no views are bound and no request is made, so the screen keeps its
        // layout defaults.
        if(extras != null){
            ID = extras.getString("ID");
            Name = extras.getString("Name");
            Distance = extras.getString("Distance");
            txt_title= (TextView) findViewById(R.id.txt_title);
            // The title is set straight from the passed name, before the details arrive.
            txt_title.setText(Name);
            txt_distance= (TextView) findViewById(R.id.txt_distance);

            img_phone= (ImageView) findViewById(R.id.img_phone);
            img_mail= (ImageView) findViewById(R.id.img_mail);
            img_map= (ImageView) findViewById(R.id.img_map);
            img_website= (ImageView) findViewById(R.id.img_website);
            img_fav= (ImageView) findViewById(R.id.img_fav);

            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null) { // a network is available
                if (activeNetwork.isConnected()) {
                    GetData();
                } else {
                    Toast.makeText(this,"No connection",Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this,"No connection",Toast.LENGTH_LONG).show();
            }
        }


    }
    /**
     * The ID is appended to the query string as-is. All views touched in the handler were bound in
     * onCreate, so GetData must only run after that binding.
     */
    public void GetData(){

        client = new AsyncHttpClient();
        startProgress();
        myList = new ArrayList<HashMap<String, String>>();
        client.post("http://visit.qatartourism.gov.qa/Request/GetRestaurantdetails.ashx?ID="+ID,new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String  response) {
                try {
                    JSONObject json_main=new JSONObject(response);
                    // Unlike the list response, "RestaurantItem" here is a single object, not an
                    // array.
                    JSONObject  c=json_main.getJSONObject("RestaurantItem");

                    // Storing each json item in variable
                    String ResturantID= c.getString("ResturantID");
                    // Declared final because the click listeners below capture it after onSuccess
                    // has returned.
                    final String ResturantName= c.getString("ResturantName").trim();
                    String ResturantNameAr= c.getString("ResturantNameAr");
                    String CusineName= c.getString("CusineName");
                    String CusineNameAr=c.getString("CusineNameAr");
                    String AreaName= c.getString("AreaName");
                    String AreaNameAr= c.getString("AreaNameAr");
                    String PriceGroupName= c.getString("PriceGroupName");
                    String PriceGroupNameAr= c.getString("PriceGroupNameAr").trim();
                    String ResturantLargeImage=c.getString("ResturantLargeImage");
                    String ResturantDescription=c.getString("ResturantDescription");
                    String ResturantDescriptionAr=c.getString("ResturantDescriptionAr");
                    String ResturantFullAddress= c.getString("ResturantFullAddress");
                    String ResturantFullAddressAr= c.getString("ResturantFullAddressAr");
                    String timing= c.getString("timing");
                    final String PhoneNumber= c.getString("PhoneNumber");
                    final String Website= c.getString("Website").trim();
                    final String email= c.getString("email");
                    String take_out= c.getString("take_out");
                    String delivery= c.getString("delivery");
                    String booking= c.getString("booking");
                    String parking= c.getString("parking");
                    final String Latitude= c.getString("Latitude");
                    final String Longitude= c.getString("Longitude");


                    // Each contact icon is made visible only when its field is non-empty;
                    // otherwise it keeps its layout visibility and gets no listener.
                    if(!PhoneNumber.equals("")){
                        img_phone.setVisibility(View.VISIBLE);
                        img_phone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                // ACTION_DIAL only opens the dialer with the number filled in and
                                // places no call.
                                intent.setData(Uri.parse("tel:" + PhoneNumber));
                                startActivity(intent);
                            }
                        });
                    }

                    if(!email.equals("")){
                        img_mail.setVisibility(View.VISIBLE);
                        img_mail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                                // The message/rfc822 type limits the chooser to apps that send
                                // email. The address goes in EXTRA_EMAIL as a one-element array,
                                // as the extra requires.
                                emailIntent.setType("message/rfc822");
                                startActivity(emailIntent);
                            }
                        });
                    }

                    // The map icon needs both coordinates. They are passed on as strings, with the
                    // name in the current language.
                    if(!Latitude.equals("") && !Longitude.equals("")){
                        img_map.setVisibility(View.VISIBLE);
                        img_map.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i=new Intent(getApplicationContext(), LocationMapActivity.class);
                                i.putExtra("Latitude", Latitude);
                                i.putExtra("Longitude", Longitude);
                                if(lang.equals("ar"))
                                    i.putExtra("LocationName", ResturantNameAr);
                                else
                                    i.putExtra("LocationName", ResturantName);
                                startActivity(i);
                            }
                        });
                    }

                    if(!Website.equals("")){
                        img_website.setVisibility(View.VISIBLE);
                        img_website.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The website is opened inside the app's own WebSite screen,
                                // together with the name in the current language.
                                Intent i=new Intent(getApplicationContext(), WebSite.class);
                                if(lang.equals("ar"))
                                    i.putExtra("LocationName", ResturantNameAr);
                                else
                                    i.putExtra("LocationName", ResturantName);
                                i.putExtra("ContactwebSite", Website);
                                startActivity(i);
                            }
                        });
                    }
                    img_fav.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SQLiteDatabase myDataBase = db.getWritableDatabase();
                            // Creating the table if it is missing lets the duplicate check and
                            // insert below run on first use.
                            String CREATE_Favourite_TABLE = "CREATE TABLE if not exists Favourite (LocationID INTEGER PRIMARY KEY , LocationName  TEXT , LocationNameAr  TEXT, TypeName TEXT, TypeNameAr TEXT, Icon TEXT, Distance TEXT, ShareURL TEXT) ";
                            myDataBase.execSQL(CREATE_Favourite_TABLE);

                            // Duplicates are detected by restaurant ID together with the type
                            // "Restaurant", so the same numeric ID under another type counts as a
                            // different favourite.
                            if(db.checkIfItemExists(Integer.parseInt(ResturantID),"Restaurant")) {
                                Toast.makeText(getApplicationContext(), getString(R.string.item_alrady_exist_infav),Toast.LENGTH_LONG).show();
                            }else {
                                // Stores both names, the type label in English and Arabic, the
                                // large image URL as the icon and the distance from the list
                                // screen, with empty strings in the remaining text slots.
                                db.addFav(new Favourite(Integer.parseInt(ResturantID), ResturantName, ResturantNameAr, "Restaurant", "مطعم", ResturantLargeImage, "", Distance, ""));
                                Toast.makeText(getApplicationContext(), getString(R.string.add_to_fav_mess),Toast.LENGTH_LONG).show();
                            }
                            // Reads back every favourite after each click and writes it to the
                            // debug log.
                            List<Favourite> favourite = db.getAllFavourites();
                            for (Favourite fav : favourite) {
                                String log = "favId: " + fav.getFavID() + " ,ItemID: " + fav.getLocationID() + " ,Type: " + fav.getTypeName() + " ,icon: " + fav.getIcon() + " ,distance: " + fav.getDistance();
                                // Writing favourites to log
                                Log.d("Name: ", log);
                            }
                        }
                    });

                    img_main= (ImageView) findViewById(R.id.img_main);
                    ImageLoaderNoResize loader=new ImageLoaderNoResize(ResturantDetails.this);
                    // The image loads into img_main, with the large default drawable as the
                    // placeholder.
                    loader.DisplayImage(ResturantLargeImage, img_main, R.drawable.default_image_large);

                    // An empty distance means the list screen had no device position.
                    if(Distance.equals(""))
                        txt_distance.setText("--");
                    else {
                        // "#.##" rounds to two decimals and drops trailing zeros, so "2.5346"
                        // becomes "2.53 km" and "3.0" becomes "3 km". The decimal separator
                        // follows the device locale.
                        DecimalFormat df = new DecimalFormat("#.##");
                        double distanceDouble = Double.parseDouble(Distance);
                        txt_distance.setText(df.format(distanceDouble) + " km");
                    }

                    RelativeLayout rel_parking= (RelativeLayout) findViewById(R.id.rel_parking);
                    RelativeLayout rel_Booking= (RelativeLayout) findViewById(R.id.rel_Booking);
                    RelativeLayout rel_Delivary= (RelativeLayout) findViewById(R.id.rel_Delivary);
                    RelativeLayout rel_talkAway= (RelativeLayout) findViewById(R.id.rel_talkAway);

                    View view_parking=findViewById(R.id.view_parking);
                    View view_Booking=findViewById(R.id.view_Booking);
                    View view_Delivary=findViewById(R.id.view_Delivary);
                    View view_talkAway=findViewById(R.id.view_talkAway);

                    RelativeLayout rel_cuisine= (RelativeLayout) findViewById(R.id.rel_cuisine);
                    TextView txt_cuisine=(TextView)findViewById(R.id.txt_cuisine);

                    RelativeLayout rel_Area= (RelativeLayout) findViewById(R.id.rel_Area);
                    TextView txt_Area=(TextView)findViewById(R.id.txt_Area);

                    // Amenity flags count only when they equal the literal string "true"; any
                    // other value leaves the row and its divider as laid out.
                    if(parking.equals("true")){
                        rel_parking.setVisibility(View.VISIBLE);
                        view_parking.setVisibility(View.VISIBLE);
                    }
                    if(booking.equals("true")){
                        rel_Booking.setVisibility(View.VISIBLE);
                        view_Booking.setVisibility(View.VISIBLE);
                    }
                    if(delivery.equals("true")){
                        rel_Delivary.setVisibility(View.VISIBLE);
                        view_Delivary.setVisibility(View.VISIBLE);
                    }
                    if(take_out.equals("true")){
                        rel_talkAway.setVisibility(View.VISIBLE);
                        view_talkAway.setVisibility(View.VISIBLE);
                    }

                    // Whether the cuisine row is shown is decided by the English name, even when
                    // the Arabic one is displayed.
                    if(!CusineName.equals("")) {
                        rel_cuisine.setVisibility(View.VISIBLE);
                        if (lang.equals("ar")) {
                            txt_cuisine.setText(CusineNameAr);
                        }
                        else{
                            txt_cuisine.setText(CusineName);
                        }
                    }
                    // The area row follows the same rule: visibility depends on the English name,
                    // and the text follows the language.
                    if(!AreaName.equals("")) {
                        rel_Area.setVisibility(View.VISIBLE);
                        if (lang.equals("ar")) {
                            txt_Area.setText(AreaNameAr);
                        }
                        else{
                            txt_Area.setText(AreaName);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                stopProgress();
            }
            @Override
            public void onFailure(Throwable error, String content) {
                // Only the progress indicator is stopped; no message is shown and the contact
                // icons stay hidden.
                super.onFailure(error, content);
                stopProgress();
            }
        });

    }
}
