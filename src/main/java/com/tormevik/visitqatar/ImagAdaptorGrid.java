/*
 * Grid adapter over a list of string maps that reads only the "ItemThumbPath" key of each entry.
 * The caller supplies the cell layout, which must contain an ImageView with the id GridItem, and
 * the placeholder drawable shown while a thumbnail downloads. Cells are recycled, and each call
 * asks the ImageLoader for the current entry's picture.
 */
package com.tormevik.visitqatar;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A grid cell with the thumbnail of an album item.
 */
public class ImagAdaptorGrid extends BaseAdapter {

	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater inflater;
	public ImageLoader imageLoader;
	public int list_layout;
	public int defaultImg;

	public ImagAdaptorGrid(Activity a, ArrayList<HashMap<String, String>> d, int mylayout, int deffault) {
		data = d;
		inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(a.getApplicationContext());
		list_layout = mylayout;
		defaultImg = deffault;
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

		ImageView thumb_image = (ImageView) vi.findViewById(R.id.GridItem);
		// DisplayImage records this URL for the view, so a download still pending for the cell's
		// previous position is not shown in it.
		imageLoader.DisplayImage(hash.get("ItemThumbPath"), thumb_image, defaultImg);

		return vi;
	}
}
