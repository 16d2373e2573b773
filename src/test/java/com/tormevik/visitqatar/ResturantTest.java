/*
 * Drives the restaurant screens and checks them against the restaurant data the tests run with. It
 * covers the route from the home list into the find-restaurant tab group, the nearby, by-cuisine
 * and by-name tabs in English and Arabic, and the details screen with the intents its buttons
 * start. checkRows compares list rows column by column. nearby sets the device's position before
 * the group starts, so the distances shown are measured from there. Several steps wait, because
 * lists and details fill in after their screen is up.
 */
package com.tormevik.visitqatar;

import static com.tormevik.visitqatar.HotelTest.locate;
import static com.tormevik.visitqatar.HotelTest.move;
import static com.tormevik.visitqatar.HotelTest.offline;
import static com.tormevik.visitqatar.HotelTest.open;
import static com.tormevik.visitqatar.HotelTest.tab;
import static com.tormevik.visitqatar.HotelTest.text;
import static com.tormevik.visitqatar.HotelTest.touchBar;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ResturantTest extends AppTestCase {

	/**
	 * Column j of an expected row is compared with the j-th of title, cuisine and distance in list
	 * row i. A shorter expected row, as in the by-cuisine test, leaves its later columns
	 * unchecked. List rows beyond the table are not checked, so the Arabic test checks only its
	 * first two rows.
	 */
	static void checkRows(ListView list, String[][] rows) {
		for (int i = 0; i < rows.length; i++)
			for (int j = 0; j < rows[i].length; j++)
				assertEquals(rows[i][j], text(row(list, i), new int[] { R.id.txt_title, R.id.txt_cuisine, R.id.txt_distance }[j]));
	}

	/**
	 * Sets the location before the tab group starts, so the nearby tab measures from it. Callers
	 * get the tab with its four rows already counted and can index rows 0 to 3.
	 */
	static ResturantNearBy nearby() throws Exception {
		locate(25.3600, 51.5260); // at Zaatar Cafe
		ResturantNearBy nearby = tab(start(FindResturantTab.class, null), "nearby", ResturantNearBy.class);
		assertEquals(4, listCount(nearby, R.id.myListView));
		return nearby;
	}

	@Test
	public void findRestaurantOpensOnNearbySortedByDistance() throws Exception {
		Main main = start(Main.class, null);
		// The dining list is reached by clicking buttonC inside home row 0, and its intent carries
		// ID 633.
		row((ListView) main.findViewById(R.id.list), 0).findViewById(R.id.buttonC).performClick();
		ActivitiesList dining = next(main, ActivitiesList.class);
		assertEquals("633", dining.getIntent().getStringExtra("ID"));
		dining.findViewById(R.id.image_resturant).performClick();
		FindResturantTab group = next(dining, FindResturantTab.class);
		assertEquals("nearby", ((TabHost) group.findViewById(android.R.id.tabhost)).getCurrentTabTag());
		group.findViewById(R.id.img_locations).performClick();
		assertEquals(AllMapsResturants.class.getName(), shadowOf(group).getNextStartedActivity().getComponent().getClassName());

		ResturantNearBy nearby = nearby();
		// Sorted by distance, with the restaurant that has no distance ("--") ahead of the rest: 0
		// km for the place the device stands at, then 8.12 and 11.17 km.
		checkRows((ListView) nearby.findViewById(R.id.myListView), new String[][] { { "Corniche Fish House", "Seafood", "--" },
				{ "Zaatar Cafe", "Arabic", "0 km" }, { "Al Majlis Grill", "Arabic", "8.12 km" }, { "Bombay Spice", "Indian", "11.17 km" } });
		assertEquals("404", open(nearby, 1, ResturantDetails.class).getIntent().getStringExtra("ID"));

		// The device moves to Al Majlis Grill: the list is fetched again and measured from there.
		ListView list = (ListView) nearby.findViewById(R.id.myListView);
		move(25.2870, 51.5330);
		// The refetch finishes later, so the test waits until Al Majlis Grill has moved up to row
		// 1, right after the restaurant without a distance.
		waitFor(() -> text(row(list, 1), R.id.txt_title).equals("Al Majlis Grill"));
		// The distance is 0 km because the new position is Al Majlis Grill's own coordinates; the
		// details test expects the same 25.2870 latitude for its map.
		assertEquals("0 km", text(row(list, 1), R.id.txt_distance));
	}

	@Test
	public void byCuisineKeepsTheChosenCuisine() throws Exception {
		ResturantByCuisine byCuisine = tab(start(FindResturantTab.class, null), "byCuisine", ResturantByCuisine.class);
		ListView list = (ListView) byCuisine.findViewById(R.id.myListView);
		// With no cuisine chosen, all four restaurants are listed under cuisine headers, so the
		// Indian header sits on row 2 after the two Arabic rows.
		assertEquals(4, listCount(byCuisine, R.id.myListView));
		assertEquals("Indian", text(row(list, 2), R.id.message_item_when_header));
		Spinner spinner = (Spinner) byCuisine.findViewById(R.id.sp_genre);
		assertEquals("Choose the Cuisine", spinner.getAdapter().getItem(0));
		assertEquals("Arabic", spinner.getAdapter().getItem(1));
		spinner.setSelection(1);
		// The filtered list arrives later, so the test waits for the count to drop to the two
		// Arabic restaurants.
		waitFor(() -> list.getAdapter().getCount() == 2);
		checkRows(list, new String[][] { { "Al Majlis Grill", "Arabic" }, { "Zaatar Cafe", "Arabic" } });
		assertEquals("Arabic", text(row(list, 0), R.id.message_item_when_header));
		// Only the first row of a cuisine group has the header view at all, so the second row's
		// lookup gives null rather than a hidden view.
		assertEquals(null, row(list, 1).findViewById(R.id.message_item_when_header));
		Intent details = open(byCuisine, 1, ResturantDetails.class).getIntent();
		assertEquals("404", details.getStringExtra("ID"));
		assertEquals("", details.getStringExtra("Distance")); // the device's position is unknown
	}

	@Test
	public void byNameHasLetterSectionsIndexBarAndSearch() throws Exception {
		FindResturantTab group = start(FindResturantTab.class, null);
		ResturantByName byName = tab(group, "byName", ResturantByName.class);
		ListView list = (ListView) byName.findViewById(R.id.myListView);
		assertEquals(4, listCount(byName, R.id.myListView));
		String[] names = { "Al Majlis Grill", "Bombay Spice", "Corniche Fish House", "Zaatar Cafe" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], text(row(list, i), R.id.txt_title));
			assertEquals(names[i].substring(0, 1), HotelTest.section(row(list, i)));
		}
		// 26 is the bar index passed for Z. It selects row 3, Zaatar Cafe, the only name starting
		// with Z.
		touchBar((SideBar) byName.findViewById(R.id.sideBar), 'Z' - 'A' + 1);
		assertEquals(3, list.getSelectedItemPosition());

		TabHost host = (TabHost) group.findViewById(android.R.id.tabhost);
		View box = byName.findViewById(R.id.rel_search);
		group.findViewById(R.id.img_serach).performClick();
		assertEquals("byName", host.getCurrentTabTag());
		assertEquals(View.VISIBLE, box.getVisibility());
		shadowOf(byName).setCurrentFocus(byName.getWindow().getDecorView().findFocus());
		((EditText) byName.findViewById(R.id.ed_search)).setText("CAFE");
		// The search ignores case: "CAFE" leaves only Zaatar Cafe, which row 0 then opens with ID
		// 404.
		assertEquals(1, list.getAdapter().getCount());
		group.findViewById(R.id.img_serach).performClick();
		// A second tap on the search button keeps the box open. Only the cancel button hides it,
		// and that also brings back all four rows.
		assertEquals(View.VISIBLE, box.getVisibility());
		assertEquals("404", open(byName, 0, ResturantDetails.class).getIntent().getStringExtra("ID"));
		byName.findViewById(R.id.img_cancel).performClick();
		assertEquals(View.GONE, box.getVisibility());
		assertEquals(4, list.getAdapter().getCount());

		// Offline nothing loads, and typing finds nothing.
		offline();
		ResturantByName empty = start(ResturantByName.class, null);
		((EditText) empty.findViewById(R.id.ed_search)).setText("CAFE");
		// Nothing was loaded, so the list never got an adapter, and typing a search does not make
		// one.
		assertEquals(null, ((ListView) empty.findViewById(R.id.myListView)).getAdapter());
	}

	@Test
	public void arabicShowsArabicNamesAndBar() throws Exception {
		start(Settings.class, null).findViewById(R.id.img_arabic).performClick();
		FindResturantTab group = start(FindResturantTab.class, null);
		ResturantNearBy nearby = tab(group, "nearby", ResturantNearBy.class);
		assertEquals(4, listCount(nearby, R.id.myListView));
		// The device's position is unknown: no restaurant gets a distance.
		checkRows((ListView) nearby.findViewById(R.id.myListView), new String[][] { { "كوخ السمك", "مأكولات بحرية", "--" },
				{ "المجلس للمشاوي", "عربي", "--" } });
		ResturantByName byName = tab(group, "byName", ResturantByName.class);
		ListView list = (ListView) byName.findViewById(R.id.myListView);
		assertEquals(4, listCount(byName, R.id.myListView));
		assertEquals(View.GONE, byName.findViewById(R.id.sideBar).getVisibility());
		assertEquals("المجلس للمشاوي", text(row(list, 0), R.id.txt_title));
		touchBar((SideBarArabic) byName.findViewById(R.id.sideBarArabic), 22); // kaf
		// The kaf entry selects row 3, the fish house, whose Arabic name opens with that letter;
		// this is the row opened below.
		assertEquals(3, list.getSelectedItemPosition());
		// With no known position, the details intent carries an empty Distance, not the "--" the
		// list shows.
		assertEquals("", open(byName, 0, ResturantDetails.class).getIntent().getStringExtra("Distance"));
		ResturantDetails details = open(byName, 3, ResturantDetails.class);
		assertEquals("كوخ السمك", text(details, R.id.txt_title));
		// The title is checked at once, but the cuisine only after a wait because it fills in
		// later. The area is read once the cuisine is there.
		waitFor(() -> text(details, R.id.txt_cuisine).equals("مأكولات بحرية"));
		assertEquals("الكورنيش", text(details, R.id.txt_Area));
	}

	@Test
	public void detailsShowTheRestaurantAndItsMarks() throws Exception {
		ResturantNearBy nearby = nearby();
		ResturantDetails details = open(nearby, 2, ResturantDetails.class);
		assertEquals("Al Majlis Grill", text(details, R.id.txt_title));
		waitFor(() -> text(details, R.id.txt_cuisine).equals("Arabic"));
		ImageView picture = (ImageView) details.findViewById(R.id.img_main);
		waitFor(() -> HotelTest.drawableOf(picture.getDrawable()) == -1); // the server's picture, not a resource
		assertEquals("8.12 km", text(details, R.id.txt_distance));
		assertEquals("Souq Waqif", text(details, R.id.txt_Area));
		// The two arrays pair by index: parking, booking and take-away are shown for this
		// restaurant, and delivery is hidden.
		int[] marks = { R.id.rel_parking, R.id.rel_Booking, R.id.rel_Delivary, R.id.rel_talkAway };
		int[] shown = { View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE };
		for (int i = 0; i < marks.length; i++)
			assertEquals(shown[i], details.findViewById(marks[i]).getVisibility());

		details.findViewById(R.id.img_phone).performClick();
		assertEquals("tel:+974 4400 4010", shadowOf(details).getNextStartedActivity().getDataString());
		details.findViewById(R.id.img_mail).performClick();
		assertEquals("eat@majlis.example.qa", shadowOf(details).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		details.findViewById(R.id.img_map).performClick();
		assertEquals("25.2870", next(details, LocationMapActivity.class).getIntent().getStringExtra("Latitude"));
		details.findViewById(R.id.img_website).performClick();
		assertEquals("http://www.qatartourism.gov.qa/en/al-majlis-grill", next(details, WebSite.class).getIntent().getStringExtra("ContactwebSite"));
		details.findViewById(R.id.img_fav).performClick();
		// The first tap adds the restaurant; the second finds it already there. The toast text is
		// what tells the two cases apart.
		assertEquals("Added to your favourites", ShadowToast.getTextOfLatestToast());
		details.findViewById(R.id.img_fav).performClick();
		assertEquals("This item is already in your favourites", ShadowToast.getTextOfLatestToast());

		// No contacts or coordinates: no buttons, "--", and only the marks the data sets.
		ResturantDetails other = open(nearby, 0, ResturantDetails.class);
		waitFor(() -> text(other, R.id.txt_cuisine).equals("Seafood"));
		assertEquals("--", text(other, R.id.txt_distance));
		for (int id : new int[] { R.id.img_phone, R.id.img_mail, R.id.img_map, R.id.img_website, R.id.rel_Delivary, R.id.rel_talkAway })
			assertEquals(View.GONE, other.findViewById(id).getVisibility());
		// Parking stays visible while delivery and take-away are gone, so the marks come from this
		// restaurant's own data and not from the one opened before.
		assertEquals(View.VISIBLE, other.findViewById(R.id.rel_parking).getVisibility());
	}
}
