/*
 * Robolectric tests of the home screen, the slide-out menu, the language switch and the loading
 * overlay. BUTTONS and TARGETS describe the three-row button menu shared by the home list and the
 * menu dialog; checkMenu walks rows and then buttons in that order and skips hidden ones, so
 * TARGETS lists only the visible buttons in that same order. checkOverlay is reused for every
 * screen that shows the progress overlay, with the stop action passed in, so that destroying a
 * screen can be checked the same way as an explicit stop.
 */
package com.tormevik.visitqatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.TimerTask;

public class MainTest extends AppTestCase {

	/**
	 * Column order of a menu row; checkMenu visits the buttons in this order.
	 */
	static final int[] BUTTONS = { R.id.buttonA, R.id.buttonB, R.id.buttonC, R.id.buttonD, R.id.buttonE, R.id.buttonF };

	/** What each button of the three rows opens: the class, and the ID extra where one is sent. */
	static final Object[][] TARGETS = {
			{ ActivitiesList.class, "629" }, { ActivitiesList.class, "631" }, { ActivitiesList.class, "633" },
			{ ActivitiesList.class, "635" }, { ActivitiesList.class, "637" }, { ActivitiesList.class, "691" },
			{ ActivitiesList.class, "721" }, { ActivitiesList.class, "697" }, { BookFlight.class, null },
			{ BookFlight.class, null }, { FindHotelTab.class, null }, { FindResturantTab.class, null },
			{ ActivitiesList.class, "589" }, { Climate.class, null }, { ActivitiesList.class, "667" },
			{ GalleryTab.class, null }, { QatarMap.class, null } };

