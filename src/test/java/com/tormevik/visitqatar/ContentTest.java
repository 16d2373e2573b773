/*
 * Robolectric tests of the content screens, driven from Main's menu rows through section lists,
 * sub-lists and details. They check texts, images, buttons, started intents and toasts against the
 * stub server's data. The itinerary tests follow the comma-separated id list that the screens keep
 * in the myPrefs preferences under ItinerayString, and the mail request the server records. The
 * Arabic cases write Language=ar to the same preferences before the next screen is started.
 */
package com.tormevik.visitqatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ContentTest extends AppTestCase {

	/** Starts Main and taps a button of its menu row, as the user does; returns the screen it opens. */
	static <T extends Activity> T fromHome(Class<T> type, int position, int button) {
		Main main = start(Main.class, null);
		// position picks the menu row and button picks the button inside it. The row is laid out
		// first so that its buttons exist as views.
		row((ListView) main.findViewById(R.id.list), position).findViewById(button).performClick();
		return next(main, type);
	}

	/** Waits for the list of the screen, then taps the given row. */
	static void tap(Activity a, int position) throws Exception {
		// listCount is called only for its wait, so the click lands after the adapter has been
		// set.
		listCount(a, R.id.myListView);
		shadowOf((ListView) a.findViewById(R.id.myListView)).performItemClick(position);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	static int drawableOf(ImageView view) {
		// Gives the resource id the drawable was built from; a value other than the default
		// image's id shows that a download has replaced the placeholder.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	static String itinerary(Activity a) {
		// Reads the same preferences the screens write, and gives null while nothing has been
		// saved.
		return a.getSharedPreferences("myPrefs", 0).getString("ItinerayString", null);
	}

	@Test
	public void sectionListsPagesAndOpensSubListOrDetails() throws Exception {
		// Row 0 with buttonA opens the Activities section, which has three entries in the test
		// data.
		ActivitiesList list = fromHome(ActivitiesList.class, 0, R.id.buttonA);
		assertEquals("Activities", text(list, R.id.txt_title));
		assertEquals(3, listCount(list, R.id.myListView));
		View row = row((ListView) list.findViewById(R.id.myListView), 2);
		assertEquals("Water Sports", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
		final ImageView icon = (ImageView) row.findViewById(R.id.img);
		// Row icons load asynchronously, so the test waits until the placeholder is gone.
		waitFor(() -> drawableOf(icon) != R.drawable.default_image);
		// Outside the itinerary section, rows hide their itinerary toggle.
		assertEquals(View.GONE, row.findViewById(R.id.image_itinerary).getVisibility());

		// Row 2 has entries under it and opens a sub-list; row 0, tapped further down, opens
		// details directly.
		tap(list, 2);
		ActivitiesList2 sub = next(list, ActivitiesList2.class);
		assertEquals("Water Sports", text(sub, R.id.txt_title));
		// A sub-list hides the menu icon.
		assertEquals(View.GONE, visibility(sub, R.id.img_menu));
		tap(sub, 0);
		ActivityDetails details = next(sub, ActivityDetails.class);
		waitFor(() -> text(details, R.id.txt_title).equals("Kayaking at Purple Island"));

		// The list activity is tapped again after the earlier screens were started; next() already
		// took the earlier intent from the shadow's queue, so this reads the new one.
		tap(list, 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(ActivityDetails.class.getName(), intent.getComponent().getClassName());
		// A details intent carries the entry's id and share link as string extras.
		assertEquals("1001", intent.getStringExtra("ID"));
		assertEquals("http://www.qatartourism.gov.qa/en/desert-safari", intent.getStringExtra("ShareURL"));
	}

	@Test
	public void detailsShowTheirDataAndButtons() throws Exception {
		ActivitiesList list = fromHome(ActivitiesList.class, 0, R.id.buttonA);
		tap(list, 0);
		ActivityDetails d = next(list, ActivityDetails.class);
		// Details come from the server, so each check first waits for the title to appear.
		waitFor(() -> text(d, R.id.txt_title).equals("Desert Safari"));
		assertEquals("Khor Al Adaid", text(d, R.id.txt_address));
		assertEquals("8:00 - 18:00", text(d, R.id.txt_workingHours));
		assertEquals("Tel. +974 4400 1001", text(d, R.id.txt_contactDetails));
		assertEquals("Visitor desk", text(d, R.id.txt_contactPerson));
		assertTrue(text(d, R.id.txt_desc).startsWith("Drive over the dunes"));
		final ImageView picture = (ImageView) d.findViewById(R.id.img_main);
		waitFor(() -> drawableOf(picture) != R.drawable.default_image_large);

		// The phone, mail, map and website buttons each start an intent built from the loaded
		// contact fields. The map intent passes coordinates and name as strings.
		d.findViewById(R.id.img_phone).performClick();
		assertEquals("tel:+974 4400 1001", shadowOf(d).getNextStartedActivity().getData().toString());
		d.findViewById(R.id.img_mail).performClick();
		assertEquals("safari@example.qa", shadowOf(d).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		d.findViewById(R.id.img_map).performClick();
		Intent map = shadowOf(d).getNextStartedActivity();
		assertEquals(LocationMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("24.6000", map.getStringExtra("Latitude"));
		assertEquals("51.3300", map.getStringExtra("Longitude"));
		assertEquals("Desert Safari", map.getStringExtra("LocationName"));
		d.findViewById(R.id.img_website).performClick();
		WebSite site = next(d, WebSite.class);
		assertEquals("Desert Safari", text(site, R.id.txt_title));
		assertEquals("http://www.qatartourism.gov.qa/en/desert-safari",
				shadowOf((WebView) site.findViewById(R.id.wv_details)).getLastLoadedUrl());

		// The second tap finds the item already stored and shows a different toast, which shows
		// that favourites persist between taps.
		d.findViewById(R.id.img_fav).performClick();
		assertEquals("Added to your favourites", ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.img_fav).performClick();
		assertEquals("This item is already in your favourites", ShadowToast.getTextOfLatestToast());

		// A page without contacts shows none of their buttons or rows.
		tap(list, 1);
		// Entry 1 has no contact data, so its contact buttons and contact row are GONE, while the
		// working-hours row stays visible.
		ActivityDetails bare = next(list, ActivityDetails.class);
		waitFor(() -> text(bare, R.id.txt_title).equals("Dhow Cruise"));
		for (int id : new int[] { R.id.img_phone, R.id.img_mail, R.id.img_map, R.id.img_website, R.id.rel_contactDetails })
			assertEquals(View.GONE, visibility(bare, id));
		assertEquals(View.VISIBLE, visibility(bare, R.id.rel_workingHours));

		// In Arabic, Main opens the Arabic section and the details show the Arabic texts.
		list.getSharedPreferences("myPrefs", 0).edit().putString("Language", "ar").commit();
		// A new Main is started after the preference change, and the same route now leads to the
		// Arabic entries.
		ActivitiesList ar = fromHome(ActivitiesList.class, 0, R.id.buttonA);
		tap(ar, 0);
		ActivityDetails arabic = next(ar, ActivityDetails.class);
		waitFor(() -> text(arabic, R.id.txt_title).equals("سفاري الصحراء"));
		assertEquals("خور العديد", text(arabic, R.id.txt_address));
	}

	@Test
	public void itineraryKeepsSelectionAndSendsIt() throws Exception {
		// Row 1 with buttonB is the itinerary section, which has two entries and shows the mail
		// and toggle icons.
		ActivitiesList list = fromHome(ActivitiesList.class, 1, R.id.buttonB);
		assertEquals("Itinerary", text(list, R.id.txt_title));
		assertEquals(2, listCount(list, R.id.myListView));
		ListView rows = (ListView) list.findViewById(R.id.myListView);

		// With nothing selected, the mail icon only shows a toast.
		list.findViewById(R.id.image_env).performClick();
		assertEquals("Please select atleast on item to send the email.", ShadowToast.getTextOfLatestToast());

		// Each toggle adds or removes its row's id: adding 1031 and then 1032 saves "1031,1032",
		// and removing 1031 leaves "1032". The icon shows add when a row is unselected and delete
		// when it is selected.
		row(rows, 0).findViewById(R.id.image_itinerary).performClick();
		row(rows, 1).findViewById(R.id.image_itinerary).performClick();
		assertEquals("1031,1032", itinerary(list));
		row(rows, 0).findViewById(R.id.image_itinerary).performClick();
		assertEquals("1032", itinerary(list));
		assertEquals(R.drawable.itinerary_add, drawableOf((ImageView) row(rows, 0).findViewById(R.id.image_itinerary)));
		assertEquals(R.drawable.itinerary_delete, drawableOf((ImageView) row(rows, 1).findViewById(R.id.image_itinerary)));

		// A rejected address only toasts. A valid one is sent to the server as mail and ids, the
		// ids being the saved list.
		sendTo(list, "not an address");
		assertEquals("Please enter a vaild email", ShadowToast.getTextOfLatestToast());
		sendTo(list, "me@mail.qatar-2022.qa");
		// The send is asynchronous, so the toast is awaited before the server's record is read.
		waitFor(() -> "Your data has been successfully sent".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.sentItineraries().contains("mail=me@mail.qatar-2022.qa&ids=1032"));

		// The details screen of a page toggles it too, and Back returns to the list as saved.
		tap(list, 0);
		ActivityDetails d = next(list, ActivityDetails.class);
		ImageView toggle = (ImageView) d.findViewById(R.id.image_itinerary);
		assertEquals(View.VISIBLE, toggle.getVisibility());
		toggle.performClick();
		// Adding from details appends to the end, giving "1032,1031", so the order follows when
		// items were selected.
		assertEquals("1032,1031", itinerary(d));
		assertEquals(R.drawable.itinerary_delete, drawableOf(toggle));
		toggle.performClick();
		assertEquals("1032", itinerary(d));
		// Back starts a new ActivitiesList, which rebuilds its toggle icons from the saved list:
		// row 0 shows add and row 1 shows delete.
		d.onBackPressed();
		ActivitiesList back = next(d, ActivitiesList.class);
		assertEquals(2, listCount(back, R.id.myListView));
		rows = (ListView) back.findViewById(R.id.myListView);
		assertEquals(R.drawable.itinerary_add, drawableOf((ImageView) row(rows, 0).findViewById(R.id.image_itinerary)));
		assertEquals(R.drawable.itinerary_delete, drawableOf((ImageView) row(rows, 1).findViewById(R.id.image_itinerary)));
	}

	@Test
	public void itinerarySubListKeepsSelectionWhenAnotherOpensAbove() throws Exception {
		// Started directly with the extras a list would pass, so this sub-list runs in itinerary
		// mode.
		ActivitiesList2 list = start(ActivitiesList2.class, new Intent().putExtra("ID", "697")
				.putExtra("Icon", String.valueOf(R.drawable.header_icons_trip_planner)));
		assertEquals(2, listCount(list, R.id.myListView));
		ListView rows = (ListView) list.findViewById(R.id.myListView);
		row(rows, 0).findViewById(R.id.image_itinerary).performClick();
		// A second sub-list opens on top between the two taps. The first one keeps its selection,
		// so both ids are saved and sent.
		start(ActivitiesList2.class, new Intent().putExtra("ID", "1003").putExtra("Title", "Water Sports")
				.putExtra("Icon", String.valueOf(R.drawable.header_icons_activities)));
		row(rows, 1).findViewById(R.id.image_itinerary).performClick();
		assertEquals("1031,1032", itinerary(list));
		sendTo(list, "me@mail.qatar-2022.qa");
		waitFor(() -> "Your data has been successfully sent".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.sentItineraries().contains("mail=me@mail.qatar-2022.qa&ids=1031,1032"));
	}

	/**
	 * Taps the mail icon, types the address into the dialog's EditText and confirms. Idling the
	 * looper then runs the work the click posted.
	 */
	static void sendTo(Activity list, String address) {
		list.findViewById(R.id.image_env).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(address);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void diningOpensRestaurantsAndUnknownSectionStaysEmpty() throws Exception {
		// Row 0 with buttonC is the dining section: it has one entry, no mail icon, and a
		// restaurant button that opens FindResturantTab.
		ActivitiesList dining = fromHome(ActivitiesList.class, 0, R.id.buttonC);
		assertEquals(1, listCount(dining, R.id.myListView));
		assertEquals(View.GONE, visibility(dining, R.id.image_env));
		dining.findViewById(R.id.image_resturant).performClick();
		next(dining, FindResturantTab.class);

		// An id missing from the test data gives an empty list; listCount still returns because
		// the adapter is set anyway.
		Intent intent = new Intent().putExtra("ID", "999").putExtra("Icon", String.valueOf(R.drawable.header_icons_activities));
		ActivitiesList unknown = start(ActivitiesList.class, intent);
		assertEquals(0, listCount(unknown, R.id.myListView));
	}
}
