/*
 * Row adapter over string maps holding hotel fields. The caller's layout must contain txt_title,
 * img, img_stars and txt_distance. Fields are package-visible so ImagAdaptorResturant can reuse
 * data, inflater, imageLoader, list_layout, defaultImg and lang, as well as the static
 * showDistance. Every call sets the name, logo, distance and star image again, because rows are
 * recycled.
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A row per hotel: name (Arabic in Arabic), logo, stars and distance, as HotelStars' adapter
 * shows them.
 */
public class ImagAdaptorHotel extends BaseAdapter {

	ArrayList<HashMap<String, String>> data;
	LayoutInflater inflater;
	public ImageLoader imageLoader;
	public int list_layout;
	public int defaultImg;
	/**
	 * Only "ar" selects HotelNameAr; any other value shows HotelName.
	 */
	String lang;

	public ImagAdaptorHotel(Activity a, ArrayList<HashMap<String, String>> d, int mylayout, int deffault, String language) {
		data = d;
		inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(a.getApplicationContext());
		list_layout = mylayout;
		defaultImg = deffault;
		lang = language;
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
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(list_layout, parent, false);

		TextView title = (TextView) vi.findViewById(R.id.txt_title);
		ImageView thumb_image = (ImageView) vi.findViewById(R.id.img);
		ImageView img_stars = (ImageView) vi.findViewById(R.id.img_stars);
		TextView txt_distance = (TextView) vi.findViewById(R.id.txt_distance);

		HashMap<String, String> hash = data.get(position);

		if (lang.equals("ar")) {
			title.setText(hash.get("HotelNameAr"));
		} else {
			title.setText(hash.get("HotelName"));
		}
		imageLoader.DisplayImage(hash.get("HotelLogoImage"), thumb_image, defaultImg);

		// The map must hold a "Distance" entry: an empty string shows "--", and anything else is
		// parsed as a number.
		showDistance(txt_distance, hash.get("Distance"));

		// Rows are recycled, so ratings other than 2 to 5 get the layout's own image back.
		if (hash.get("StarRatingID").equals("5")) {
			img_stars.setImageResource(R.drawable.stars5);
		} else if (hash.get("StarRatingID").equals("4")) {
			img_stars.setImageResource(R.drawable.stars4);
		} else if (hash.get("StarRatingID").equals("3")) {
			img_stars.setImageResource(R.drawable.stars3);
		} else if (hash.get("StarRatingID").equals("2")) {
			img_stars.setImageResource(R.drawable.stars2);
		} else {
			img_stars.setImageResource(R.drawable.star1);
		}

		return vi;
	}

	/**
	 * "1.23 km", or "--" for a place without coordinates (an empty distance).
	 */
	static void showDistance(TextView txt_distance, String Distance) {
		if (Distance.equals("")) {
			txt_distance.setText("--");
		} else {
			// "#.##" keeps at most two decimals and drops trailing zeros, using the default
			// locale's symbols. For example, "1.2345" gives "1.23 km", "2.5" gives "2.5 km" and
			// "3.0" gives "3 km".
			DecimalFormat df = new DecimalFormat("#.##");
			// Non-empty text that is not a number makes parseDouble throw NumberFormatException.
			txt_distance.setText(df.format(Double.parseDouble(Distance)) + " km");
		}
	}
}