	/**
	 * Compares images by the resource they were created from, as in the hotel tests.
	 */
	static int drawableOf(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** Clicks every button of the menu list and checks the screen each one starts (and that a menu closes). */
	static void checkMenu(Activity activity, ListView list, Dialog menu) {
		// Index into TARGETS; it only advances on visible buttons.
		int target = 0;
		for (int position = 0; position < 3; position++) {
			View row = row(list, position);
			for (int button : BUTTONS) {
				View view = row.findViewById(button);
				// Hidden buttons open nothing, so skipping them keeps target in step with TARGETS.
				if (view.getVisibility() != View.VISIBLE)
					continue;
				view.performClick();
				// getNextStartedActivity consumes the intent, so each click's intent is checked on
				// its own.
				Intent intent = shadowOf(activity).getNextStartedActivity();
				assertEquals(((Class<?>) TARGETS[target][0]).getName(), intent.getComponent().getClassName());
				assertEquals(TARGETS[target][1], intent.getStringExtra("ID"));
				// A click in the menu dialog dismisses it; showing it again lets the next button
				// be clicked on a live dialog.
				if (menu != null) {
					assertFalse(menu.isShowing());
					menu.show();
				}
				target++;
			}
		}
		// Three rows of six buttons make 18, less the hidden buttonF of row 2, which gives 17.
		assertEquals(17, target);
	}

	@Test
	public void launcherShowsHomeScreen() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
		// The manifest must declare Main as this package's launcher activity.
		assertEquals(Main.class.getName(), found.get(0).activityInfo.name);

		Main main = start(Main.class, null);
		ListView list = (ListView) main.findViewById(R.id.list);
		assertEquals(3, list.getAdapter().getCount());
		View row = row(list, 0);
		assertEquals("Activities", ((TextView) row.findViewById(R.id.buttonA)).getText().toString());
		// Row 0 starts collapsed, and its toggle button expands it.
		assertEquals(View.GONE, row.findViewById(R.id.expandable).getVisibility());
		row.findViewById(R.id.expandable_toggle_button).performClick();
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.expandable).getVisibility());
		// Row 2 hides buttonF, which is why checkMenu counts 17.
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.buttonF).getVisibility());

		// The banner: the right arrow shows the next image, the left arrow the one before.
		ImageView banner = (ImageView) main.findViewById(R.id.img_banner);
		main.findViewById(R.id.img_right_arrow).performClick();
		main.findViewById(R.id.img_right_arrow).performClick();
		// Two right clicks reach image 2, and left from image 1 wraps around to image 5, so the
		// banner cycles through five images in both directions.
		assertEquals(R.drawable.slider_image_2, drawableOf(banner));
		main.findViewById(R.id.img_left_arrow).performClick();
		assertEquals(R.drawable.slider_image_1, drawableOf(banner));
		main.findViewById(R.id.img_left_arrow).performClick();
		assertEquals(R.drawable.slider_image_5, drawableOf(banner));

		main.findViewById(R.id.txt_setting).performClick();
		assertEquals(Settings.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.txt_fav).performClick();
		assertEquals(Favourites.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.txt_note).performClick();
		assertEquals(Notifications.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// The banner's timer goes with the screen: a cancelled Timer refuses new tasks.
		ActivityController<Main> closed = Robolectric.buildActivity(Main.class).setup().destroy();
		try {
			closed.get().bannerTimer.schedule(new TimerTask() {
				public void run() {
				}
			}, 1000);
			// Reaching fail means the timer still accepted work after the screen was destroyed.
			fail();
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void homeMenuButtonsOpenTheirScreens() {
		Main main = start(Main.class, null);
		checkMenu(main, (ListView) main.findViewById(R.id.list), null);
	}

	@Test
	public void backAsksExitAndYesGoesHome() {
		Main main = start(Main.class, null);
		main.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Back does not leave at once; it shows an "Exit" dialog first.
		assertEquals("Exit", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the click's posted work before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent home = shadowOf(main).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		// Yes sends the user to the home screen with a CATEGORY_HOME intent while Main itself
		// stays unfinished.
		assertFalse(main.isFinishing());
	}

	@Test
	public void slideOutMenuOpensScreensAndHome() {
		Settings settings = start(Settings.class, null);
		settings.findViewById(R.id.img_menu).performClick();
		// img_menu opens the slide-out menu as a dialog, which checkMenu gets so that it can check
		// each click closes it.
		Dialog menu = ShadowDialog.getLatestDialog();
		checkMenu(settings, (ListView) menu.findViewById(R.id.list), menu);
		menu.findViewById(R.id.btn_home).performClick();
		// The menu's home button returns to Main.
		assertEquals(Main.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		QatarMap map = start(QatarMap.class, null);
		map.findViewById(R.id.img_menu).performClick();
		menu = ShadowDialog.getLatestDialog();
		checkMenu(map, (ListView) menu.findViewById(R.id.list), menu);
	}

	@Test
	public void settingsSwitchesToArabicAndBack() {
		Settings settings = start(Settings.class, null);
		TextView title = (TextView) settings.findViewById(R.id.txt_title);
		assertTrue(((TextView) settings.findViewById(R.id.txt_version)).getText().toString().endsWith("1.0"));
		settings.findViewById(R.id.img_arabic).performClick();
		// The choice is stored under "Language" in the "myPrefs" preferences as "ar" or "en", and
		// the open Settings screen relabels itself at once.
		assertEquals("ar", settings.getSharedPreferences("myPrefs", 0).getString("Language", null));
		assertEquals("الإعدادات", title.getText().toString());

		Main main = start(Main.class, null);
		assertEquals("الإعدادات", ((TextView) main.findViewById(R.id.txt_setting)).getText().toString());
		View row = row((ListView) main.findViewById(R.id.list), 0);
		row.findViewById(R.id.buttonA).performClick();
		// A screen started after the switch is in Arabic too, and buttonA of row 0 then sends ID
		// 630 instead of 629.
		assertEquals("630", shadowOf(main).getNextStartedActivity().getStringExtra("ID"));

		settings.findViewById(R.id.img_english).performClick();
		assertEquals("en", settings.getSharedPreferences("myPrefs", 0).getString("Language", null));
		assertEquals("Settings", title.getText().toString());
	}

	/** Starts the overlay, sees its frames change, stops it, and sees them stay. */
	static Dialog checkOverlay(Runnable start, Runnable stop) throws Exception {
		start.run();
		Dialog overlay = ShadowDialog.getLatestDialog();
		final ImageView frame = (ImageView) overlay.findViewById(R.id.img_progressbar);
		// The overlay posts its frames later, so the test waits for the first one.
		waitFor(() -> frame.getDrawable() != null);
		final int first = drawableOf(frame);
		// The first frame must be one of the loading1 to loading5 drawables, checked as a range of
		// resource ids.
		assertTrue(first >= R.drawable.loading1 && first <= R.drawable.loading5);
		// Waiting for a different frame shows the animation is running.
		waitFor(() -> drawableOf(frame) != first);
		stop.run();
		// The short sleep and idle let a frame already queued when stopping land, so last is the
		// final frame.
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		int last = drawableOf(frame);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		// After 500 ms more the frame is unchanged, so nothing is still posting frames.
		assertEquals(last, drawableOf(frame));
		// Returned so callers can check whether the overlay is still showing.
		return overlay;
	}

	@Test
	public void progressOverlayCyclesItsFramesUntilStopped() throws Exception {
		Settings settings = start(Settings.class, null);
		// Stopping also dismisses the overlay, on Settings and on the hotel tab group alike.
		assertFalse(checkOverlay(settings::startProgress, settings::stopProgress).isShowing());
		FindHotelTab group = start(FindHotelTab.class, null);
		assertFalse(checkOverlay(group::startProgress, group::stopProgress).isShowing());
		// A screen that goes while loading takes its overlay's timer with it.
		ActivityController<Settings> leaving = Robolectric.buildActivity(Settings.class).setup();
		// Destroying the screen stops the frames as well; dismissal is not asserted in this case.
		checkOverlay(leaving.get()::startProgress, leaving::destroy);
	}
}
