/*
 * Robolectric tests of the hotel finder: the tab group with its Nearby, By Rating and By name
 * tabs, the details screen, and how each reacts to location, network and language. The static
 * helpers drive the shadowed framework: tab starts a tab's activity and checks its target class,
 * locate and move feed last-known and live locations, offline removes the active network, and
 * touchBar and open act on the index bar and list rows. Most tests start FindHotelTab first and
 * reach a tab through tab. waitFor is used wherever a screen fills itself later.
 */
package com.tormevik.visitqatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HotelTest extends AppTestCase {

	/** Starts the activity of a tab (Robolectric doesn't) and makes it the group's current one. */
	static <T extends Activity> T tab(ActivityGroup group, String tag, Class<T> type) {
		TabHost host = (TabHost) group.findViewById(android.R.id.tabhost);
		// The tab's content is the intent registered in its TabSpec, so reading it from the shadow
		// lets the test start exactly what the tab would start.
		Intent intent = shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent();
		// Fails as soon as a tag maps to a different screen than the caller expects, before
		// anything is started.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T a = start(type, intent);
		shadowOf(group).setCurrentActivity(a);
		return a;
	}

	/** The device moves there: a location update for the provider the screens listen to. */
	static void move(double lat, double lng) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// An empty Criteria with enabledOnly false does not skip disabled providers, so a provider
		// name is found whether or not location is switched on.
		Location l = new Location(lm.getBestProvider(new Criteria(), false));
		l.setLatitude(lat);
		l.setLongitude(lng);
		// simulateLocation delivers the fix to registered listeners, unlike locate below, which
		// only stores a last-known value for screens that read it when they start.
		shadowOf(lm).simulateLocation(l);
	}

	/** No network: the screens load nothing. */
	static void offline() {
		// A null active network is how the screens see no connection; callers run this before
		// starting a screen so that its first load already sees it.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** The device's last known location, for every provider. */
	static void locate(double lat, double lng) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Every provider gets the same fix, so the result does not depend on which provider a
		// screen queries.
		for (String provider : lm.getAllProviders()) {
			Location l = new Location(provider);
			l.setLatitude(lat);
			l.setLongitude(lng);
			shadowOf(lm).setLastKnownLocation(provider, l);
		}
	}

	static String text(View parent, int id) {
		// A missing id or a view that is not a TextView throws here, which fails the calling test
		// at that point.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		// Searching from the decor view covers the whole window, headers included.
		return text(a.getWindow().getDecorView(), id);
	}

	/** The tab's indicator text. */
	static String tabText(ActivityGroup group, String tag) {
		// The indicator is the tab's custom view, and R.id.tabsText is its label inside it.
		return text(shadowOf(shadowOf((TabHost) group.findViewById(android.R.id.tabhost)).getSpecByTag(tag)).getIndicatorAsView(), R.id.tabsText);
	}

	/** The letter header of a By name row. */
	static String section(View row) {
		// The section holder's first child is the letter label; in the tests each of the five By
		// name rows has one.
		return ((TextView) ((ViewGroup) row.findViewById(R.id.section)).getChildAt(0)).getText().toString();
	}

	static int drawableOf(Drawable d) {
		// Robolectric records the resource a drawable was created from, so images are compared by
		// resource id rather than by pixels.
		return shadowOf(d).getCreatedFromResId();
	}

	/** The icon of a text view, side 0 left, 2 right. */
	static int icon(Activity a, int id, int side) {
		// getCompoundDrawables returns left, top, right and bottom, so side 0 is the left icon and
		// 2 the right one.
		return drawableOf(((TextView) a.findViewById(id)).getCompoundDrawables()[side]);
	}

	/** Touches the index bar at the middle of its index-th letter. */
	static void touchBar(SideBar bar, int index) {
		// Laying the bar out at 10 px per entry of bar.l fixes the geometry: entry i spans y from
		// i*10 to i*10+10.
		bar.layout(0, 0, 24, bar.l.length * 10);
		// The touch lands at x 5 and y index*10+5; for example index 19 gives y 195, the middle of
		// entry 19.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, index * 10 + 5, 0));
	}

	/**
	 * Returns the Nearby tab with distances measured from West Bay Inn's coordinates; the location
	 * is stored before FindHotelTab starts, so the first load already has it.
	 */
	static HotelNearBy nearby() throws Exception {
		locate(25.3200, 51.5300); // at West Bay Inn
		FindHotelTab group = start(FindHotelTab.class, null);
		HotelNearBy nearby = tab(group, "nearby", HotelNearBy.class);
		// Five rows is the full hotel list; another count means the load did not finish.
		assertEquals(5, listCount(nearby, R.id.myListView));
		return nearby;
	}

	/**
	 * Taps a row as a user would and returns the screen that tap started, as type.
	 */
	static <T extends Activity> T open(Activity from, int position, Class<T> type) {
		ListView list = (ListView) from.findViewById(R.id.myListView);
		// performItemClick needs the row view, its position and an id; 0 is passed because the
		// tests check the started screen's extras, not the id.
		list.performItemClick(row(list, position), position, 0);
		return next(from, type);
	}

	@Test
	public void findHotelOpensOnNearbySortedByDistance() throws Exception {
		FindHotelTab group = start(FindHotelTab.class, null);
		TabHost host = (TabHost) group.findViewById(android.R.id.tabhost);
		assertEquals("nearby", host.getCurrentTabTag());
		assertEquals("By Rating", tabText(group, "byRating"));
		// The locations icon leaves the group for the all-hotels map; the menu icon opens the
		// slide-out menu dialog holding R.id.list.
		group.findViewById(R.id.img_locations).performClick();
		assertEquals(AllMaps.class.getName(), shadowOf(group).getNextStartedActivity().getComponent().getClassName());
		group.findViewById(R.id.img_menu).performClick();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.list));

		HotelNearBy nearby = nearby();
		ListView list = (ListView) nearby.findViewById(R.id.myListView);
		// Expected order: the hotel without coordinates shows "--" and comes first, then the rest
		// by rising distance from West Bay Inn, which is 0 km from itself.
		String[][] rows = { { "Pearl Tower Suites", "--" }, { "West Bay Inn", "0 km" }, { "Al Bidda Grand Hotel", "1.94 km" },
				{ "Corniche Bay Hotel", "2.81 km" }, { "Souq Heritage Hotel", "3.55 km" } };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i][0], text(row(list, i), R.id.txt_title));
			assertEquals(rows[i][1], text(row(list, i), R.id.txt_distance));
		}
		// Row 2, Al Bidda Grand Hotel, shows the five-star image.
		assertEquals(R.drawable.stars5, drawableOf(((ImageView) row(list, 2).findViewById(R.id.img_stars)).getDrawable()));
		// Row 1 is West Bay Inn, whose details are requested with ID 304.
		assertEquals("304", open(nearby, 1, HotelDetails.class).getIntent().getStringExtra("ID"));

		// The device moves to Al Bidda Grand Hotel: the list is fetched again and measured from there.
		move(25.3050, 51.5200);
		// The new position is Al Bidda Grand Hotel's own, so after the refetch it takes row 1,
		// below the "--" row, at 0 km; waitFor covers the reload finishing later.
		waitFor(() -> text(row(list, 1), R.id.txt_title).equals("Al Bidda Grand Hotel"));
		assertEquals("0 km", text(row(list, 1), R.id.txt_distance));
	}

	@Test
	public void byRatingKeepsTheChosenStars() throws Exception {
		HotelStars stars = tab(start(FindHotelTab.class, null), "byRating", HotelStars.class);
		ListView list = (ListView) stars.findViewById(R.id.myListView);
		// The rating list fills later, so the test waits for all five rows before reading them.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		// Row 1 opens the five-star group, row 2 shares its rating and so has no header view at
		// all, and row 3 opens the four-star group.
		assertEquals("Stars 5", text(row(list, 1), R.id.message_item_when_header));
		assertEquals(null, row(list, 2).findViewById(R.id.message_item_when_header));
		assertEquals("Stars 4", text(row(list, 3), R.id.message_item_when_header));

		Spinner spinner = (Spinner) stars.findViewById(R.id.sp_genre);
		// Spinner index 3 is "3 Stars"; selecting it reloads the list with only that rating.
		assertEquals("3 Stars", spinner.getAdapter().getItem(3));
		spinner.setSelection(3);
		// Only Pearl Tower Suites has three stars, so one row remains and it carries its own
		// header.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("Stars 3", text(row(list, 0), R.id.message_item_when_header));
		assertEquals("Pearl Tower Suites", text(row(list, 0), R.id.txt_title));
		assertEquals("303", open(stars, 0, HotelDetails.class).getIntent().getStringExtra("ID"));
	}

	@Test
	public void offlineRatingAndNameScreensStayEmpty() throws Exception {
		// Called before the screens start, so neither of them loads anything.
		offline();
		HotelStars stars = start(HotelStars.class, null);
		Spinner spinner = (Spinner) stars.findViewById(R.id.sp_genre);
		spinner.setSelection(3);
		// Idling the main looper runs whatever the selection posted, so the zero count is checked
		// after the screen has reacted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((ListView) stars.findViewById(R.id.myListView)).getAdapter().getCount());
		HotelByNames byName = start(HotelByNames.class, null);
		((EditText) byName.findViewById(R.id.ed_search)).setText("BAY");
		// By name never gets an adapter without data, so the typed filter has nothing to act on
		// and the adapter stays null.
		assertEquals(null, ((ListView) byName.findViewById(R.id.myListView)).getAdapter());
	}

	@Test
	public void byNameHasLetterSectionsIndexBarAndSearch() throws Exception {
		FindHotelTab group = start(FindHotelTab.class, null);
		HotelByNames byName = tab(group, "byName", HotelByNames.class);
		ListView list = (ListView) byName.findViewById(R.id.myListView);
		assertEquals(5, listCount(byName, R.id.myListView));
		// Rows come in alphabetical order, and each shows its name's first letter as its section
		// header.
		String[] names = { "Al Bidda Grand Hotel", "Corniche Bay Hotel", "Pearl Tower Suites", "Souq Heritage Hotel", "West Bay Inn" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], text(row(list, i), R.id.txt_title));
			assertEquals(names[i].substring(0, 1), section(row(list, i)));
		}
		// The index is 'S' - 'A' + 1 = 19, which selects row 3, Souq Heritage Hotel, the first
		// name under S.
		touchBar((SideBar) byName.findViewById(R.id.sideBar), 'S' - 'A' + 1);
		assertEquals(3, list.getSelectedItemPosition());

		// On Nearby the header's search button shows the By name tab and opens its box; typing filters.
		TabHost host = (TabHost) group.findViewById(android.R.id.tabhost);
		// tab() started By name without switching the TabHost, so the group still shows Nearby.
		assertEquals("nearby", host.getCurrentTabTag());
		View box = byName.findViewById(R.id.rel_search);
		assertEquals(View.GONE, box.getVisibility());
		// The search icon sits in the group's header, not in the By name screen.
		group.findViewById(R.id.img_serach).performClick();
		assertEquals("byName", host.getCurrentTabTag());
		assertEquals(View.VISIBLE, box.getVisibility());
		// A row tapped before anything is typed opens from the full list.
		assertEquals("302", open(byName, 1, HotelDetails.class).getIntent().getStringExtra("ID"));
		shadowOf(byName).setCurrentFocus(byName.getWindow().getDecorView().findFocus());
		((EditText) byName.findViewById(R.id.ed_search)).setText("BAY");
		// "BAY" matches regardless of case: Corniche Bay Hotel and West Bay Inn remain, in that
		// order.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("West Bay Inn", text(row(list, 1), R.id.txt_title));
		// A second tap keeps the box and the filtered rows.
		group.findViewById(R.id.img_serach).performClick();
		assertEquals(View.VISIBLE, box.getVisibility());
		// Row 1 of the filtered list is West Bay Inn, ID 304, so the tap uses the filtered rows
		// rather than the full list.
		assertEquals("304", open(byName, 1, HotelDetails.class).getIntent().getStringExtra("ID"));
		// Cancel hides the box and brings back all five rows.
		byName.findViewById(R.id.img_cancel).performClick();
		assertEquals(View.GONE, box.getVisibility());
		assertEquals(5, list.getAdapter().getCount());
	}

	@Test
	public void arabicShowsArabicNamesAndBar() throws Exception {
		// The language is chosen through Settings before the group starts, so every screen below
		// is built in Arabic.
		start(Settings.class, null).findViewById(R.id.img_arabic).performClick();
		FindHotelTab group = start(FindHotelTab.class, null);
		assertEquals("الأقرب", tabText(group, "nearby"));
		HotelNearBy nearby = tab(group, "nearby", HotelNearBy.class);
		assertEquals(5, listCount(nearby, R.id.myListView));
		assertEquals("جناح برج اللؤلؤة", text(row((ListView) nearby.findViewById(R.id.myListView), 0), R.id.txt_title));
		// The device's position is unknown: no hotel gets a distance.
		assertEquals("--", text(row((ListView) nearby.findViewById(R.id.myListView), 1), R.id.txt_distance));
		HotelByNames byName = tab(group, "byName", HotelByNames.class);
		ListView list = (ListView) byName.findViewById(R.id.myListView);
		assertEquals(5, listCount(byName, R.id.myListView));
		// The Latin index bar is hidden in Arabic; sideBarArabic takes its place.
		assertEquals(View.GONE, byName.findViewById(R.id.sideBar).getVisibility());
		assertEquals("البدع غراند", text(row(list, 0), R.id.txt_title));
		assertEquals("سوق التراث", text(row(list, 3), R.id.txt_title));
		// Entry 12 of the Arabic bar, touched at y 125, selects row 3, the Souq hotel's Arabic
		// name.
		touchBar((SideBarArabic) byName.findViewById(R.id.sideBarArabic), 12); // seen
		assertEquals(3, list.getSelectedItemPosition());
		HotelDetails details = open(byName, 3, HotelDetails.class);
		assertEquals("سوق التراث", details.getIntent().getStringExtra("Name"));
		// With no known position the Distance extra is empty rather than "--".
		assertEquals("", details.getIntent().getStringExtra("Distance"));

		waitFor(() -> text(details, R.id.txt_title).equals("سوق التراث"));
		assertEquals("مرافق لذوي الاحتياجات الخاصة", text(details, R.id.txt_WheelChair));
		// Here the wheelchair state is the left icon (side 0), whereas the English details screen
		// uses the right one (side 2); the "false" drawable means no wheelchair access.
		assertEquals(R.drawable.details_pages_wheelchair_false, icon(details, R.id.txt_WheelChair, 0));
	}

	@Test
	public void detailsShowTheHotelAndItsButtons() throws Exception {
		HotelNearBy nearby = nearby();
		// Row 2 is Al Bidda Grand Hotel, 1.94 km from West Bay Inn.
		HotelDetails details = open(nearby, 2, HotelDetails.class);
		waitFor(() -> text(details, R.id.txt_title).equals("Al Bidda Grand Hotel"));
		// The list's distance reaches the details screen unchanged.
		assertEquals("1.94 km", text(details, R.id.txt_distance));
		assertEquals(R.drawable.stars5, drawableOf(((ImageView) details.findViewById(R.id.img_stars)).getDrawable()));
		// Al Bidda has wheelchair access and meeting rooms, shown by the plain drawables rather
		// than the "false" ones.
		assertEquals(R.drawable.details_pages_wheelchair, icon(details, R.id.txt_WheelChair, 2));
		assertEquals(R.drawable.details_pages_metting, icon(details, R.id.txt_Meetings, 2));

		details.findViewById(R.id.img_phone).performClick();
		// The phone button starts a dial intent whose data is a tel: URI built from the hotel's
		// number.
		assertEquals("tel:+974 4400 3010", shadowOf(details).getNextStartedActivity().getDataString());
		details.findViewById(R.id.img_mail).performClick();
		// The mail button puts the hotel's address first in EXTRA_EMAIL.
		assertEquals("stay@albidda.example.qa", shadowOf(details).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		details.findViewById(R.id.img_map).performClick();
		// The map button passes coordinates as strings with four decimals, here 25.3050.
		assertEquals("25.3050", next(details, LocationMapActivity.class).getIntent().getStringExtra("Latitude"));
		details.findViewById(R.id.img_website).performClick();
		// The web site button passes the hotel's page as the ContactwebSite extra, not as the
		// intent's data.
		assertEquals("http://www.qatartourism.gov.qa/en/al-bidda-grand-hotel",
				shadowOf(details).getNextStartedActivity().getStringExtra("ContactwebSite"));
		details.findViewById(R.id.img_fav).performClick();
		// The first tap adds the hotel; a second tap on the same hotel is refused with a different
		// toast.
		assertEquals("Added to your favourites", ShadowToast.getTextOfLatestToast());
		details.findViewById(R.id.img_fav).performClick();
		assertEquals("This item is already in your favourites", ShadowToast.getTextOfLatestToast());

		// Without coordinates, web site or wheelchair access: no map or web button, "--", the "false" icon.
		HotelDetails other = open(nearby, 0, HotelDetails.class);
		waitFor(() -> text(other, R.id.txt_title).equals("Pearl Tower Suites"));
		assertEquals("--", text(other, R.id.txt_distance));
		// Mail stays visible: only the map and web site buttons depend on the missing data.
		assertEquals(View.VISIBLE, other.findViewById(R.id.img_mail).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.img_map).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.img_website).getVisibility());
		assertEquals(R.drawable.details_pages_wheelchair_false, icon(other, R.id.txt_WheelChair, 2));
	}
}
