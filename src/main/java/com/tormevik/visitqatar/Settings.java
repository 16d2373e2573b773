/*
 * Lets the user switch the app language between English and Arabic. The choice is stored under
 * "Language" in the "myPrefs" preferences, which the other screens read, and the two image
 * backgrounds show which language is active. A switch also sets the locale in the app resources'
 * configuration and sets the three texts again, so they load in the new language. Back opens Main.
 */
package com.tormevik.visitqatar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

public class Settings extends BaseActivity {
	
	ImageView img_english;
	ImageView img_arabic;
	SharedPreferences myPrefs;
	String lang;
	
	String app_version = "";
	
	TextView txt_title;
	TextView txt_version;
	TextView txt_lang_not;
	
	Resources res;
	
	ImageButton img_menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.settings);
        
        // Defaults to "en" when nothing is stored.
        myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
        lang = myPrefs.getString("Language", "en");
        
        res = getResources();
        
        img_menu = (ImageButton)findViewById(R.id.img_menu);
        
        img_menu.setOnClickListener(new View.OnClickListener() {
	  		  public void onClick(View arg0) {
	  	        
	  			  ShowMenu();
	  		      
	  		  }
	    	  });
	    
        
        
        // If the package lookup fails, app_version stays "" and the version line shows only its
        // label.
        try {
			app_version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        
        txt_version = (TextView)findViewById(R.id.txt_version);
        
        img_english = (ImageView)findViewById(R.id.img_english);
        img_arabic = (ImageView)findViewById(R.id.img_arabic);
        
       
        
        
        // Backgrounds change here only when Arabic is stored; otherwise they stay as the layout
        // sets them.
        if(lang.equals("ar"))
        {
        	img_english.setBackgroundResource(R.drawable.settings_english_btn);
        	img_arabic.setBackgroundResource(R.drawable.settings_arabic_btn_active);
        	
        	
        }

	    txt_lang_not = (TextView)findViewById(R.id.txt_lang_not);
	    txt_title = (TextView)findViewById(R.id.txt_title);
        
		// At start only Arabic forces the resource locale; for English the current configuration
		// is kept. This runs before the texts below are set, so they load in Arabic.
		if(lang.equals("ar"))
		{
			String current = res.getConfiguration().locale.getLanguage();
			
			if (!current.equalsIgnoreCase(lang) && lang.length() > 0)
			{
				DisplayMetrics dm = res.getDisplayMetrics();
				Configuration conf = res.getConfiguration();
				conf.locale = new Locale(lang.toLowerCase());
				res.updateConfiguration(conf, dm);
			}
			
		}       
	    
	    txt_version.setText(getResources().getString(R.string.current_v) + " " + app_version);	    
	    txt_lang_not.setText(R.string.app_lang);
	    txt_title.setText(R.string.Settings);
	    
        img_english.setOnClickListener(new View.OnClickListener() {

  		  public void onClick(View arg0) {
  	        
  			  
  			// Read before anything changes, to tell whether the resources need a new locale.
  			String current = res.getConfiguration().locale.getLanguage();
  			
  			
  			
  			
  		  
  			  // Acts only when Arabic is the current choice. Pressing the already active button,
  			  // or having a stored value other than "en" or "ar", does nothing.
  			  if(lang.equals("ar"))
  			  {
  				  
  				  
  				img_english.setBackgroundResource(R.drawable.settings_english_btn_active);
  	        	img_arabic.setBackgroundResource(R.drawable.settings_arabic_btn);
  	        	
  	        	
  	        	
      	    	SharedPreferences.Editor prefsEditor = myPrefs.edit();
      	    	prefsEditor.putString("Language", "en");
  	        	// commit writes synchronously, so screens opened next read the new value.
  	        	prefsEditor.commit();
  	        	
  	        	lang = "en";
  	        	
  	        	// The texts are set again only when the resource locale actually changes.
  	        	if (!current.equalsIgnoreCase("en"))
				{
					DisplayMetrics dm = res.getDisplayMetrics();
					Configuration conf = res.getConfiguration();
					conf.locale = new Locale("en");
					res.updateConfiguration(conf, dm);
					
					txt_version.setText(getResources().getString(R.string.current_v) + " " + app_version);
					txt_lang_not.setText(R.string.app_lang);
			        txt_title.setText(R.string.Settings);
					
				}
  	        	

  	    	
  		     }
  		  }
    	  });
        
        img_arabic.setOnClickListener(new View.OnClickListener() {

    		  public void onClick(View v) {
    	        
    			  
    			  String current = res.getConfiguration().locale.getLanguage();
    	    	
    			  
    			  // Mirrors the English button: acts only when English is the current choice.
    			  if(lang.equals("en"))
    			  {
    			
    				img_english.setBackgroundResource(R.drawable.settings_english_btn);
      	        	img_arabic.setBackgroundResource(R.drawable.settings_arabic_btn_active);
      	        	
      	        	
      	        	
          	    	SharedPreferences.Editor prefsEditor = myPrefs.edit();
          	    	prefsEditor.putString("Language", "ar");
      	        	prefsEditor.commit();
      	        	
      	        	lang = "ar";
      	        	
      	        	if (!current.equalsIgnoreCase("ar"))
    				{
    					DisplayMetrics dm = res.getDisplayMetrics();
    					Configuration conf = res.getConfiguration();
    					conf.locale = new Locale("ar");
    					res.updateConfiguration(conf, dm);
    					
    					txt_version.setText(getResources().getString(R.string.current_v) + " " + app_version);
    					txt_lang_not.setText(R.string.app_lang);
    			        txt_title.setText(R.string.Settings);
    					
    				}	        

      	    	
    		     }
    		  }
      	  });	
    
	}
	
    @Override
    public void onBackPressed() {
    	
    	Intent myIntent = new Intent(getApplicationContext(), Main.class);
		startActivity(myIntent);    	
        
        super.onBackPressed();
    }    
	
	
}
