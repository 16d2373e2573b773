/*
 * Shows the list of pages for the section named by the "ID" extra, loaded as JSON from a web
 * service, and opens either another list screen or a details screen when a row is tapped. onCreate
 * reads the extras and preferences, styles the header from the ID and the optional colour extras,
 * and calls GetData only when a network is connected. GetData rebuilds myList from the reply and
 * installs the ImagAdaptor and the row click handler. For IDs 697 and 698 the shared not_list of
 * chosen item IDs is loaded from preferences, toggled by addRemoveItinerary, saved back as
 * comma-separated text, and posted with an e-mail address from the envelope button.
 */
package com.tormevik.visitqatar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the pages of a content section; itinerary sections also let the
 * selected items be sent by e-mail.
 */
public class ActivitiesList extends BaseActivity {

	TextView txt_title;
	ImageView img_icon;
	ImageButton img_menu;
	RelativeLayout rel_header;
	ListView list;
	ArrayList<HashMap<String, String>> myList;
	AsyncHttpClient client;
	/**
	 * Kept as text and parsed with Integer.parseInt wherever it is compared, so a non-numeric "ID"
	 * extra throws NumberFormatException at the first comparison.
	 */
	String ID="";
	/**
	 * Drawable resource id parsed from the "Icon" extra; it is passed on as text to every child
	 * screen.
	 */
	int Icon;
	/**
	 * Resource ids held as decimal strings; an empty string means the extra was not supplied, and
	 * each is applied only when non-empty.
	 */
	String HeaderBg="",TextColor="";
	ImagAdaptor Imageadaptor;
	SharedPreferences myPrefs;
	String lang,ItinerayStr;
	/**
	 * Static, so one list is shared by every instance of this class; it holds the chosen item IDs
	 * and is rebuilt from preferences in onCreate.
	 */
	static ArrayList<Integer> not_list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

