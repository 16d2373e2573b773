/*
 * Supplies the contents of each map marker's info window by inflating map_popup and putting the
 * marker's title in it, while the map keeps drawing its own window frame and pointer around that
 * view.
 */
package com.tormevik.visitqatar;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.model.Marker;

/**
 * Info window of the app's map markers: the marker's title in layout map_popup, inside the
 * default window frame.
 */
class PopupAdapter implements InfoWindowAdapter {
	LayoutInflater inflater = null;

	PopupAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Returning null makes the map fall back to its default frame and then call
		// getInfoContents for the inner view.
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// A new view is inflated with no parent on every call, so nothing is shared between
		// markers.
		View popup = inflater.inflate(R.layout.map_popup, null);
		TextView title = (TextView) popup.findViewById(R.id.title);
		title.setText(marker.getTitle());
		return popup;
	}
}
