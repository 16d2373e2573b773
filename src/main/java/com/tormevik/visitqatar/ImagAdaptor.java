/*
 * List adapter that shows a title and a loaded image for each map in its data, read from the keys
 * Title and IconFile. When built for an itinerary tab, it also shows an extra image on each row.
 * That image's picture depends on whether the row's TabID is in the ID list passed in.
 */
package com.tormevik.visitqatar;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class ImagAdaptor extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    ArrayList<Integer> MyID;
    /**
     * Static, so every instance shares it and each constructor reassigns it.
     */
    private static LayoutInflater inflater=null;
    public ImageLoader imageLoader;
    public int list_layout;
    public int defaultImg;
    public boolean isItineraryTab;

    public ImagAdaptor(Activity a, ArrayList<HashMap<String, String>> d,int mylayout,int deffault,boolean IsItinerary, ArrayList<Integer> ID) {
        
    	activity = a;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
        defaultImg=deffault;
        list_layout=mylayout;
        isItineraryTab = IsItinerary;
        MyID = ID;
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are. The title, the image and, in itinerary mode, the
        // extra image are set again on every call, so a reused row shows the current item.
        View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(list_layout, null);
 
        TextView title = (TextView)vi.findViewById(R.id.txt_title);
        ImageView thumb_image=(ImageView)vi.findViewById(R.id.img);
        
        
        HashMap<String, String> news = new HashMap<String, String>();
        news = data.get(position);
 
        title.setText(news.get("Title"));
        imageLoader.DisplayImage(news.get("IconFile"), thumb_image,defaultImg);
        
        if(isItineraryTab){
        	ImageView image_itinerary = (ImageView)vi.findViewById(R.id.image_itinerary);
        	image_itinerary.setVisibility(View.VISIBLE);
        	// TabID must be an integer string; the tag holds it on the view as an Integer.
        	image_itinerary.setTag(Integer.parseInt(news.get("TabID")));
        	
        	// contains compares Integer values by equality, so a row whose TabID is already in
        	// MyID gets the delete picture and every other row gets the add picture.
        	if(MyID.contains(Integer.parseInt(news.get("TabID")))){
        		image_itinerary.setImageDrawable(activity.getResources().getDrawable( R.drawable.itinerary_delete ));
        	}else{
        		image_itinerary.setImageDrawable(activity.getResources().getDrawable( R.drawable.itinerary_add ));
        	}
        }
                 
        
        return vi;
    }
	
}
