/*
 * Checks the share menu on an Activities page's details screen, and the booking and climate web
 * screens. details opens a page from the home screen's Activities section through ContentTest.
 * share taps the share button, picks one of the menu's four entries and runs the main looper, so
 * the entry's work is done before the test looks. Facebook is checked through what the stub
 * recorded, email through the chooser intent and copy through the clipboard. Twitter is checked
 * through a full sign-in round trip and the tweets the server field keeps.
 */
package com.tormevik.visitqatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

public class ShareTest extends AppTestCase {

	/**
	 * The link of row 0's page, which every way of sharing that page carries.
	 */
	static final String SAFARI = "http://www.qatartourism.gov.qa/en/desert-safari";

	/** Opens the details of the Activities section's page at the given row, as the user does. */
	static ActivityDetails details(int position) throws Exception {
		ActivitiesList list = ContentTest.fromHome(ActivitiesList.class, 0, R.id.buttonA);
		ContentTest.tap(list, position);
		return next(list, ActivityDetails.class);
	}

	/** Taps the share button and the menu item of the given position. */
	static void share(Activity a, int position) {
		a.findViewById(R.id.image_share).performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = menu.getListView();
		// Entries by index: 0 Facebook, 1 Twitter, 2 Email, 3 copy, as the tests use them.
		assertEquals(4, items.getAdapter().getCount());
		shadowOf(items).performItemClick(position);
		// Without running the main looper, work the click posted would not be done when share
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void menuSharesByFacebookEmailAndCopy() throws Exception {
		ActivityDetails d = details(0);
		// The menu is opened by hand once to check its title and labels; each share call opens it
		// again.
		d.findViewById(R.id.image_share).performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Share", shadowOf(menu).getTitle().toString());
		assertEquals("Email", menu.getListView().getAdapter().getItem(2).toString());

		share(d, 0);
		assertEquals("stream.publish", d.fb.getLastAction());
		assertEquals(SAFARI, d.fb.getLastParameters().getString("link"));

		share(d, 2);
		Intent chooser = shadowOf(d).getNextStartedActivity();
		// Email goes through a chooser that wraps a message/rfc822 intent with the link as its
		// text.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", email.getType());
		assertEquals(SAFARI, email.getStringExtra(Intent.EXTRA_TEXT));

		share(d, 3);
		ClipboardManager clipboard = (ClipboardManager) d.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(SAFARI, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void twitterSignsInThenPostsAndRefusesRepeats() throws Exception {
		ActivityDetails d = details(0);
		share(d, 1);
		// The sign-in screen is not started at once by the click, hence the wait.
		waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
		Intent signIn = shadowOf(d).getNextStartedActivity();
		assertEquals(PrepareRequestTokenActivity.class.getName(), signIn.getComponent().getClassName());
		// setup runs PrepareRequestTokenActivity with the sign-in intent. The activity answers by
		// starting an ACTION_VIEW intent for a web page.
		ActivityController<PrepareRequestTokenActivity> controller = Robolectric.buildActivity(PrepareRequestTokenActivity.class, signIn).setup();
		PrepareRequestTokenActivity p = controller.get();
		waitFor(() -> shadowOf(p).peekNextStartedActivity() != null);
		Intent browser = shadowOf(p).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());

		// The user allows the app on Twitter's page, which redirects back to the app.
		HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
		// Redirects are not followed, so the Location header holds the callback URI. That URI is
		// handed back as a new intent, as a browser returning to the app would do.
		page.setInstanceFollowRedirects(false);
		String callback = page.getHeaderField("Location");
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));
		// Once the activity is finishing, the first page's link has been tweeted.
		waitFor(() -> p.isFinishing());
		assertTrue(server.tweets().contains(SAFARI));

		// Signed in now, another page's link is posted at once; the same link again is refused.
		ActivityDetails other = details(1);
		share(other, 1);
		waitFor(() -> "Tweet sent !".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.tweets().contains("http://www.qatartourism.gov.qa/en/dhow-cruise"));
		share(other, 1);
		waitFor(() -> "This tweet already sent before !".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void bookingAndClimatePagesLoadUnderTitleAndIcon() throws Exception {
		// Each row holds the home row, button, activity, title, header icon resource and the URL
		// the web view loads.
		Object[][] screens = {
				{ 1, R.id.buttonC, BookFlight.class, "Book Flight", R.drawable.header_icons_book_flight,
						"http://www.tourism.example/mobile-booking/booking.html" },
				{ 1, R.id.buttonD, BookFlight.class, "Book Holiday", R.drawable.header_icons_book_holiday,
						"http://www.tourism.example/mobile-booking/mon-formulaire.html" },
				{ 2, R.id.buttonB, Climate.class, "Climate", R.drawable.header_icons_climate,
						"http://portal.travel-board.example/qatarweather.aspx" } };
		for (Object[] s : screens) {
			@SuppressWarnings("unchecked")
			Activity a = ContentTest.fromHome((Class<Activity>) s[2], (Integer) s[0], (Integer) s[1]);
			assertEquals(s[3], ((TextView) a.findViewById(R.id.txt_title)).getText().toString());
			// The icon is matched by the resource its background drawable was created from.
			assertEquals(s[4], shadowOf(((ImageButton) a.findViewById(R.id.img_icon)).getBackground()).getCreatedFromResId());
			assertEquals(s[5], shadowOf((WebView) a.findViewById(R.id.wv_details)).getLastLoadedUrl());
		}
	}
}
