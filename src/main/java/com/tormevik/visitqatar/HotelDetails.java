/*
 * Shows one hotel's details, fetched by the ID passed in the intent together with the name and a
 * distance string. onCreate reads the extras, binds the views and calls GetData only when extras
 * exist and a network is connected. The success handler parses the single "HotelItem" object, sets
 * the title and facility icons according to the language, and reveals the phone, mail, map and
 * website buttons only for non-empty fields, each launching a dialer, email, map or web screen.
 * The favourite button stores the hotel through DatabaseHandler unless it is already saved, and
 * the star image and formatted distance are set last.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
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

public class HotelDetails extends BaseActivity {
	String lang;
	SharedPreferences myPrefs;
	ArrayList<HashMap<String, String>> myList;
	AsyncHttpClient client;
	TextView txt_title, txt_distance, txt_WheelChair, txt_Meetings;
	ImageView img_main, img_stars, img_phone, img_mail, img_map, img_website,img_fav;
	/**
	 * ID becomes the request's id parameter; Distance is the kilometre string from the list
	 * screen, empty when unknown.
	 */
	String ID, Name, Distance;
	ImagAdaptor Imageadapter;
	DatabaseHandler db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.hotel_details);
		myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
		lang = myPrefs.getString("Language", "en");
		db = new DatabaseHandler(this);
		Bundle extras = getIntent().getExtras();
		// Without extras no views are bound and no request is made.
		if (extras != null) {
			ID = extras.getString("ID");
			Name = extras.getString("Name");
			Distance = extras.getString("Distance");
			txt_title = (TextView) findViewById(R.id.txt_title);
			txt_distance = (TextView) findViewById(R.id.txt_distance);
			img_phone = (ImageView) findViewById(R.id.img_phone);
			img_mail = (ImageView) findViewById(R.id.img_mail);
			img_map = (ImageView) findViewById(R.id.img_map);
			img_website = (ImageView) findViewById(R.id.img_website);
			img_fav = (ImageView) findViewById(R.id.img_fav);
			img_stars = (ImageView) findViewById(R.id.img_stars);
			txt_WheelChair = (TextView) findViewById(R.id.txt_WheelChair);
			txt_Meetings = (TextView) findViewById(R.id.txt_Meetings);

			ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null) {
				if (netInfo.isConnected()) {
					GetData();
				} else {
					Toast.makeText(this, "No connection", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(this, "No connection", Toast.LENGTH_LONG).show();
			}
		}
	}

	public void GetData() {
		client = new AsyncHttpClient();
		startProgress();
		myList = new ArrayList<HashMap<String, String>>();
		client.post(
				"http://api.hotelguide.example/Request/GetHoteldetails.ashx?id="
						+ ID,
		  new AsyncHttpResponseHandler() {
		    @Override
		    public void onSuccess(String response) {
		      try {
				JSONObject json_main = new JSONObject(response);
				JSONObject c=json_main.getJSONObject("HotelItem");

					// Declared final because the click listeners below read them after the handler
					// returns.
					final String HotelID = c.getString("HotelID");
					final String HotelName = c.getString("HotelName").trim();
					final String HotelNameAr = c.getString("HotelNameAr");
					String StarRatingID = c.getString("StarRatingID");
					final String HotelLogoImage = c.getString("HotelLogoImage");
					// Read only to require these keys, since getString throws JSONException when a
					// key is absent.
					c.getString("HotelDescription");
					c.getString("HotelDescriptionAr");
					c.getString("HotelRemarks").trim();
					c.getString("HotelRemarksAr");
					final String DirectNo = c.getString("DirectNo");
					final String Website = c.getString("Website");
					final String HotelEmail = c.getString("HotelEmail");
					final String IsWheelChair = c.getString("IsWheelChair");
					final String IsMeetingFacilities = c.getString(
							"IsMeetingFacilities").trim();
					final String Latitude = c.getString("Latitude");
					final String Longitude = c.getString("Longitude");
					if (lang.equals("ar")) {
						txt_title.setText(HotelNameAr);
					} else {
						txt_title.setText(HotelName);
					}

					txt_WheelChair.setText(getResources().getString(
							R.string.disabled_facilities));
					txt_Meetings.setText(getResources().getString(
							R.string.meeting_facilities));

					// Only the exact string "false" selects the crossed-out icon; any other value,
					// including "", shows the facility as available.
					if (IsWheelChair.equals("false")) {

						// For Arabic the icon goes in the left slot of
						// setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom), and
						// for other languages in the right slot.
						if (lang.equals("ar")) {
							txt_WheelChair
									.setCompoundDrawablesWithIntrinsicBounds(
											R.drawable.details_pages_wheelchair_false,
											0, 0, 0);
						} else {
							txt_WheelChair
									.setCompoundDrawablesWithIntrinsicBounds(
											0,
											0,
											R.drawable.details_pages_wheelchair_false,
											0);
						}
					} else {
						if (lang.equals("ar")) {
							txt_WheelChair
									.setCompoundDrawablesWithIntrinsicBounds(
											R.drawable.details_pages_wheelchair,
											0, 0, 0);
						} else {
							txt_WheelChair
									.setCompoundDrawablesWithIntrinsicBounds(
											0,
											0,
											R.drawable.details_pages_wheelchair,
											0);
						}
					}

					if (IsMeetingFacilities.equals("false")) {

						if (lang.equals("ar")) {
							txt_Meetings
									.setCompoundDrawablesWithIntrinsicBounds(
											R.drawable.details_pages_meeting_false,
											0, 0, 0);
						} else {
							txt_Meetings
									.setCompoundDrawablesWithIntrinsicBounds(
											0,
											0,
											R.drawable.details_pages_meeting_false,
											0);
						}
					} else {
						if (lang.equals("ar")) {
							txt_Meetings
									.setCompoundDrawablesWithIntrinsicBounds(
											R.drawable.details_pages_metting, 0,
											0, 0);
						} else {
							txt_Meetings
									.setCompoundDrawablesWithIntrinsicBounds(
											0, 0,
											R.drawable.details_pages_metting,
											0);
						}
					}

					// An empty field leaves the button at the layout's visibility with no
					// listener; it is only made visible when data exists.
					if (!DirectNo.equals("")) {
						img_phone.setVisibility(View.VISIBLE);
						img_phone.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {

								Intent intent = new Intent(Intent.ACTION_DIAL);
								// ACTION_DIAL opens the dialer with the number filled in, without
								// placing the call.
								intent.setData(Uri.parse("tel:" + DirectNo));
								startActivity(intent);

							}
						});

					}

					if (!HotelEmail.equals("")) {

						img_mail.setVisibility(View.VISIBLE);
						img_mail.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {

								Intent emailIntent = new Intent(
										Intent.ACTION_SEND);
								emailIntent.putExtra(Intent.EXTRA_EMAIL,
										new String[] { HotelEmail });
								// The rfc822 type lets the system offer email apps for the send
								// intent.
								emailIntent.setType("message/rfc822");
								startActivity(emailIntent);
							}
						});

					}

					if ((!Latitude.equals(""))&&(!Longitude.equals("")))
					{

						img_map.setVisibility(View.VISIBLE);
						img_map.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {

								
								Intent i = new Intent(getApplicationContext(),
										LocationMapActivity.class);
								i.putExtra("Latitude", Latitude);
								i.putExtra("Longitude", Longitude);
								if (lang.equals("ar")) {
									i.putExtra("LocationName", HotelNameAr);
								} else {
									i.putExtra("LocationName", HotelName);
								}
								startActivity(i);
								

							}
						});
					}

					if (!Website.equals("")) {

						img_website.setVisibility(View.VISIBLE);
						img_website.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent i = new Intent(getApplicationContext(),
										WebSite.class);

								if (lang.equals("ar")) {
									i.putExtra("LocationName", HotelNameAr);
								} else {
									i.putExtra("LocationName", HotelName);
								}
								i.putExtra("ContactwebSite", Website);
								startActivity(i);

							}
						});

					}
					
					img_fav.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							
							 // The table is created before checkIfItemExists, so the lookup has a
							 // table to query, and "if not exists" makes repeated taps harmless.
							 SQLiteDatabase myDataBase = db.getWritableDatabase();
				                String CREATE_Favourite_TABLE = "CREATE TABLE if not exists Favourite (LocationID INTEGER PRIMARY KEY , LocationName  TEXT , LocationNameAr  TEXT, TypeName TEXT, TypeNameAr TEXT, Icon TEXT, Distance TEXT, ShareURL TEXT) ";
				               myDataBase.execSQL(CREATE_Favourite_TABLE);
				               
				                // The check uses the hotel ID as an integer and the type "Hotel";
				                // when it matches, only a toast is shown.
				                if(db.checkIfItemExists(Integer.parseInt(HotelID),"Hotel")){
									Toast.makeText(getApplicationContext(), getString(R.string.item_alrady_exist_infav), Toast.LENGTH_LONG).show();

								}else{
									 // Stores both names, the fixed type "Hotel" with its Arabic
									 // counterpart, the logo URL and the distance string, with
									 // empty strings in the remaining fields.
									 db.addFav(new Favourite(Integer.parseInt(HotelID), HotelName, HotelNameAr, "Hotel", "فندق", HotelLogoImage, "" , Distance, ""));
									 Toast.makeText(getApplicationContext(), getString(R.string.add_to_fav_mess), Toast.LENGTH_LONG).show();
								}
								
				                // Logs every stored favourite after each tap.
				                List<Favourite> favourite = db.getAllFavourites();      
								        for (Favourite fav : favourite) {
								            String log = "favId: "+fav.getFavID()+" ,ItemID: " + fav.getLocationID() + " ,Type: " + fav.getTypeName()+" ,icon: " + fav.getIcon()+" ,distance: " + fav.getDistance() ;
								                // Writing favourite to log
								        Log.d("Name: ", log);
								    }
								}
							});	
					
					// A rating outside "2" to "5" leaves the star image the layout provides.
					if (StarRatingID.equals("5")) {
						img_stars.setImageResource(R.drawable.stars5);
					} else if (StarRatingID.equals("4")) {
						img_stars.setImageResource(R.drawable.stars4);
					} else if (StarRatingID.equals("3")) {
						img_stars.setImageResource(R.drawable.stars3);
					} else if (StarRatingID.equals("2")) {
						img_stars.setImageResource(R.drawable.stars2);
					}

					img_main = (ImageView) findViewById(R.id.img_main);
					ImageLoaderNoResize loader = new ImageLoaderNoResize(
							HotelDetails.this);
					loader.DisplayImage(HotelLogoImage, img_main,
							R.drawable.default_image);
					// An empty distance shows "--"; otherwise "#.##" keeps at most two decimals,
					// so "2.5347" shows "2.53 km" and "2.5" shows "2.5 km".
					if (Distance.equals("")) {
						txt_distance.setText("--");
					} else {
						DecimalFormat df = new DecimalFormat("#.##");
						double distanceDouble = Double.parseDouble(Distance);
						txt_distance.setText(df.format(distanceDouble) + " km");
					}
				
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(HotelDetails.this, "Could not load data", Toast.LENGTH_LONG).show();
			}
		    // After the try block, so the progress ends whether or not parsing succeeded.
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

}