			// Hides the title bar
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Locks the screen in portrait
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.activities_list);
			// With no extras only the layout is set: no field is filled, no listener is attached
			// and no data is loaded.
			Bundle extras = getIntent().getExtras();
			if (extras != null)
			{
				myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
					// getting language from prefs
					lang=myPrefs.getString("Language", "en");
					// Comma-separated item IDs with no spaces, as addRemoveItinerary writes them,
					// for example "12,40".
					ItinerayStr=myPrefs.getString("ItinerayString", "");
				// Cleared before being refilled, so the selection starts from the saved string
				// alone.
				not_list=new ArrayList<Integer>();
				ID = extras.getString("ID");
				Icon= Integer.parseInt(extras.getString("Icon"));
				if(extras.containsKey("TextColor"))
					TextColor=extras.getString("TextColor");
				if(extras.containsKey("HeaderBg"))
					HeaderBg=extras.getString("HeaderBg");
					// Itinerary IDs load the saved selection and show the e-mail button.
					if(Integer.parseInt(ID)==697 || Integer.parseInt(ID)==698){
						
							// The empty case is skipped because "".split(",") returns one empty
							// element, and Integer.valueOf("") would throw.
							if(!ItinerayStr.equals("")){
								String[] cat_arr=ItinerayStr.split(",");
								for(int i=0;i<cat_arr.length;i++){
									// "12,40" gives the entries 12 and 40.
									not_list.add(Integer.valueOf(cat_arr[i].toString()));
								}
							}
							
						
						ImageView image_env=(ImageView) findViewById(R.id.image_env);
						image_env.setVisibility(View.VISIBLE);
						image_env.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								// With nothing selected a toast is shown instead of the address
								// dialog.
								if(not_list.size()!=0){
									final EditText input = new EditText(ActivitiesList.this);
									new AlertDialog.Builder(ActivitiesList.this)
									
									.setTitle("Enter your email")
									.setView(input)
									.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											String value = input.getText().toString();
							                if(isEmailValid(value) ){

											    // List.toString gives "[12, 40]"; dropping brackets
											    // and spaces leaves "12,40", the same format that is
											    // saved in preferences.
											    String catIDStr=not_list.toString();
												 catIDStr=catIDStr.replace("[","");
												 catIDStr=catIDStr.replace("]","");
												 catIDStr=catIDStr.replace(" ","");
											    	
					 							client=new AsyncHttpClient();
					 								startProgress();
					 								// The address and IDs are appended to the query
					 								// string as typed; only a reply body equal to
					 								// "sent", in any letter case, counts as success.
					 								client.post("http://www.qatartourism.gov.qa/Request/SendItinerary.ashx?mail="+value+"&ids="+catIDStr, new AsyncHttpResponseHandler() {
					 			                		@Override
					 			                		public void onSuccess(String response) {
					 	 				
					 			                			if( response.toLowerCase().equals("sent"))
					 			                				Toast.makeText(ActivitiesList.this, "Your data has been successfully sent", Toast.LENGTH_LONG).show();
					 			                			else
					 			                				Toast.makeText(ActivitiesList.this, "Something went wrong, please try again later.", Toast.LENGTH_LONG).show();
				 											stopProgress();
					 	                			    
					 			                		}
					 			                		@Override
					 			                			public void onFailure(Throwable arg0, String arg1) {
					 			                			// On failure only the progress indicator is stopped;
					 			                			// no message is shown.
					 			                			super.onFailure(arg0, arg1);
					 			                			stopProgress();
					 			                		}
					 			                	});
						                        	} else {
						                        		Toast.makeText(ActivitiesList.this,"Please enter a vaild email",Toast.LENGTH_SHORT).show();
						                        	}    
								
										
									}
									}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											// Canceled.
											}
									}).show();
									

								}
								else
									Toast.makeText(ActivitiesList.this, "Please select atleast on item to send the email.", Toast.LENGTH_LONG).show();
							}
						});
					}
					// IDs 633 and 634 show a button that opens FindResturantTab.
					if(Integer.parseInt(ID)==633 || Integer.parseInt(ID)==634){
						ImageView image_resturant=(ImageView) findViewById(R.id.image_resturant);
						image_resturant.setVisibility(View.VISIBLE);
						image_resturant.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(getApplicationContext(), FindResturantTab.class);
								startActivity(intent);
							}
						});
					}
				txt_title=(TextView)findViewById(R.id.txt_title);
				img_icon=(ImageButton)findViewById(R.id.img_icon);
				img_icon.setBackgroundResource(Icon);
				rel_header= (RelativeLayout)findViewById(R.id.rel_header);
					// The colour extras are applied first, so the switch below overrides them for
					// IDs that set their own colour or background.
					if(!HeaderBg.equals(""))
					rel_header.setBackgroundResource(Integer.parseInt(HeaderBg));
					if(!TextColor.equals(""))
					txt_title.setTextColor(getResources().getColor(Integer.parseInt(TextColor)));
					// Each ID pair gets the same title; 667/668 and 589/590 also take the bink
					// colour and header (589/590 with 18sp text), 697/698 and 721/722 the orange
					// ones. The remaining listed IDs set only the title and keep any extras
					// colours; unlisted IDs keep the layout's title.
					switch(Integer.parseInt(ID)){
						case 667:txt_title.setText(getString(R.string.GettingAround));
						txt_title.setTextColor(getResources().getColor(R.color.bink_title));
						rel_header.setBackgroundResource(R.drawable.header_bink);
						break;
						case 668: txt_title.setText(getString(R.string.GettingAround));
							txt_title.setTextColor(getResources().getColor(R.color.bink_title));
							rel_header.setBackgroundResource(R.drawable.header_bink);
						
						break;
						case 697:	txt_title.setText(getString(R.string.Itinerary));
						txt_title.setTextColor(getResources().getColor(R.color.orange_title));
						rel_header.setBackgroundResource(R.drawable.header_orange);
						break;
						case 698: txt_title.setText(getString(R.string.Itinerary));
							txt_title.setTextColor(getResources().getColor(R.color.orange_title));
							rel_header.setBackgroundResource(R.drawable.header_orange);
							break;
						case 633:txt_title.setText(getString(R.string.Dining));
						break;
						case 634: txt_title.setText(getString(R.string.Dining));
							break;
						case 635:	txt_title.setText(getString(R.string.Shopping));
						break;
						case 636: txt_title.setText(getString(R.string.Shopping));
							break;
							case 632:
								txt_title.setText(getString(R.string.Entertainment));
								break;
								case 631: txt_title.setText(getString(R.string.Entertainment));
									break;
									case 630:
										txt_title.setText(getString(R.string.Activities));
										break;
										case 629: txt_title.setText(getString(R.string.Activities));
											break;
									case 637:
										txt_title.setText(getString(R.string.SightSeeing));
										break;
										case 638: txt_title.setText(getString(R.string.SightSeeing));
											break;
											case 589:
												txt_title.setText(getString(R.string.ThingsYouShouldKnow));
												txt_title.setTextSize(18);
												txt_title.setTextColor(getResources().getColor(R.color.bink_title));
												rel_header.setBackgroundResource(R.drawable.header_bink);
												break;
												case 590: txt_title.setText(getString(R.string.ThingsYouShouldKnow));
												txt_title.setTextSize(18);
												txt_title.setTextColor(getResources().getColor(R.color.bink_title));
												rel_header.setBackgroundResource(R.drawable.header_bink);
													break;
											case 691:
												txt_title.setText(getString(R.string.NaturalLandmarks));
												break;
												case 692: txt_title.setText(getString(R.string.NaturalLandmarks));
													break;
												case 721:
													txt_title.setText(getString(R.string.TourOperators));
													txt_title.setTextColor(getResources().getColor(R.color.orange_title));
													rel_header.setBackgroundResource(R.drawable.header_orange);
													break;
													case 722: txt_title.setText(getString(R.string.TourOperators));
													txt_title.setTextColor(getResources().getColor(R.color.orange_title));
													rel_header.setBackgroundResource(R.drawable.header_orange);

														break;
				}
				list = (ListView) findViewById(R.id.myListView);
				img_menu=(ImageButton)findViewById(R.id.img_menu);
				img_menu.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						ShowMenu();
					}
				});
				// A "Title" extra replaces any title chosen by the switch and hides the split
				// image and the menu button.
				if (getIntent().hasExtra("Title")){
					txt_title.setText(extras.getString("Title"));
					ImageView img_split=(ImageView) findViewById(R.id.img_split);
					img_split.setVisibility(View.GONE);
					img_menu.setVisibility(View.GONE);
				}
				
				
					// getActiveNetworkInfo returns null when there is no active network; in that
					// case, or when not connected, a toast is shown and the list stays empty.
					ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE); 
					NetworkInfo info = cm.getActiveNetworkInfo(); 
							if (info != null) { 
								if (info.isConnected()) { 
									GetData();
								} else { 
									Toast.makeText(ActivitiesList.this, "No connection", Toast.LENGTH_LONG).show();
								} 
							} else { 
							Toast.makeText(ActivitiesList.this, "No connection", Toast.LENGTH_LONG).show();
							} 
				
			}
	}
	
	/**
	 * Loads the page list for the current ID from the web service
	 * and fills the list view with it.
	 */
	public void GetData(){
		// A fresh myList is created on each call, so a reload replaces the rows instead of
		// appending to them.
		client=new AsyncHttpClient();
			startProgress();
			myList = new ArrayList<HashMap<String, String>>();
		 client.post("http://visit.qatartourism.gov.qa/Request/Getpagecontentlist.ashx?ID="+ID, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						try
						{	

							JSONObject json_main = new JSONObject(response);
							// The reply must have the shape {"Pages":{"PageItem":...}}; a missing
							// "Pages" throws and is caught below.
							JSONObject json=json_main.getJSONObject("Pages");
							// "PageItem" is an array for several items and an object for a single one
							if(json.optJSONArray("PageItem")!=null){
							JSONArray PagessList = json.getJSONArray("PageItem");

							for(int i = 0; i < PagessList.length(); i++){
								JSONObject c = PagessList.getJSONObject(i);
								// Every item needs all seven keys; a missing one throws
								// JSONException, which stops parsing, keeps the items already
								// added and skips the rest.
								String TabID=c.getString("TabID");
								String Title = c.getString("Title").trim();
								String IconFile = c.getString("IconFile");
								String Description = c.getString("Description");
								String ChildPagesServiceURL = c.getString("ChildPagesServiceURL");
								String ChildPagesIsDetail = c.getString("ChildPagesIsDetail");
								String ShareURL = c.getString("ShareURL");
	
									// The map keys repeat the JSON names; the click handler below
									// reads TabID, Title, ChildPagesIsDetail and ShareURL from
									// them.
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("TabID", TabID);
									map.put("Title", Title);
									map.put("IconFile", IconFile);
									map.put("Description", Description);
									map.put("ChildPagesServiceURL", ChildPagesServiceURL);
									map.put("ChildPagesIsDetail", ChildPagesIsDetail);
									map.put("ShareURL", ShareURL);
								
								myList.add(map);
							}
							}
							else
							{
							// Single-object form of PageItem, read field by field like an array
							// element.
							JSONObject c = json.getJSONObject("PageItem");
							String TabID=c.getString("TabID");
							String Title = c.getString("Title").trim();
							String IconFile = c.getString("IconFile");
							String Description = c.getString("Description");
							String ChildPagesServiceURL = c.getString("ChildPagesServiceURL");
							String ChildPagesIsDetail = c.getString("ChildPagesIsDetail");
							String ShareURL = c.getString("ShareURL");

								HashMap<String, String> map = new HashMap<String, String>();
								map.put("TabID", TabID);
								map.put("Title", Title);
								map.put("IconFile", IconFile);
								map.put("Description", Description);
								map.put("ChildPagesServiceURL", ChildPagesServiceURL);
								map.put("ChildPagesIsDetail", ChildPagesIsDetail);
								map.put("ShareURL", ShareURL);
							
							myList.add(map);
							
							}
							}
						catch (JSONException e)
						{
							// After a parse error the adaptor is still installed with whatever was
							// parsed, possibly no rows.
							e.printStackTrace();
						}
						// Only the itinerary IDs pass true to ImagAdaptor; both branches hand it
						// the same not_list instance.
						if(Integer.parseInt(ID)==697 || Integer.parseInt(ID)==698){
							Imageadaptor = new ImagAdaptor(ActivitiesList.this, myList, R.layout.list_item, 
									R.drawable.default_image,true,not_list);}
						else{
						Imageadaptor = new ImagAdaptor(ActivitiesList.this, 
			    				myList, R.layout.list_item, R.drawable.default_image,false,not_list);}
						list.setAdapter(Imageadaptor);
						list.setOnItemClickListener(new OnItemClickListener() {
							public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
								
								// The position indexes myList, the same list given to the adaptor.
								HashMap<String, String> ar = myList.get(position);
							// The test is an exact, case-sensitive match on "False" or "True"; any
							// other value makes the tap do nothing.
							if(ar.get("ChildPagesIsDetail").equals("False"))
							{
								// The child list gets ID, Title and Icon; colour extras are added
								// only for the itinerary and bink ID groups.
								Intent intent = new Intent(getApplicationContext(), ActivitiesList2.class);
								
								intent.putExtra("ID",ar.get("TabID") );
								intent.putExtra("Title", ar.get("Title"));
								intent.putExtra("Icon", String.valueOf(Icon));
								if(Integer.parseInt(ID)==697 || Integer.parseInt(ID)==698){
									intent.putExtra("HeaderBg", String.valueOf(R.drawable.header_orange));
									intent.putExtra("TextColor", String.valueOf(R.color.orange_title));
								}
								else if(Integer.parseInt(ID)==589 || Integer.parseInt(ID)==590 ||
										Integer.parseInt(ID)==667 || Integer.parseInt(ID)==668){
									intent.putExtra("HeaderBg", String.valueOf(R.drawable.header_bink));
									intent.putExtra("TextColor", String.valueOf(R.color.bink_title));	
									}
								startActivity(intent);
							
							}
							else if(ar.get("ChildPagesIsDetail").equals("True"))
							{
								// The details screen gets ShareURL but no Title; itinerary IDs
								// also send IsItineray="true".
								Intent intent = new Intent(getApplicationContext(), ActivityDetails.class);
								intent.putExtra("ID",ar.get("TabID") );
								intent.putExtra("Icon", String.valueOf(Icon));
								intent.putExtra("ShareURL", ar.get("ShareURL"));
								if(Integer.parseInt(ID)==697 || Integer.parseInt(ID)==698){
									
									intent.putExtra("HeaderBg", String.valueOf(R.drawable.header_orange));
									intent.putExtra("TextColor", String.valueOf(R.color.orange_title));
									intent.putExtra("IsItineray", "true");
								}
								else if(Integer.parseInt(ID)==721 || Integer.parseInt(ID)==722){
									
									intent.putExtra("HeaderBg", String.valueOf(R.drawable.header_orange));
									intent.putExtra("TextColor", String.valueOf(R.color.orange_title));
								}
								else if(Integer.parseInt(ID)==589 || Integer.parseInt(ID)==590 ||
										Integer.parseInt(ID)==667 || Integer.parseInt(ID)==668){
									
									intent.putExtra("HeaderBg", String.valueOf(R.drawable.header_bink));
									intent.putExtra("TextColor", String.valueOf(R.color.bink_title));
								
								}
								else if(!TextColor.equals("") && !HeaderBg.equals("")){
								
									intent.putExtra("HeaderBg",HeaderBg );
									intent.putExtra("TextColor",TextColor );
								
								}
								startActivity(intent);
							
							}
								
							}
						});
					// Reached after a caught JSONException too, so the progress indicator is
					// stopped on every successful response.
					stopProgress();
					}
					@Override
					public void onFailure(Throwable arg0, String arg1) {
					// On failure the list keeps its previous adapter, and no message is shown.
					super.onFailure(arg0, arg1);
					stopProgress();
					}
				 });
	}
	
	/**
	 * Toggles the Integer stored as the view's tag in the selection; a tag of another type throws
	 * ClassCastException, and a null tag throws on unboxing.
	 */
	public void addRemoveItinerary(View v){
		 		int num= (Integer) v.getTag();
			
				if(not_list.contains(num)){
					// Removal goes by index from indexOf because remove(int) removes by position,
					// not by value; passing num directly would delete the wrong entry.
					int remove_index=not_list.indexOf(num);
					if(remove_index!=-1)
						not_list.remove(remove_index);
					
				}
				else
					not_list.add(Integer.valueOf(num));
				
				 // Same format that onCreate reads: [12, 40] becomes "12,40", and an empty list
				 // becomes "", which onCreate skips.
				 String catIDStr=not_list.toString();
				 catIDStr=catIDStr.replace("[","");
				 catIDStr=catIDStr.replace("]","");
				 catIDStr=catIDStr.replace(" ","");
				 Editor prefsEditor = myPrefs.edit();
				 prefsEditor.putString("ItinerayString", catIDStr);
				 // commit writes synchronously, so the saved string is current before the list is
				 // redrawn.
				 prefsEditor.commit();
				// Redraws the rows so they show the changed selection.
				Imageadaptor.notifyDataSetChanged();
	}
	public static boolean isEmailValid(String email) {
 	    boolean isValid = false;
 	   
 	    String expression = "[a-zA-Z0-9._-]+@[a-z0-9-]+(\\.[a-z0-9-]+)*\\.[a-z]+";
 	    CharSequence inputStr = email;
 	   
 	    Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
 	    Matcher matcher = pattern.matcher(inputStr);
 	    if (matcher.matches()) {
 	        isValid = true;
 	    }
 	    return isValid;
 	}
	/**
	 * Starts Main, then lets the default handling finish this screen.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(getApplicationContext(), Main.class);
		startActivity(intent);
		super.onBackPressed();
	}

}
