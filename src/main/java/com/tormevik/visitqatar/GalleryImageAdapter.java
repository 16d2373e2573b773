/*
 * Gives every position a new 150 by 100 pixel ImageView and never reuses convertView. Each view
 * shows the image_border background with 3 pixels of padding and the picture stretched by FIT_XY.
 * One ImageLoader per adapter shares its memory cache among the thumbnails, and default_image
 * shows until a download arrives.
 */
package com.tormevik.visitqatar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

/**
 * An ImageView per thumbnail URL for PhotoPreview's Gallery. Each starts with the border that
 * PhotoPreview gives the unselected ones.
 */
public class GalleryImageAdapter extends BaseAdapter {

	private Context context;
	private List<String> urls;
	private ImageLoader imageLoader;

	public GalleryImageAdapter(Context _context, List<String> _urls) {
		context = _context;
		// The list is kept as passed, not copied, so entries added to it show after
		// notifyDataSetChanged.
		urls = _urls;
		imageLoader = new ImageLoader(_context);
	}

	public int getCount() {
		return urls.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(context);
		// Gallery.LayoutParams is used because the parent is a Gallery. The sizes are raw pixels.
		imageView.setLayoutParams(new Gallery.LayoutParams(150, 100));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.image_border));
		imageView.setPadding(3, 3, 3, 3);
		imageLoader.DisplayImage(urls.get(position), imageView, R.drawable.default_image);
		return imageView;
	}
}
