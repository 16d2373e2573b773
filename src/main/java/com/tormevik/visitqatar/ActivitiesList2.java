/*
 * Shows a list of pages fetched from a web service for the page ID passed in the launching intent,
 * and styles the header from ID-specific cases or from colour extras. onCreate reads the extras
 * and preferences, sets up the header and the optional buttons, then calls GetData only when a
 * network is connected. GetData's success callback fills myList, builds ImagAdaptor and wires item
 * clicks that open either another ActivitiesList2 or ActivityDetails, carrying the header styling
 * forward. For IDs 697 and 698, not_list holds the selected item IDs; addRemoveItinerary toggles
 * and saves it, and the envelope button sends it by e-mail.
 */
package com.tormevik.visitqatar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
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

public class ActivitiesList2 extends BaseActivity{
	ImageButton img_menu;
	ImageView img_icon;
	TextView txt_title;
	RelativeLayout rel_header;
	SharedPreferences myPrefs;
	/**
	 * ID stays a string and is parsed with Integer.parseInt wherever a case is chosen. TextColor
	 * and HeaderBg hold resource IDs as decimal strings, and an empty string means the extra was
	 * not given.
	 */
	String ID="", TextColor="", HeaderBg="", lang,  ItinerayStr;
	/**
	 * Drawable resource ID from the "Icon" extra, passed on unchanged to every screen opened from
	 * this list.
	 */
	int Icon;
	/**
	 * Tags of the selected items, filled from preferences and toggled by addRemoveItinerary; this
	 * same list object is handed to ImagAdaptor.
	 */
	ArrayList<Integer> not_list;
	ImagAdaptor Imageadaptor;
	ListView list;
	/**
	 * Rebuilt on each GetData call; the item-click listener reads it by list position, so it must
	 * match the adapter's contents.
	 */
	ArrayList<HashMap<String, String>> myList;
	AsyncHttpClient client;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activities_list);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Preferences are loaded only on this extras path, and addRemoveItinerary depends on
			// myPrefs being set here.
			myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
			lang = myPrefs.getString("Language", "en");
			ItinerayStr = myPrefs.getString("ItinerayString", "");
			not_list = new ArrayList<Integer>();
			
			ID = extras.getString("ID");
			// The "Icon" extra must be present and numeric, or parseInt throws and the activity
			// fails to start.
			Icon = Integer.parseInt(extras.getString("Icon"));
			if(extras.containsKey("TextColor"))
				TextColor = extras.getString("TextColor");
			if(extras.containsKey("HeaderBg"))
				HeaderBg = extras.getString("HeaderBg");
			
			// Itinerary pages: restore the saved selection and allow sending it by e-mail
			if(Integer.parseInt(ID)==697  || Integer.parseInt(ID)==698){
				// The saved string is comma-separated, e.g. "12,40" becomes [12, 40]; an empty
				// string is skipped because splitting it yields one empty element that
				// Integer.valueOf cannot parse.
				if(!ItinerayStr.equals("")){
					String tempStr []=ItinerayStr.split(",");
					for(int i = 0; i<tempStr .length; i++)
						not_list.add(Integer.valueOf(tempStr [i].toString()));
				}
				ImageView image_env = (ImageView)findViewById(R.id.image_env);
				image_env.setVisibility(View.VISIBLE);
				image_env.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The e-mail dialog opens only when at least one item is selected;
						// otherwise a toast asks for a selection.
						if(not_list.size()!=0){
							final EditText input = new EditText(ActivitiesList2.this);
							new AlertDialog.Builder(ActivitiesList2.this)
							.setTitle("Enter your email")
							.setView(input)
							.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									String value = input.getText().toString(); 
									if(isEmailValid(value)){
										// ArrayList.toString gives "[12, 40]", which the
										// replacements turn into "12,40", the same format that is
										// kept in preferences.
										String catIDStr = not_list.toString().replace("[", "").replace("]", "").replace(" ", "");
										client = new AsyncHttpClient();
										startProgress();
										// The typed address and the ID list go straight into the
										// query string. Success shows a toast, while failure only
										// hides the progress indicator.
										client.post("http://www.qatartourism.gov.qa/Request/SendItinerary.ashx?mail="+value+"&ids="+catIDStr, new AsyncHttpResponseHandler() {
											@Override
											public void onSuccess(String response) {
												Toast.makeText(ActivitiesList2.this,"Your data has been successfully sent", Toast.LENGTH_LONG).show();
												stopProgress();
											}
											@Override
											public void onFailure(Throwable error, String content) {
												super.onFailure(error, content);
												stopProgress();
											}
										});
									}else
										Toast.makeText(ActivitiesList2.this,"Please enter a vaild email", Toast.LENGTH_SHORT).show();
								}
							})
							.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							}).show();
						}else
							Toast.makeText(ActivitiesList2.this, "Please select atleast on item to send the email.", Toast.LENGTH_LONG).show();
					}
				});
			}
			// Pages 633 and 634 also show a button that opens FindResturantTab.
			if(Integer.parseInt(ID)==633 || Integer.parseInt(ID)==634){
				ImageView image_resturant = (ImageView)findViewById(R.id.image_resturant);
				image_resturant.setVisibility(View.VISIBLE);
				image_resturant.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(), FindResturantTab.class);
						startActivity(intent);
					}
				});
			}
			txt_title = (TextView)findViewById(R.id.txt_title);
			img_icon = (ImageButton)findViewById(R.id.img_icon);
			img_icon.setBackgroundResource(Icon);
			rel_header = (RelativeLayout) findViewById(R.id.rel_header);
			// Styling from the extras is applied first, so the switch below overrides it for the
			// IDs it lists; for example, ID 697 is always orange whatever colours were passed.
			if(!HeaderBg.equals(""))
				rel_header.setBackgroundResource(Integer.parseInt(HeaderBg));
			if(!TextColor.equals(""))
				txt_title.setTextColor(getResources().getColor(Integer.parseInt(TextColor)));
			
			
			// IDs not listed here keep the layout's title and the extras styling, until the
			// "Title" extra below replaces the text.
			switch (Integer.parseInt(ID)) {
			case 589:
				txt_title.setText(getString(R.string.ThingsYouShouldKnow));
				txt_title.setTextSize(18);
				txt_title.setTextColor(getResources().getColor(R.color.bink_title));
				rel_header.setBackgroundResource(R.drawable.header_bink);
				break;
			case 590:
				txt_title.setText(getString(R.string.ThingsYouShouldKnow));
				txt_title.setTextSize(18);
				txt_title.setTextColor(getResources().getColor(R.color.bink_title));
				rel_header.setBackgroundResource(R.drawable.header_bink);
				break;
			case 629:
				txt_title.setText(getString(R.string.Activities));
				break;
			case 630:
				txt_title.setText(getString(R.string.Activities));
				break;
			case 631:
				txt_title.setText(getString(R.string.Entertainment));
				break;
			case 632:
				txt_title.setText(getString(R.string.Entertainment));
				break;
			case 633:
				txt_title.setText(getString(R.string.Dining));
				break;
			case 634:
				txt_title.setText(getString(R.string.Dining));
				break;
			case 635:
				txt_title.setText(getString(R.string.Shopping));
				break;
			case 636:
				txt_title.setText(getString(R.string.Shopping));
				break;
			case 637:
				txt_title.setText(getString(R.string.SightSeeing));
				break;
			case 638:
				txt_title.setText(getString(R.string.SightSeeing));
				break;
			case 667:
				txt_title.setText(getString(R.string.GettingAround));
				txt_title.setTextColor(getResources().getColor(R.color.bink_title));
				rel_header.setBackgroundResource(R.drawable.header_bink);
				break;
			case 668:
				txt_title.setText(getString(R.string.GettingAround));
				txt_title.setTextColor(getResources().getColor(R.color.bink_title));
				rel_header.setBackgroundResource(R.drawable.header_bink);
				break;
			case 691:
				txt_title.setText(getString(R.string.NaturalLandmarks));
				break;
			case 692:
				txt_title.setText(getString(R.string.NaturalLandmarks));
				break;
			case 697:
				txt_title.setText(getString(R.string.Itinerary));
				txt_title.setTextColor(getResources().getColor(R.color.orange_title));
				rel_header.setBackgroundResource(R.drawable.header_orange);
				break;
			case 698:
				txt_title.setText(getString(R.string.Itinerary));
				txt_title.setTextColor(getResources().getColor(R.color.orange_title));
				rel_header.setBackgroundResource(R.drawable.header_orange);
				break;
			case 721:
				txt_title.setText(getString(R.string.TourOperators));
				txt_title.setTextColor(getResources().getColor(R.color.orange_title));
				rel_header.setBackgroundResource(R.drawable.header_orange);
				break;
			case 722:
				txt_title.setText(getString(R.string.TourOperators));
				txt_title.setTextColor(getResources().getColor(R.color.orange_title));
				rel_header.setBackgroundResource(R.drawable.header_orange);
				break;
			}
			list = (ListView) findViewById(R.id.myListView);
			img_menu = (ImageButton)findViewById(R.id.img_menu);
			img_menu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ShowMenu();
				}
			});
			// Screens opened from a list item always receive "Title", so they show that title and
			// hide the split image and the menu button; top-level screens keep the menu.
			if(getIntent().hasExtra("Title")){
				txt_title.setText(extras.getString("Title"));
				ImageView img_split = (ImageView)findViewById(R.id.img_split);
				img_split.setVisibility(View.GONE);
				img_menu.setVisibility(View.GONE);
			}
			// getActiveNetworkInfo returns null when there is no network; both that case and a
			// network that is not connected show the same toast and load nothing.
			ConnectivityManager cm =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE); 
			NetworkInfo info = cm.getActiveNetworkInfo(); 
			if(info!=null){ 
				if(info.isConnected()){
					GetData();
				}else
					Toast.makeText(this, "No connection",Toast.LENGTH_LONG).show();
			}else
				Toast.makeText(this, "No connection",Toast.LENGTH_LONG).show();
		}
	}

	public void GetData(){
		client = new AsyncHttpClient();
		startProgress();
		myList = new ArrayList<HashMap<String, String>>();
		// The page ID goes in the query string, and the response is expected as JSON with a
		// "Pages" object.
		client.post("http://visit.qatartourism.gov.qa/Request/Getpagecontentlist.ashx"+"?ID="+ID, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json_main= new JSONObject(response);
					JSONObject json = json_main.getJSONObject("Pages");

					// "PageItem" arrives as an array when there are several items and as a single
					// object otherwise. optJSONArray returns null for the object form, which the
					// else branch reads, and both branches build the same seven-key map.
					if(json.optJSONArray("PageItem")!=null)
					{
						JSONArray PagessList = json.getJSONArray("PageItem");
						for(int i = 0; i< PagessList.length(); i++){
							JSONObject c = PagessList.getJSONObject(i);

							// getString throws JSONException when a key is missing, which jumps to
							// the catch; items already added stay in myList.
							String TabID = c.getString("TabID");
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
							map.put("Description",Description);
							map.put("ChildPagesServiceURL",ChildPagesServiceURL);
							map.put("ChildPagesIsDetail",ChildPagesIsDetail);
							map.put("ShareURL",ShareURL);

							myList.add(map);
						}
					}
					else
					{
						JSONObject c = json.getJSONObject("PageItem");
						
						String TabID = c.getString("TabID");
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
						map.put("Description",Description);
						map.put("ChildPagesServiceURL",ChildPagesServiceURL);
						map.put("ChildPagesIsDetail",ChildPagesIsDetail);
						map.put("ShareURL",ShareURL);

						myList.add(map);
					}
				} catch (JSONException e) {
					// After a parse error the adapter is still built from whatever items were
					// collected, which may be none, and the progress indicator is still stopped.
					e.printStackTrace();
				}
				// The boolean is true only for the itinerary IDs 697 and 698; not_list is passed
				// in both cases.
				if(Integer.parseInt(ID)==697 ||Integer.parseInt(ID)==698)
					Imageadaptor = new ImagAdaptor(ActivitiesList2.this, myList, R.layout.list_item,R.drawable.default_image, true, not_list);
				else
					Imageadaptor = new ImagAdaptor(ActivitiesList2.this, myList, R.layout.list_item,R.drawable.default_image, false, not_list);
				list.setAdapter(Imageadaptor);

				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, final View view,int position, long id) {
						HashMap<String, String> ar = myList.get(position);
						// The comparison is exact, so any value other than "False" (including
						// "false") opens the detail screen instead of a nested list.
						if(ar.get("ChildPagesIsDetail").equals("False")){
							Intent intent = new Intent(getApplicationContext(), ActivitiesList2.class);
							intent.putExtra("ID", ar.get("TabID"));
							intent.putExtra("Title", ar.get("Title"));
							// Icon is sent as a string because the receiving onCreate parses it
							// with Integer.parseInt.
							intent.putExtra("Icon", String.valueOf(Icon));
							// Nested lists get orange styling for itinerary parents and
							// header_bink styling for 589, 590, 667 and 668; other parents pass no
							// colours, so the child uses its own switch or the layout defaults.
							if(Integer.parseInt(ID)==697 ||Integer.parseInt(ID)==698){
								intent.putExtra("HeaderBg", String.valueOf(R.drawable.header_orange));
								intent.putExtra("TextColor", String.valueOf(R.color.orange_title));
							}else if(Integer.parseInt(ID)==589 ||Integer.parseInt(ID)==590||Integer.parseInt(ID)==667 ||Integer.parseInt(ID)==668){
								intent.putExtra("HeaderBg", String.valueOf(R.drawable.header_bink));
								intent.putExtra("TextColor", String.valueOf(R.color.bink_title));
							}
							startActivity(intent);
						}else{
							Intent intent = new Intent(getApplicationContext(), ActivityDetails.class);
							intent.putExtra("ID", ar.get("TabID"));
							intent.putExtra("Icon", String.valueOf(Icon));
							intent.putExtra("ShareURL", ar.get("ShareURL"));
							if(Integer.parseInt(ID)==697 ||Integer.parseInt(ID)==698){
								intent.putExtra("HeaderBg", String.valueOf(R.drawable.header_orange));
								intent.putExtra("TextColor", String.valueOf(R.color.orange_title));
								intent.putExtra("IsItineray", "true");
							}else if(Integer.parseInt(ID)==721 ||Integer.parseInt(ID)==722){
								intent.putExtra("HeaderBg", String.valueOf(R.drawable.header_orange));
								intent.putExtra("TextColor", String.valueOf(R.color.orange_title));
							}else if(Integer.parseInt(ID)==589 ||Integer.parseInt(ID)==590||Integer.parseInt(ID)==667 ||Integer.parseInt(ID)==668){
								intent.putExtra("HeaderBg", String.valueOf(R.drawable.header_bink));
								intent.putExtra("TextColor", String.valueOf(R.color.bink_title));
							}else if(!TextColor.equals("") && !HeaderBg.equals("")){
								intent.putExtra("HeaderBg", HeaderBg);
								intent.putExtra("TextColor", TextColor);
							}
							startActivity(intent);
						}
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
	 * Toggles the item whose Integer tag is on the clicked view: a present tag is removed and an
	 * absent one is added. The list is then saved and the adapter refreshed; for example, [12, 40]
	 * with tag 40 becomes [12] and is stored as "12".
	 */
	public void addRemoveItinerary (View v){
		int num = (Integer) v.getTag();
		if(not_list.contains(num)){
			int remove_index = -1;
			// The position is looked up first because List.remove(int) removes by index; passing
			// num directly would remove the element at that position instead of the value.
			remove_index = not_list.indexOf(num);
			if (remove_index != -1) {
				not_list.remove(remove_index);
			}
		}else
			not_list.add(Integer.valueOf(num));
		String catIDStr = not_list.toString().replace("[", "").replace("]", "").replace(" ", "");
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString("ItinerayString", catIDStr);
		// commit writes synchronously, so the saved selection is on disk before the list redraws.
		prefsEditor.commit();
		Imageadaptor.notifyDataSetChanged();
	}
	
	/**
	 * Accepts a local part of letters, digits, '.', '_' or '-', then '@', then dot-separated
	 * labels ending in a run of letters. CASE_INSENSITIVE lets capitals through in the domain too;
	 * an address without a dot after '@', or with '+' in the local part, fails.
	 */
	public static boolean isEmailValid(String email) {
        boolean isValid = false;

        String expression = "[a-zA-Z0-9._-]+@[a-z0-9-]+(\\.[a-z0-9-]+)*\\.[a-z]+";
        CharSequence inputStr = email;

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        // matches() requires the whole string to fit the pattern, so trailing spaces also make the
        // address invalid.
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }
}
