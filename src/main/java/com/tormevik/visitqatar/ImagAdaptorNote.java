/*
 * Text-only row adapter that puts "NotificationContent" in txt_title and "SendingDate" in
 * txt_date, both exactly as the map holds them. It shows no pictures, so it needs no ImageLoader.
 * Rows are recycled and both texts are set on every call.
 */
package com.tormevik.visitqatar;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A notification row: its content and sending date.
 */
public class ImagAdaptorNote extends BaseAdapter {

	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater inflater;
	public int list_layout;

	public ImagAdaptorNote(Activity a, ArrayList<HashMap<String, String>> d, int mylayout, int deffault) {
		// The list is kept by reference, so notifications added to it appear after
		// notifyDataSetChanged.
		data = d;
		inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		list_layout = mylayout;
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

		TextView txt_note = (TextView) vi.findViewById(R.id.txt_title);
		TextView txt_date = (TextView) vi.findViewById(R.id.txt_date);
		txt_note.setText(hash.get("NotificationContent"));
		// The date string is shown as it is, without parsing or formatting.
		txt_date.setText(hash.get("SendingDate"));

		return vi;
	}
}
