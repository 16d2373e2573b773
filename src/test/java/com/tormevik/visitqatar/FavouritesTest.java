/*
 * Tests favourites from start to finish. Three kinds of details screens are started with the
 * extras their lists pass, and each is added with its favourite button. The Favourites screen
 * opened from Main must then list them in the order added, reopen each one with the same extras,
 * follow the Arabic setting, and delete one row or all rows after confirmation, with the database
 * count matching the list each time.
 */
package com.tormevik.visitqatar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevik.visitqatar.database.DatabaseHandler;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FavouritesTest extends AppTestCase {

	/** Starts a details screen as its list does, waits for the server's answer and taps the favourite button. */
	static Activity addFavourite(Class<? extends Activity> type, String... extras) throws Exception {
		Intent intent = new Intent();
		// Extras come as name, value pairs, so the count must be even.
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		final Activity a = start(type, intent);
		// Waits until the button has a click listener, so the tap is not lost before the screen
		// has loaded its item.
		waitFor(() -> a.findViewById(R.id.img_fav).hasOnClickListeners());
		a.findViewById(R.id.img_fav).performClick();
		return a;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps a row and returns the intent it starts. */
	static Intent open(Favourites fav, ListView list, int position) {
		// Runs the list's item listener with the row laid out, then reads the intent that the
		// listener started from the activity's queue.
		list.performItemClick(row(list, position), position, position);
		return shadowOf(fav).getNextStartedActivity();
	}

	static void confirm(View button) {
		button.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Confirms the latest dialog's positive button, then idles the main looper so posted work
		// runs before the counts are checked.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void favouritesFromDetailsShowOpenAndDelete() throws Exception {
		String icon = String.valueOf(R.drawable.header_icons_activities);
		Activity details = addFavourite(ActivityDetails.class, "ID", "1001", "Icon", icon, "ShareURL", "http://share/1001");
		// The toast texts are compared with string resources, so the checks hold in any locale.
		assertEquals(details.getString(R.string.add_to_fav_mess), ShadowToast.getTextOfLatestToast());
		details.findViewById(R.id.img_fav).performClick();
		assertEquals(details.getString(R.string.item_alrady_exist_infav), ShadowToast.getTextOfLatestToast());
		// The hotel's distance, "2.5", must come back unchanged in its reopen intent below.
		addFavourite(HotelDetails.class, "ID", "301", "Name", "Al Bidda Grand Hotel", "Distance", "2.5");
		addFavourite(ResturantDetails.class, "ID", "401", "Name", "Al Majlis Grill", "Distance", "");

		Main main = start(Main.class, null);
		main.findViewById(R.id.txt_fav).performClick();
		Favourites fav = next(main, Favourites.class);
		ListView list = (ListView) fav.findViewById(R.id.myListView);
		// The rows keep the insertion order: activity, hotel, restaurant.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Desert Safari", text(row(list, 0), R.id.txt_title));
		assertEquals("Activity", text(row(list, 0), R.id.txt_type));
		assertEquals("Al Bidda Grand Hotel", text(row(list, 1), R.id.txt_title));
		assertEquals("Hotel", text(row(list, 1), R.id.txt_type));
		assertEquals("Restaurant", text(row(list, 2), R.id.txt_type));

		Intent i = open(fav, list, 0);
		assertEquals(ActivityDetails.class.getName(), i.getComponent().getClassName());
		assertEquals("1001", i.getStringExtra("ID"));
		assertEquals(icon, i.getStringExtra("Icon"));
		assertEquals("http://share/1001", i.getStringExtra("ShareURL"));
		i = open(fav, list, 1);
		assertEquals(HotelDetails.class.getName(), i.getComponent().getClassName());
		assertEquals("301", i.getStringExtra("ID"));
		assertEquals("Al Bidda Grand Hotel", i.getStringExtra("Name"));
		assertEquals("2.5", i.getStringExtra("Distance"));
		i = open(fav, list, 2);
		assertEquals(ResturantDetails.class.getName(), i.getComponent().getClassName());
		assertEquals("401", i.getStringExtra("ID"));
		assertEquals("Al Majlis Grill", i.getStringExtra("Name"));

		// Arabic: names and types in Arabic, and the hotel opens under its Arabic name.
		fav.getSharedPreferences("myPrefs", 0).edit().putString("Language", "ar").commit();
		// A separate Favourites is started for Arabic; the deletes below still act on the first
		// screen's list.
		Favourites favAr = start(Favourites.class, null);
		ListView listAr = (ListView) favAr.findViewById(R.id.myListView);
		assertEquals("البدع غراند", text(row(listAr, 1), R.id.txt_title));
		assertEquals("فندق", text(row(listAr, 1), R.id.txt_type));
		// In Arabic, the hotel reopens with its Arabic name as the Name extra instead of the name
		// it was added with.
		assertEquals("البدع غراند", open(favAr, listAr, 1).getStringExtra("Name"));

		// Deleting the hotel row moves the restaurant up to position 1, and both the list and the
		// database drop from 3 to 2.
		confirm(row(list, 1).findViewById(R.id.img_delete));
		assertEquals(fav.getString(R.string.Delete_item), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Restaurant", text(row(list, 1), R.id.txt_type));
		assertEquals(2, new DatabaseHandler(fav).getAllFavourites().size());

		// Delete-all empties the adapter and the stored favourites alike.
		confirm(fav.findViewById(R.id.img_deleteAll));
		assertEquals(fav.getString(R.string.Delete_All_items), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, new DatabaseHandler(fav).getAllFavourites().size());
	}
}
