/*
 * Reuses ImagAdaptorPhotos' fields and constructor but reads the "title" and "thumbnail_small"
 * keys of each map. The inherited lang is never consulted.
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
 * A video row of the feed: title and thumbnail (the feed has no Arabic titles).
 */
public class ImagAdaptorVideos extends ImagAdaptorPhotos {

	public ImagAdaptorVideos(Activity a, ArrayList<HashMap<String, String>> d, int mylayout, int deffault, String language) {
		super(a, d, mylayout, deffault, language);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(list_layout, parent, false);

		HashMap<String, String> hash = data.get(position);

		TextView title = (TextView) vi.findViewById(R.id.txt_title);
		ImageView thumb_image = (ImageView) vi.findViewById(R.id.img);

		title.setText(hash.get("title"));
		imageLoader.DisplayImage(hash.get("thumbnail_small"), thumb_image, defaultImg);

		return vi;
	}
}
