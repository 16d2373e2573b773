/*
 * Shows one location's details. onCreate reads the ID, icon, share link and optional styling and
 * itinerary flags from the launching intent. Only when a network connection is active, GetData
 * posts the ID and fills the screen from the JSON reply. Displayed text is picked between the
 * plain and Ar fields by the "Language" preference read in onCreate, so lang is set before the
 * reply callback reads it. The itinerary toggle and onBackPressed share extras_Itineray, and the
 * toggle keeps the comma-separated "ItinerayString" preference in step with not_list.
 */
package com.tormevik.visitqatar;

import android.content.Context;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tormevik.visitqatar.database.DatabaseHandler;
import com.tormevik.visitqatar.database.Favourite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDetails extends BaseActivity {

	TextView txt_title;
	
	ImageView img_icon;
	
	AsyncHttpClient client;
		
    ArrayList<HashMap<String, String>> myList;
    
    ImagAdaptor Imageadapter; 
    
    
    /**
     * Drawable resource ID parsed from the "Icon" extra; it becomes the header icon background and
     * is stored as text with a favourite.
     */
    int Icon;

    ImageView img_main;
    
    SharedPreferences myPrefs;
    
    String lang;
    
    /**
     * Location ID from the intent. It is sent with the request and parsed as an integer for the
     * itinerary list, so it must hold only digits when the itinerary extra is present.
     */
    String ID="";
    TextView txt_address,txt_workingHours,txt_contactDetails;
    
    
	TextView txt_contactPerson, txt_desc;
	ImageView img_phone,img_mail,img_map,img_fav,img_website;
	RelativeLayout rel_address,rel_workingHours,rel_contactDetails,rel_contactPerson,rel_desc;
	
	DatabaseHandler db ;
	String HeaderBg;
	String TextColor="";
	
	ImageView image_share;
	/**
	 * True while the current ID is in not_list; set in onCreate and flipped by each tap on the
	 * itinerary icon.
	 */
	boolean IsItineray=false;
	/**
	 * Holds the "IsItineray" extra; any non-empty value makes onBackPressed also open the list
	 * screen. Stays empty when the extra is absent.
	 */
	String extras_Itineray="";
	String ItinerayStr;
	/**
	 * IDs parsed from the "ItinerayString" preference. Being static, one list is shared by every
	 * instance of this screen and is rebuilt from the preference whenever onCreate sees the
	 * itinerary extra.
	 */
	static ArrayList<Integer> not_list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_details);
        
        // All setup below depends on extras; with none, the layout stays as inflated and no
        // request is made.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
        	myPrefs = this.getSharedPreferences("myPrefs", MODE_PRIVATE);
            lang = myPrefs.getString("Language", "en");
            db = new DatabaseHandler(this);  
            
	        ID=extras.getString("ID");
	        // Integer.parseInt throws NumberFormatException if the extra is absent or not numeric,
	        // so launchers must pass the icon as decimal text.
	        Icon= Integer.parseInt(extras.getString("Icon"));  
	        
	        ShareURL=extras.getString("ShareURL"); 
        
	        txt_title = (TextView) findViewById(R.id.txt_title);   
	        img_icon = (ImageButton) findViewById(R.id.img_icon);
	        img_icon.setBackgroundResource(Icon);
	                
	    	
	    	img_phone = (ImageView) findViewById(R.id.img_phone);  
	    	img_mail = (ImageView) findViewById(R.id.img_mail);  
	    	img_map = (ImageView) findViewById(R.id.img_map);  
	    	img_website = (ImageView) findViewById(R.id.img_website);  
	    	img_fav = (ImageView) findViewById(R.id.img_fav);  
	    	 
	    	image_share=(ImageView)findViewById(R.id.image_share);
	    	// Registering the share icon for a context menu lets the click listener below open
	    	// that menu on a plain tap instead of a long press.
	    	registerForContextMenu(image_share);
	    	image_share.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					image_share.showContextMenu();
				}
			});
	    	// An empty share link hides the share icon entirely.
	    	if(ShareURL.equals("")){
	    		image_share.setVisibility(View.GONE); 
	    	}
	     	if(extras.containsKey("TextColor")){
		        // The extra holds a color resource ID written as decimal text, resolved to an
		        // actual color before use.
		        txt_title.setTextColor(getResources().getColor(Integer.parseInt(extras.getString("TextColor"))));  
	     	}
        	if(extras.containsKey("HeaderBg")){
        		RelativeLayout rel_header = (RelativeLayout) findViewById(R.id.rel_header);
	    		// The extra holds a drawable resource ID as decimal text, used as the header
	    		// background.
	    		rel_header.setBackgroundResource(Integer.parseInt(extras.getString("HeaderBg"))); 
        	}
        	if(extras.containsKey("IsItineray")){
        		extras_Itineray=extras.getString("IsItineray");
        		final ImageView image_itinerary=(ImageView)findViewById(R.id.image_itinerary);
        		image_itinerary.setVisibility(View.VISIBLE);
        		
        		// The preference stores IDs in the form "12,40,7" with no spaces; an empty string
        		// means nothing saved.
        		ItinerayStr=myPrefs.getString("ItinerayString","");
        		not_list=new ArrayList<Integer>();
        		if(!ItinerayStr.equals("")){
        			// For "12,40,7" the split yields three parts and not_list becomes [12, 40, 7];
        			// a part with spaces or letters makes Integer.valueOf throw.
        			String[] cat_arr=ItinerayStr.split(",");
        	        for(int i=0;i<cat_arr.length;i++)
        	        {
        	        	not_list.add(Integer.valueOf((cat_arr[i].toString())));
        	        }
        		}
        		
        		// Sets the toggle's starting state: an ID already saved shows the delete icon.
        		if(not_list.contains(Integer.parseInt(ID))){
        			image_itinerary.setImageDrawable(getResources().getDrawable(R.drawable.itinerary_delete));
        			IsItineray=true;
        		}
        		
	         	image_itinerary.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						if(IsItineray==true){
							image_itinerary.setImageDrawable(getResources().getDrawable(R.drawable.itinerary_add));
							// Looks up the position and removes by that index, so only the first
							// matching entry goes; nothing is removed when indexOf returns -1.
							int remove_index=not_list.indexOf(Integer.valueOf(ID));
							if(remove_index!=-1){
								not_list.remove(remove_index);
							}
							IsItineray=false;
						}else{
							image_itinerary.setImageDrawable(getResources().getDrawable(R.drawable.itinerary_delete));
							// Adding does not check for an existing entry; the IsItineray flag
							// keeps this screen from adding its ID twice in a row.
							not_list.add(Integer.valueOf(ID));
							IsItineray=true;
						}
						
					        // List.toString gives "[12, 40, 7]"; stripping brackets and spaces
					        // yields "12,40,7", the form onCreate splits. An empty list gives "",
					        // which onCreate reads as no items.
					        String catIDStr=not_list.toString().replace("[", "").replace("]", "").replace(" ", "");
					        SharedPreferences.Editor prefsEditor = myPrefs.edit();
					        prefsEditor.putString("ItinerayString", catIDStr);
					        // commit writes synchronously, so the preference is saved before the
					        // handler returns.
					        prefsEditor.commit(); 
					}
				});
        	}
	        // The request runs only when an active network reports connected; otherwise a toast is
	        // shown and the screen keeps its layout defaults.
	        ConnectivityManager connec =  (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
   	        NetworkInfo info = connec.getActiveNetworkInfo();
   	        if(info != null){
			      	if(info.isConnected()){
			      		GetData();
			        }else{
				        Toast toast = Toast.makeText(this, "No connection", Toast.LENGTH_LONG);
				        toast.show();
			        }
			}else{
				Toast toast = Toast.makeText(this, "No connection", Toast.LENGTH_LONG);
		        toast.show();
		   }
        }
    }
	
	 /**
	  * Starts the progress indicator, posts the location ID and, in the async callback, reads
	  * Locations.LocationItem from the reply. Every field is read with getString, so a missing key
	  * throws JSONException, skipping the rest of the filling but still reaching stopProgress.
	  */
	 public void GetData(){
	    	client = new AsyncHttpClient();
	    	startProgress();  
	        myList = new ArrayList<HashMap<String, String>>();
	        client.post("http://visit.qatartourism.gov.qa/Request/GetLocationDetails.ashx?ID=" + ID, new AsyncHttpResponseHandler() {	          
	          	public void onSuccess(final String response) {
	    	          try {
	    	        	JSONObject json_main = new JSONObject(response);
		   				  JSONObject json;
		   				  json = json_main.getJSONObject("Locations");
				   					   
		   				  JSONObject c = json.getJSONObject("LocationItem");
	    	            
	    	            // Values are final so the click listeners created below can capture them.
	    	            final String  LocationID = c.getString("LocationID");
	    	            final String  LocationName = c.getString("LocationName").trim();
	    	            final String  LocationNameAr = c.getString("LocationNameAr");
	    	            final String  ThumbImage = c.getString("ThumbImage");
	    	            final String  LargeImage = c.getString("LargeImage");
	    	            final String  FullDescription = c.getString("FullDescription");
	    	            final String  FullDescriptionAr = c.getString("FullDescriptionAr");
	    	            final String  AddressDetails = c.getString("AddressDetails").trim();
	    	            final String  AddressDetailsAr = c.getString("AddressDetailsAr");
	    	            final String  ContactDetails = c.getString("ContactDetails");
	    	            final String  ContactDetailsAr = c.getString("ContactDetailsAr");
	    	            final String  Latitude = c.getString("Latitude");
	    	            final String  Longitude = c.getString("Longitude");    	             
	    	            final String  ContactPhoneNumber = c.getString("ContactPhoneNumber").trim();    	             
	    	            final String  ContactEmail = c.getString("ContactEmail"); 
	    	            final String  ContactwebSite = c.getString("ContactwebSite"); 
	    	            final String  ContactPersonDetails = c.getString("ContactPersonDetails"); 
	    	            final String  ContactPersonDetailsAr = c.getString("ContactPersonDetailsAr"); 
	    	            final String  WorkingHours = c.getString("WorkingHours"); 
	    	            final String  WorkingHoursAr = c.getString("WorkingHoursAr"); 
	    	            final String  AdditionalHTML = c.getString("AdditionalHTML").trim(); 
	    	            final String  AdditionalHTMLAr = c.getString("AdditionalHTMLAr"); 
	    	            final String  LocationTypeID = c.getString("LocationTypeID"); 
	    	            final String  TypeName = c.getString("TypeName");
	    	            final String  TypeNameAr = c.getString("TypeNameAr");
	    	            
	    	            // Only "ar" selects the Ar fields; any other value, including the default
	    	            // "en", shows the plain ones.
	    	            if(lang.equals("ar")){
		    	            txt_title.setText(LocationNameAr);
	    	            }else{		    	            
		    	            txt_title.setText(LocationName);
	    	            }
		    	            	
	    	            // Each action icon is shown and wired only when its field is non-empty;
	    	            // the phone number was trimmed above, so a blank value counts as empty.
	    	            if(!ContactPhoneNumber.equals("")){   
			    	         img_phone.setVisibility(View.VISIBLE); 
				    	     img_phone.setOnClickListener(new OnClickListener() { 
								@Override
								public void onClick(View arg0) {
	    	            			// ACTION_DIAL opens the dialer with the number filled in but
	    	            			// does not place the call.
	    	            			Intent intent = new Intent(Intent.ACTION_DIAL);
							        intent.setData(Uri.parse("tel:"+ContactPhoneNumber));
							        startActivity(intent);
	    	            		}	    	            	 
	    	            	});
		    	        }  
	    	            
		    	        if(!ContactEmail.equals("")){   
			    	         img_mail.setVisibility(View.VISIBLE); 
				    	     img_mail.setOnClickListener(new OnClickListener() { 
								@Override
								public void onClick(View v) {
	    	            			Intent Email = new Intent(Intent.ACTION_SEND);
								    Email.putExtra(Intent.EXTRA_EMAIL, new String[]{ContactEmail});
								    // The message/rfc822 type limits the chooser to apps that
								    // handle email.
								    Email.setType("message/rfc822");
								    startActivity(Email);
	    	            		}	    	            	 
	    	            	});
		    	        }  
		    	        // Both coordinates must be non-empty; they are passed on as strings, not
		    	        // parsed here.
		    	        if(!Latitude.equals("")&&!Longitude.equals("")){   
			    	         img_map.setVisibility(View.VISIBLE); 
				    	     img_map.setOnClickListener(new OnClickListener() { 
								@Override
								public void onClick(View v) {
	    	            			Intent intent = new Intent(getApplicationContext(), LocationMapActivity.class);
								    intent.putExtra("Latitude", Latitude);
		    	            		intent.putExtra("Longitude", Longitude);
		    	            		if(lang.equals("ar")){
			    	            		intent.putExtra("LocationName", LocationNameAr);
		    	            		}else{
			    	            		intent.putExtra("LocationName", LocationName);
		    	            		}
		    	            		startActivity(intent);
	    	            		}	    	            	 
	    	            	});
		    	        }  
		    	        if(!ContactwebSite.equals("")){   
			    	         img_website.setVisibility(View.VISIBLE); 
				    	     img_website.setOnClickListener(new OnClickListener() { 
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getApplicationContext(), WebSite.class); 
		    	            		if(lang.equals("ar")){
			    	            		intent.putExtra("LocationName", LocationNameAr);
		    	            		}else{
			    	            		intent.putExtra("LocationName", LocationName);
		    	            		}
			    	            	intent.putExtra("ContactwebSite", ContactwebSite);
		    	            		startActivity(intent);
	    	            		}	    	            	 
	    	            	});
		    	        }  
		    	        
		    	        // The favourite button is wired regardless of which fields the reply
		    	        // holds.
		    	        img_fav.setOnClickListener(new OnClickListener() { 
							@Override
							public void onClick(View v) {
		    	            	SQLiteDatabase myDataBase = db.getWritableDatabase();
		    	            	// The table is created if absent on every tap, so the lookup and
		    	            	// insert below find a table even on the first tap.
		    	            	String CREATE_Favourite_TABLE="CREATE TABLE if not exists Favourite (LocationID INTEGER PRIMARY KEY , LocationName  TEXT , LocationNameAr  TEXT, TypeName TEXT, TypeNameAr TEXT, Icon TEXT, Distance TEXT, ShareURL TEXT) ";
		    	                myDataBase.execSQL(CREATE_Favourite_TABLE);
		    	             
		    	            	// An entry with the same LocationID and TypeName only shows a
		    	            	// toast; otherwise the record is stored with the thumbnail, Icon
		    	            	// as text, an empty string and the share link.
		    	            	if(db.checkIfItemExists(Integer.parseInt(LocationID),TypeName)){
		    	            		Toast toast = Toast.makeText(ActivityDetails.this, getString(R.string.item_alrady_exist_infav), Toast.LENGTH_LONG);
		    	        	        toast.show();	
		    	            	}else{
		    	            		db.addFav(new Favourite(Integer.parseInt(LocationID), LocationName,LocationNameAr, TypeName, TypeNameAr,ThumbImage,String.valueOf(Icon),"",ShareURL));
			    	            	Toast toast = Toast.makeText(ActivityDetails.this, getString(R.string.add_to_fav_mess), Toast.LENGTH_LONG);
			    	        	    toast.show();	
		    	            	}

		    	            	// Writes every stored favourite to the debug log after each tap;
		    	            	// it changes no state.
		    	            	List<Favourite> favourite = db.getAllFavourites();       
					            for (Favourite fav : favourite) {
					                String log = "favId: "+fav.getFavID()+" ,ItemID: " + fav.getLocationID() + " ,Type: " + fav.getTypeName()+" ,icon: " + fav.getIcon() + " ,distance: " + fav.getDistance() ;
					                Log.d("Name: ", log);
					            }      
						        
							}	    	            	 
		    	        });
		    	        
		    	        img_main =(ImageView) findViewById(R.id.img_main);
       	            	// Loads the large image into img_main, with the default large drawable as
       	            	// placeholder.
       	            	ImageLoaderNoResize imgLoader = new ImageLoaderNoResize(ActivityDetails.this);  
       	            	imgLoader.DisplayImage(LargeImage, img_main, R.drawable.default_image_large);    	               
       	            	
       	            	// Each detail section is shown only when its plain field is non-empty; the
       	            	// check uses the plain field even when the Ar text is the one displayed.
       	            	if(!AddressDetails.equals("")){
       		    	    	txt_address = (TextView) findViewById(R.id.txt_address);  	
       		    	    	if(lang.equals("ar")){ 
       		    	    		txt_address.setText(AddressDetailsAr);
       		    	    	}else{
       		    	    		txt_address.setText(AddressDetails);
       		    	    	}      		    
       		    	    	
       		    	    	rel_address=(RelativeLayout)findViewById(R.id.rel_address);
       		    	    	rel_address.setVisibility(View.VISIBLE);  
       	            	}
       	            		
       	            	if(!WorkingHours.equals("")){
       		    	    	txt_workingHours = (TextView) findViewById(R.id.txt_workingHours);  	
       		    	    	if(lang.equals("ar")){ 
       		    	    		txt_workingHours.setText(WorkingHoursAr);
       		    	    	}else{
       		    	    		txt_workingHours.setText(WorkingHours);
       		    	    	}      		    
       		    	    	
       		    	    	rel_workingHours=(RelativeLayout)findViewById(R.id.rel_workingHours);
       		    	    	rel_workingHours.setVisibility(View.VISIBLE);  
       	            	}
       	            	
       	            	if(!ContactDetails.equals("")){
       		    	    	txt_contactDetails = (TextView) findViewById(R.id.txt_contactDetails);  	
       		    	    	if(lang.equals("ar")){ 
       		    	    		txt_contactDetails.setText(ContactDetailsAr);
       		    	    	}else{
       		    	    		txt_contactDetails.setText(ContactDetails);
       		    	    	}      		    
       		    	    	
       		    	    	rel_contactDetails=(RelativeLayout)findViewById(R.id.rel_contactDetails);
       		    	    	rel_contactDetails.setVisibility(View.VISIBLE);  
       	            	}
       	            	
       	            	if(!ContactPersonDetails.equals("")){
       		    	    	txt_contactPerson = (TextView) findViewById(R.id.txt_contactPerson);  	
       		    	    	if(lang.equals("ar")){ 
       		    	    		txt_contactPerson.setText(ContactPersonDetailsAr);
       		    	    	}else{
       		    	    		txt_contactPerson.setText(ContactPersonDetails);
       		    	    	}      		    
       		    	    	
       		    	    	rel_contactPerson=(RelativeLayout)findViewById(R.id.rel_contactPerson);
       		    	    	rel_contactPerson.setVisibility(View.VISIBLE);  
       	            	}
       	            	
       	            	if(!FullDescription.equals("")){
       		    	    	txt_desc = (TextView) findViewById(R.id.txt_desc);  	
       		    	    	if(lang.equals("ar")){ 
       		    	    		txt_desc.setText(FullDescriptionAr);
       		    	    	}else{
       		    	    		txt_desc.setText(FullDescription);
       		    	    	}      		    
       		    	    	
       		    	    	rel_desc=(RelativeLayout)findViewById(R.id.rel_desc);
       		    	    	rel_desc.setVisibility(View.VISIBLE);  
       	            	}
	    	            }catch(JSONException ex){
	    				   ex.printStackTrace();           
	    			   }
	    	          // Reached after both a filled screen and a JSON error, so the indicator is
	    	          // stopped whenever a reply arrives.
	    	          stopProgress();
	           }
	  		   
	  		   // On a network or server failure only the indicator is stopped; no message is shown
	  		   // and the screen stays unfilled.
	  		   public void onFailure(Throwable arg0, String arg1) {
	  			   super.onFailure(arg0, arg1);
                   stopProgress();
	  		   }
	       });
	    }
	 
	 /**
	  * When opened with the itinerary extra, back also starts ActivitiesList with a
	  * language-dependent ID and the trip-planner icon; super.onBackPressed then still finishes
	  * this screen.
	  */
	 @Override
	    public void onBackPressed() {
        	if(!extras_Itineray.equals("")){
        		Intent intent = new Intent(getApplicationContext(), ActivitiesList.class);
    			if(lang.equals("ar")){
   					intent.putExtra("ID", String.valueOf("698"));
   				}else{
   					intent.putExtra("ID", String.valueOf("697"));
   				}
   				intent.putExtra("Icon", String.valueOf(R.drawable.header_icons_trip_planner));
        		startActivity(intent); 
        		            		
        	}
				        	
        	super.onBackPressed();
		}
}
