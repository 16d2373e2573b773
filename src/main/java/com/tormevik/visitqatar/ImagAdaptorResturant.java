/*
 * Reuses ImagAdaptorHotel's constructor, fields and static showDistance, replacing only getView.
 * Its layout needs txt_cuisine where the hotel row has img_stars. The logo is read under
 * "HotelLogoImage", the same key hotel rows use, so restaurant maps must store it there.
 */
package com.tormevik.visitqatar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A row per restaurant: name and cuisine (Arabic ones in Arabic), logo and distance, as
 * ResturantByCuisine's adapter shows them.
 */
public class ImagAdaptorResturant extends ImagAdaptorHotel {

	public ImagAdaptorResturant(Activity a, ArrayList<HashMap<String, String>> d, int mylayout, int deffault, String language) {
		super(a, d, mylayout, deffault, language);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(list_layout, parent, false);

		TextView title = (TextView) vi.findViewById(R.id.txt_title);
		ImageView thumb_image = (ImageView) vi.findViewById(R.id.img);
		TextView txt_cuisine = (TextView) vi.findViewById(R.id.txt_cuisine);
		TextView txt_distance = (TextView) vi.findViewById(R.id.txt_distance);

		HashMap<String, String> hash = data.get(position);

		if (lang.equals("ar")) {
			title.setText(hash.get("ResturantNameAr"));
			txt_cuisine.setText(hash.get("CusineTypeNameAr"));
		} else {
			title.setText(hash.get("ResturantName"));
			txt_cuisine.setText(hash.get("CusineTypeName"));
		}
		imageLoader.DisplayImage(hash.get("HotelLogoImage"), thumb_image, defaultImg);
		// Formatted the same way as hotel distances: "" gives "--" and "0.5" gives "0.5 km".
		showDistance(txt_distance, hash.get("Distance"));

		return vi;
	}
}
