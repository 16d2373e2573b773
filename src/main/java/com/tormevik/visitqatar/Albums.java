/*
 * Lists photo albums. onCreate reads the language preference and, only with a connected network,
 * GetData posts a request, turns each Album entry into a map of its six fields and binds the list
 * to ImagAdaptorPhotos. Tapping a row opens PhotosList with the row position and the whole raw
 * reply, so the chosen album is identified by its index in that same JSON.
 */
package com.tormevik.visitqatar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Albums extends BaseActivity {
	
	AsyncHttpClient client;
	ListView list;
	ImagAdaptorPhotos ImagAdaptorPhotos; 
    ArrayList<HashMap<String, String>> myList;
    SharedPreferences myPrefs;
    
    /**
     * Language code from preferences, "en" when unset; passed to the adapter to choose between
     * plain and Ar fields.
     */
    String lang;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Remove title bar
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.albums);	
		
		myPrefs = this.getSharedPreferences("myPrefs", MODE_PRIVATE);
        lang = myPrefs.getString("Language", "en");
        
        list = (ListView) findViewById(R.id.myListView);	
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

	 public void GetData(){
	    	client = new AsyncHttpClient();
	    	startProgress();  
	        // Recreated on each call so a repeated request does not append to old rows.
	        myList = new ArrayList<HashMap<String, String>>();
	        client.post("http://visit.qatartourism.gov.qa/Request/GetMediaGallery.ashx" , new AsyncHttpResponseHandler() {
	          	public void onSuccess(final String response) {
	    	          try {	    	          	
	    	        	JSONObject json_main = new JSONObject(response);
		   				  JSONObject json;
		   				  json = json_main.getJSONObject("MediaGalleryAlbums");
				   
		   				  JSONArray PagessList = json.getJSONArray("Album");
			          
		   				  // Rows are added in reply order, so list position i matches Album[i] in
		   				  // the response passed on to PhotosList.
		   				  for (int i = 0; i < PagessList.length(); i++) {
				            JSONObject c = PagessList.getJSONObject(i);
				            	            
				            String  AlbumID = c.getString("AlbumID");
				            String  AlbumName = c.getString("AlbumName");
				            String  AlbumNameAr = c.getString("AlbumNameAr");
				            String  AlbumDescription = c.getString("AlbumDescription");
				            String  AlbumDescriptionAr = c.getString("AlbumDescriptionAr");
				            String  AlbumCoverImagePath = c.getString("AlbumCoverImagePath");				            				            
				            
				            HashMap<String,String> map = new HashMap<String,String>();
				            map.put("AlbumID",AlbumID);
				            map.put("AlbumName",AlbumName);
				            map.put("AlbumNameAr",AlbumNameAr);
				            map.put("AlbumDescription",AlbumDescription);
				            map.put("AlbumDescriptionAr",AlbumDescriptionAr);
				            map.put("AlbumCoverImagePath",AlbumCoverImagePath); 			            
				            myList.add(map);   
				            
		                }
	    	          }catch(JSONException e){
	    	        	  e.printStackTrace();
	    	          }
	    	          
	    	          
	    	        // Built only after parsing, inside the callback, so the list is empty until
	    	        // the reply arrives.
	    	        ImagAdaptorPhotos=new ImagAdaptorPhotos(Albums.this,myList,R.layout.list_item, R.drawable.default_image,lang);
	                list.setAdapter(ImagAdaptorPhotos);   

	                list.setOnItemClickListener(new OnItemClickListener() {
	                	@Override
	                	public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {  
	                		Intent intent = new Intent(getApplicationContext(), PhotosList.class);
	                		// The position goes as decimal text, alongside the full response
	                		// string.
	                		intent.putExtra("position", String.valueOf(position));
	                		intent.putExtra("response", response);
	                		startActivity(intent);
	                	}
	                	
	                });	    	          
	    	          stopProgress();
	           }
	  	   
	  		   // On failure only the indicator is stopped; no adapter is set and no message is
	  		   // shown.
	  		   public void onFailure(Throwable arg0, String arg1) {
	  			   super.onFailure(arg0, arg1);
                   stopProgress();
	  		   }
	       });
	    }

}
