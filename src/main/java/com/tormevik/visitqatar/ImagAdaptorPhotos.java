/*
 * Album row adapter that shows AlbumNameAr or AlbumName, depending on lang, and the picture at
 * "AlbumCoverImagePath". The layout must contain txt_title and img. Fields are package-visible so
 * that ImagAdaptorVideos reuses data, inflater, imageLoader, list_layout and defaultImg with its
 * own keys.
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

/**
 * An album row: album name (Arabic name in Arabic) and cover picture.
 */
public class ImagAdaptorPhotos extends BaseAdapter {

	ArrayList<HashMap<String, String>> data;
	LayoutInflater inflater;
	public ImageLoader imageLoader;
	public int list_layout;
	public int defaultImg;
	String lang;

	public ImagAdaptorPhotos(Activity a, ArrayList<HashMap<String, String>> d, int mylayout, int deffault, String language) {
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

		HashMap<String, String> hash = data.get(position);

		TextView title = (TextView) vi.findViewById(R.id.txt_title);
		ImageView thumb_image = (ImageView) vi.findViewById(R.id.img);

		// Only the exact string "ar" picks the Arabic album name.
		if (lang.equals("ar")) {
			title.setText(hash.get("AlbumNameAr"));
		} else {
			title.setText(hash.get("AlbumName"));
		}
		// A recycled row shows defaultImg at once, or the cached cover, so the previous album's
		// cover never stays in it.
		imageLoader.DisplayImage(hash.get("AlbumCoverImagePath"), thumb_image, defaultImg);

		return vi;
	}
}
