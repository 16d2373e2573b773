// Stand-in for Google Maps' MapFragment (not served): a platform Fragment with an empty view
// whose getMap() gives one recording GoogleMap.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(getActivity());
	}

	/**
	 * Never null here; the library's is null until its view is ready.
	 */
	public GoogleMap getMap() {
		return map;
	}
}
