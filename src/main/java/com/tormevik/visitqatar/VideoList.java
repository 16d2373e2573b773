/*
 * Shows the videos of one YouTube playlist and opens a tapped one in VideoPreview. onCreate starts
 * fetchContent only when a network is connected. fetchContent reads the playlist feed as JSON in
 * the background and builds one map per entry with title, thumbnail URL, mobile link and shared
 * link. It then posts to the UI thread to set the adapter and click listener; the progress
 * indicator runs from onPreExecute to onPostExecute.
 */
package com.tormevik.visitqatar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoList extends BaseActivity{
	
	
	String lang;
	SharedPreferences myPrefs;
	ImagAdaptorVideos ImagAdaptorVideos;

	ArrayList<HashMap<String, String>> myList;
	ListView list;
	AsyncHttpClient client;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.albums);
        
        myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
	    lang = myPrefs.getString("Language", "en");
	    
	    list=(ListView)findViewById(R.id.myListView);
	    
	    ConnectivityManager connManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
	    // Without a connected network only a toast is shown and the list stays empty.
	    if (networkInfo != null)
	    {
	    	if( networkInfo.isConnected())
	    	{
		        // The "" argument is not read by doInBackground.
		        new fetchContent().execute( "" );
	    	}
	    	else
	    	{
				Toast toast = Toast.makeText(VideoList.this, "No connection", Toast.LENGTH_LONG);
				toast.show();	  	    		
	    	}
	    } 
	    else
	    {
			Toast toast = Toast.makeText(VideoList.this, "No connection", Toast.LENGTH_LONG);
			toast.show();
	    }
		
	}
	

	
	/**
	 * The String result is unused: doInBackground returns null and onPostExecute only stops
	 * progress.
	 */
	class fetchContent extends AsyncTask<String, String, String> 
	{

		  @Override
		  protected void onPreExecute() 
		  {
	
		    super.onPreExecute();
		    startProgress();
		    
		  }
	
		  @Override
		  protected String doInBackground(String... arg0) {

			  	// A fresh list each run. It is filled here off the UI thread and handed to the
			  	// adapter only in the posted Runnable below.
			  	myList = new ArrayList<HashMap<String, String>>();
		    	JSONParser jParser = new JSONParser();

		    			String temp = "";

		    			temp = "http://gdata.youtube.com/feeds/api/playlists/PLdOe-FWy_tWiiNPb4BUyEkAoJYYRyPfhm?v=2&alt=json";
		    			
		    			
		    			String readFeed = jParser.readJason(temp);
		    			JSONObject obj;
		    			JSONArray obj_arr;
		    			
		    			try {
		    				// Expected shape: feed.entry[], each entry with title.$t, a link array
		    				// and media$group.media$thumbnail. A missing key throws JSONException
		    				// and ends the loop, keeping the entries already added.
		    				obj = new JSONObject(readFeed);
		    	        	JSONObject json = obj.getJSONObject("feed");
		    				obj_arr = json.getJSONArray("entry");
		    				

		    				for (int i = 0; i < obj_arr.length(); i++) {


		    					
		    					
		    					JSONObject c = obj_arr.getJSONObject(i);

			        			JSONObject title_obj = c.getJSONObject("title");
			        			String title = title_obj.getString("$t");

			        			

		    					JSONArray link_arr = c.getJSONArray("link");
		    					
		    					String href = "";
		    					String sharedURL = "";
		    					
		    					// Scans every link; if several share a rel, the last one wins.
		    					// Each value stays "" when its rel is absent.
		    					for(int x = 0; x < link_arr.length(); x++)
		    					{
				        			JSONObject link_obj = link_arr.getJSONObject(x);
				        			
				        			String rel = link_obj.getString("rel");
				        			
				        			if(rel.equals("http://gdata.youtube.com/schemas/2007#mobile"))
				        			{
				        				href = link_obj.getString("href");
				        			}
				        			else if(rel.equals("alternate"))
				        			{
				        				sharedURL = link_obj.getString("href");
				        			}
		    					}
		    					
			        			JSONObject media_obj = c.getJSONObject("media$group");
			        			
			        			JSONArray  media_arr = media_obj.getJSONArray("media$thumbnail");
			        			
			        			// Index 1 is the second thumbnail; an entry with fewer than two
			        			// throws JSONException as above.
			        			JSONObject media_arr_obj = media_arr.getJSONObject(1);
			        			
			        			
			        			
			        			String url = media_arr_obj.getString("url");
			        			
			        			
			    				
			    			    
			    			    
			    			   Log.d ("href", "href: " + href);
			    			    
			    			   

		    					HashMap<String, String> map = new HashMap<String, String>();

		    					map.put("title", title);

	
		    					map.put("thumbnail_small", url);
		    					map.put("mobile_url", href);
		    					map.put("sharedURL",sharedURL);
	
		    					
		    					
		    					myList.add(map);
		    					

	
	
		    				}
		    			} catch (JSONException e) {
		    				
		    		        // onPostExecute still runs after this and stops progress again.
		    		        stopProgress();
		    				e.printStackTrace();
		    			}

		    	
		    	// Views must be changed on the UI thread, so the adapter is set through
		    	// runOnUiThread. This also runs after a parse error and shows whatever entries
		    	// were parsed.
		    	runOnUiThread(new Runnable() {
		    		  @Override
		    		  public void run() {
		    			  

								ImagAdaptorVideos = new ImagAdaptorVideos(VideoList.this, myList, R.layout.list_item, R.drawable.default_image, lang);

								list.setAdapter(ImagAdaptorVideos);
								
								
								list.setOnItemClickListener(new OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> arg0, View arg1,
											int position, long arg3) {
										
										HashMap<String, String> ar = myList.get(position);
										
										
										String loc = ar.get("mobile_url");
										
										// the video id is the "v" query parameter of the mobile link
										Uri u = Uri.parse(loc);
										// A link without a v parameter gives a null id.
										String temp = u.getQueryParameter("v");
										
										Log.d("temp******", "temp: " + temp);
										
										Intent myIntent = new Intent(VideoList.this, VideoPreview.class);
										myIntent.putExtra("title", ar.get("title"));
										myIntent.putExtra("id", temp);
										myIntent.putExtra("sharedURL", ar.get("sharedURL"));
										startActivity(myIntent);										
										
									}
						

								});								
		    		  }
		    	});		    	

		    	return null;
	
		  }
	
		  @Override
		  protected void onPostExecute(String args) 
		  {
		      stopProgress();
		  }  
	  }
}
