/*
 * Builds the list rows for hotel records using their Arabic names. It works like the English hotel
 * adapter, but it reads HotelNameAr for the title, for the header check and for letter lookup.
 * getView places a letter header where the first character differs from the row above. setSection
 * draws that header larger and right-aligned. getPositionForSection matches raw first characters
 * against a section code and returns the first matching row.
 */
package com.tormevik.visitqatar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class MyCustomAdapterArabic extends BaseAdapter implements SectionIndexer {

        /**
         * Rows in display order, held by reference. Headers appear once per letter only if the
         * rows are sorted by HotelNameAr, so that equal first characters sit next to each other.
         */
        private ArrayList<HashMap<String, String>> stringArray;

        private Context context;
        
        ImageLoaderNoResize ImageLoaderNoResize;

        public MyCustomAdapterArabic(Context _context, ArrayList<HashMap<String, String>> arr) {

        	stringArray = arr;
            context = _context;
            // A single loader serves every row's logo.
            ImageLoaderNoResize = new ImageLoaderNoResize(_context);
            
        }

        public int getCount() {
            return stringArray.size();
        }

        public Object getItem(int position) {
            return stringArray.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View v, ViewGroup parent) {


            // The cast needs an Activity context. A fresh row is inflated on each call, so
            // setSection always adds to an empty header.
            LayoutInflater inflate = ((Activity) context).getLayoutInflater();
            View view = inflate.inflate(R.layout.list_item_hotel_by_name, null);

            LinearLayout header = (LinearLayout) view.findViewById(R.id.section);

            HashMap<String, String> hash = new HashMap<String, String>();
            hash = stringArray.get(position);
            String label = hash.get("HotelNameAr");
            String label2 = hash.get("Distance");

            // HotelNameAr must be non-empty for every row. Upper-casing leaves characters that
            // have no case unchanged, so the comparison then works on the raw character.
            char firstChar = label.toUpperCase().charAt(0);
            char preFirstChar;
            if(position == 0)
            {
            	// Position 0 always opens a section.
            	setSection(header, label);
            }
            else
            {
            	HashMap<String, String> myPrevHash = new HashMap<String, String>();
    	        myPrevHash = stringArray.get(position -1);
    	        String preLabel = myPrevHash.get("HotelNameAr");
    	        preFirstChar = preLabel.toUpperCase().charAt(0);
            	
            	// show the letter header only where the first letter changes
            	if(firstChar != preFirstChar)
            	{
            		setSection(header, label);
            	}
            	else
            	{
            		header.setVisibility(View.GONE);
            	}	
            }
            
            TextView text = (TextView) view.findViewById(R.id.txt_title);
            text.setText(label);
            
            TextView text2 = (TextView) view.findViewById(R.id.txt_distance);
            text2.setText(label2);
            
            ImageView img  = (ImageView) view.findViewById(R.id.img);
            // Logo value and a default drawable are handed to the loader for this image view.
            ImageLoaderNoResize.DisplayImage(hash.get("HotelLogoImage"), img, R.drawable.default_image);
            
            ImageView img_stars  = (ImageView) view.findViewById(R.id.img_stars);
        	
        	// Star images exist only for "5" down to "2"; other values leave the layout's image,
        	// and a null StarRatingID throws.
        	if(hash.get("StarRatingID").equals("5"))
        	{
        		img_stars.setImageResource(R.drawable.stars5);
        	}
        	else if(hash.get("StarRatingID").equals("4"))
        	{
        		img_stars.setImageResource(R.drawable.stars4);
        	}
        	else if(hash.get("StarRatingID").equals("3"))
        	{
        		img_stars.setImageResource(R.drawable.stars3);
        	}
        	else if(hash.get("StarRatingID").equals("2"))
        	{
        		img_stars.setImageResource(R.drawable.stars2);
        	}
            
            return view;
        }

        /**
         * Header text is the first character as-is, not uppercased, at size 25 and right-aligned
         * with 60 pixels of right padding. MATCH_PARENT lets the text fill the header so the right
         * gravity places it at the right edge.
         */
        private void setSection(LinearLayout header, String label) {
            TextView text = new TextView(context);
            text.setTextColor(Color.WHITE);
            text.setText(label.substring(0, 1));
            text.setTextSize(25);
            text.setPadding(0, 0, 60, 0);
            text.setGravity(Gravity.RIGHT);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            text.setLayoutParams(lp);
            header.addView(text);

        }

        @Override
        public int getPositionForSection(int section) {
            // 35 is '#', which maps to the top of the list
            if(section != 35)
            {
            	
            	// Unlike getView, this compares the first character without toUpperCase. A
            	// lowercase Latin name would therefore match only a lowercase section code.
            	for (int i = 0; i < stringArray.size(); i++) 
            	{
                    HashMap<String, String> hash = new HashMap<String, String>();
                    hash = stringArray.get(i);
                    String l = hash.get("HotelNameAr");
                    char firstChar = l.charAt(0);
            		
        			if (firstChar == section) {

        				return i;
        			}
        		}
        		// Returned when no HotelNameAr begins with the section character.
        		return -1;
            }
            else
            {
            	return 0;
            }
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }

        @Override
        public Object[] getSections() {
            return null;
        }
    
}
