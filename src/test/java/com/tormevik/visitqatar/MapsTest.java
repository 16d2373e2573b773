/*
 * Robolectric tests of the map screens: the Qatar map from the home menu, the all-hotels and
 * all-restaurants maps, and a single hotel's location. Each map is the GoogleMap of the R.id.map
 * MapFragment: markers waits until the expected number of pins has been added, checkMarker
 * compares title and position to within 1e-9, and directions taps an info window and checks the
 * MapDirectionActivity it starts.
 */
package com.tormevik.visitqatar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;

import java.util.List;

public class MapsTest extends AppTestCase {

	static GoogleMap mapOf(Activity a) {
		// The tests read markers, camera and info window adapter from the map the fragment holds.
		return ((MapFragment) a.getFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	static List<Marker> markers(Activity a, int count) throws Exception {
		GoogleMap map = mapOf(a);
		// Pins are added after the data arrives, so the count is polled; a wrong count ends in
		// waitFor's timeout instead of a size mismatch.
		waitFor(() -> map.getMarkers().size() == count);
		return map.getMarkers();
	}

	/** Taps the marker's info window and checks the directions screen it opens. */
	static MapDirectionActivity directions(Activity a, Marker marker, String lat, String lng, String name) {
		mapOf(a).clickInfoWindow(marker);
		// Peeking leaves the intent queued, so next can still start it afterwards.
		Intent intent = shadowOf(a).peekNextStartedActivity();
		assertEquals(lat, intent.getStringExtra("Latitude"));
		assertEquals(lng, intent.getStringExtra("Longitude"));
		MapDirectionActivity d = next(a, MapDirectionActivity.class);
		assertEquals(name, ((TextView) d.findViewById(R.id.txt_title2)).getText().toString());
		return d;
	}

	static void checkMarker(Marker m, String title, double lat, double lng) {
		assertEquals(title, m.getTitle());
		assertEquals(lat, m.getPosition().latitude, 1e-9);
		assertEquals(lng, m.getPosition().longitude, 1e-9);
	}

	@Test
	public void qatarMapFromMenuPinsServerMarkersAndOpensDirections() throws Exception {
		Main main = start(Main.class, null);
		// Row 2's buttonE opens the Qatar map, the last entry of the home menu.
		row((ListView) main.findViewById(R.id.list), 2).findViewById(R.id.buttonE).performClick();
		QatarMap qatar = next(main, QatarMap.class);
		List<Marker> pins = markers(qatar, 3);
		checkMarker(pins.get(0), "Souq Waqif", 25.2867, 51.5333);
		checkMarker(pins.get(1), "Katara Cultural Village", 25.36, 51.526);
		checkMarker(pins.get(2), "Museum of Islamic Art", 25.295, 51.539);
		// Every pin uses the map_pin drawable as its icon.
		assertEquals(R.drawable.map_pin, pins.get(2).getIcon().resourceId);
		GoogleMap map = mapOf(qatar);
		// The camera centres on the first pin, Souq Waqif, at zoom 9.
		assertEquals(25.2867, map.getCamera().target.latitude, 1e-9);
		assertEquals(9f, map.getCamera().zoom, 0);
		// The custom info window shows the marker's title in R.id.title.
		View popup = map.getInfoWindowAdapter().getInfoContents(pins.get(1));
		assertEquals("Katara Cultural Village", ((TextView) popup.findViewById(R.id.title)).getText().toString());

		LocationManager lm = (LocationManager) qatar.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(lm.getBestProvider(new Criteria(), false));
		here.setLatitude(25.25);
		here.setLongitude(51.5);
		// Stored under the provider getBestProvider returns, so the directions screen finds it as
		// its starting point.
		shadowOf(lm).setLastKnownLocation(here.getProvider(), here);
		MapDirectionActivity d = directions(qatar, pins.get(1), "25.36", "51.526", "Katara Cultural Village");
		// saddr is the last known location and daddr the marker's position.
		assertEquals("http://maps.google.com/maps?saddr=25.25,51.5&daddr=25.36,51.526",
				shadowOf((WebView) d.findViewById(R.id.wv_directions)).getLastLoadedUrl());
	}

	@Test
	public void findHotelAndRestaurantLocationsMapEveryPlaceWithCoordinates() throws Exception {
		FindHotelTab hotels = start(FindHotelTab.class, null);
		hotels.findViewById(R.id.img_locations).performClick();
		AllMaps all = next(hotels, AllMaps.class);
		assertEquals("Hotels", ((TextView) all.findViewById(R.id.txt_title)).getText().toString());
		List<Marker> pins = markers(all, 4); // Pearl Tower Suites has no coordinates
		checkMarker(pins.get(0), "Al Bidda Grand Hotel", 25.305, 51.52);
		checkMarker(pins.get(3), "West Bay Inn", 25.32, 51.53);
		assertEquals(25.305, mapOf(all).getCamera().target.latitude, 1e-9); // the first with coordinates
		// The hotels map uses zoom 11, centred on the first hotel with coordinates.
		assertEquals(11f, mapOf(all).getCamera().zoom, 0);
		directions(all, pins.get(3), "25.32", "51.53", "West Bay Inn");

		FindResturantTab restaurants = start(FindResturantTab.class, null);
		restaurants.findViewById(R.id.img_locations).performClick();
		AllMapsResturants allR = next(restaurants, AllMapsResturants.class);
		pins = markers(allR, 3); // Corniche Fish House has no coordinates
		checkMarker(pins.get(0), "Al Majlis Grill", 25.287, 51.533);
		checkMarker(pins.get(2), "Zaatar Cafe", 25.36, 51.526);
		assertEquals(25.287, mapOf(allR).getCamera().target.latitude, 1e-9); // the first with coordinates
		directions(allR, pins.get(2), "25.36", "51.526", "Zaatar Cafe");
	}

	@Test
	public void detailsMapButtonShowsThePlace() throws Exception {
		HotelDetails details = start(HotelDetails.class, new Intent().putExtra("ID", "305").putExtra("Name", "Souq Heritage Hotel")
				.putExtra("Distance", "1.5"));
		View button = details.findViewById(R.id.img_map);
		// The button only becomes visible once the hotel's coordinates have loaded.
		waitFor(() -> button.getVisibility() == View.VISIBLE);
		button.performClick();
		LocationMapActivity place = next(details, LocationMapActivity.class);
		assertEquals("Souq Heritage Hotel", ((TextView) place.findViewById(R.id.txt_title)).getText().toString());
		List<Marker> pins = markers(place, 1);
		checkMarker(pins.get(0), "Souq Heritage Hotel", 25.288, 51.532);
		// A single place is shown at zoom 14, centred on its pin.
		assertEquals(14f, mapOf(place).getCamera().zoom, 0);
		assertEquals(51.532, mapOf(place).getCamera().target.longitude, 1e-9);
		// Here the extras carry the hotel's coordinates with four decimals as the details screen
		// holds them, unlike the shorter strings on the other maps.
		directions(place, pins.get(0), "25.2880", "51.5320", "Souq Heritage Hotel");
	}
}
