/*
 * Builds the app's home screen: an auto-rotating banner of five drawables, a three-row expandable
 * menu whose buttons open the other screens, and a top bar with Settings, Favourites and
 * Notifications. A Timer thread posts to a Handler every five seconds so that DrawBanner advances
 * the banner on the UI thread, and the arrow buttons step the same shared bannerIndex and restart
 * the timer. The saved "Language" preference switches the resource locale, the labels, the header
 * images and the content ids sent to lists. On each create it also registers with GCM and posts
 * the registration id to a server, and Back asks before leaving.
 */
package com.tormevik.visitqatar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Home activity; every piece of per-instance state below is read by both onCreate and the banner
 * and menu callbacks, so it is kept in fields.
 */
public class Main extends BaseActivity {

	// Global Variables
	TextView txt_setting, txt_fav, txt_note;
	ImageView img_left_arrow, img_right_arrow, img_banner;
	RelativeLayout rel_banner;
	/**
	 * bannerIndex is the image DrawBanner shows next, not the one on screen; bannerCount is set
	 * from bannerImages.length in LoadBanner.
	 */
	int bannerIndex = 0, bannerCount;
	/**
	 * A cancelled Timer cannot be rescheduled, so the arrow handlers replace this field with a new
	 * Timer instead of reusing it.
	 */
	Timer bannerTimer = new Timer();
	/**
	 * Both values are in milliseconds: the first automatic change comes 5 s after scheduling, then
	 * every 5 s.
	 */
	int delay = 5000;
	long period = 5000;

	boolean isBannerHandlerRemoved = false;
	/**
	 * Order here is the order the banner cycles through, and its length sets bannerCount.
	 */
	int bannerImages[] = { R.drawable.slider_image_1,
			R.drawable.slider_image_2, R.drawable.slider_image_3,
			R.drawable.slider_image_4, R.drawable.slider_image_5, };

	// App Languages
	SharedPreferences myPrefs;
	/**
	 * Read from the "Language" preference; "ar" selects Arabic resources, layout tweaks and
	 * content ids, and any other value uses the default ones.
	 */
	String lang;
	Resources res;
	// Send RegId
	AsyncHttpClient client;

	/**
	 * Stays empty unless the launching intent carries a "not_content" extra, in which case that
	 * text is shown in a dialog.
	 */
	String not_content = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.main);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			not_content = extras.getString("not_content");
		}

		// The null check is needed because getString returns null when the extras bundle exists
		// but has no "not_content" key.
		if (not_content != null && !not_content.equals("")) {
			// Alert Dialog
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					Main.this);
			alertDialogBuilder.setTitle("Visit Qatar Notifications");
			// setCancelable(false) means only the Ok button closes the dialog; Back and outside
			// taps do not.
			alertDialogBuilder.setMessage(not_content)
					.setCancelable(false)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});

			AlertDialog alertDialog = alertDialogBuilder.create();

			// show alert
			alertDialog.show();
		}

		txt_setting = (TextView) findViewById(R.id.txt_setting);
		txt_fav = (TextView) findViewById(R.id.txt_fav);
		txt_note = (TextView) findViewById(R.id.txt_note);

		// Same preference file and key must be used wherever the language choice is saved, or this
		// screen will always fall back to "en".
		myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
		lang = myPrefs.getString("Language", "en");
		res = getResources();
		if (lang.equals("ar")) {
			String current = res.getConfiguration().locale.getLanguage();
			// This replaces the resources' locale when the current locale's language code differs
			// from lang. Strings fetched after this point come from the updated configuration.
			if (!current.equalsIgnoreCase(lang) && lang.length() > 0) {
				DisplayMetrics dm = res.getDisplayMetrics();
				Configuration conf = res.getConfiguration();
				conf.locale = new Locale(lang.toLowerCase());
				res.updateConfiguration(conf, dm);
			}

			// These labels are set again in code because the layout was inflated before the locale
			// change above, so its text still came from the old configuration.
			txt_setting.setText(getString(R.string.Settings));
			txt_fav.setText(getString(R.string.Favourites));
			txt_note.setText(getString(R.string.Notifications));

			// In Arabic the icons go on the right side of the text, matching right-to-left
			// reading.
			txt_setting.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.settings_icon, 0);
			txt_fav.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.fav_icon, 0);
			txt_note.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.notification_icon, 0);
			txt_setting.setCompoundDrawablePadding(5);
			txt_fav.setCompoundDrawablePadding(5);
			txt_note.setCompoundDrawablePadding(5);

			LinearLayout lin_panel = (LinearLayout) findViewById(R.id.linear_panel);
			// The larger right padding makes room for the right-side icons added just above.
			lin_panel.setPadding(15, 15, 40, 15);
		}

		txt_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(),
						Settings.class);
				startActivity(intent);
			}
		});
		txt_fav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(),
						Favourites.class);
				startActivity(intent);
			}
		});
		txt_note.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(),
						Notifications.class);
				startActivity(intent);
			}
		});

		rel_banner = (RelativeLayout) findViewById(R.id.rel_banner);
		img_left_arrow = (ImageView) findViewById(R.id.img_left_arrow);
		img_right_arrow = (ImageView) findViewById(R.id.img_right_arrow);
		img_banner = (ImageView) findViewById(R.id.img_banner);

		// Must run after img_banner and both arrows are found, because LoadBanner wires the arrows
		// and the timer draws into img_banner.
		LoadBanner();

		// Expandable Listview
		String[] values = new String[] { "", "", "" };

		final ActionSlideExpandableListView list = (ActionSlideExpandableListView) findViewById(R.id.list);
		list.setAdapter(new MyAdapter(this, R.layout.expandable_list_item,
				values));

		// The listener is attached to the ids passed after it, buttonA to buttonF; position is the
		// list row and buttonview tells which of the six buttons was pressed.
		list.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {
			@Override
			public void onClick(View listView, View buttonview, int position) {
				// Row 0 and most of row 2 open ActivitiesList with an "ID" extra chosen by
				// language and an "Icon" extra holding a drawable resource id, both passed as
				// strings.
				switch (position) {
				case 0:
					if (buttonview.getId() == R.id.buttonA) {

						Intent intent = new Intent(getApplicationContext(),
								ActivitiesList.class);

						if (lang.equals("ar")) {

							intent.putExtra("ID", String.valueOf(630));
						} else {
							intent.putExtra("ID", String.valueOf(629));
						}
						intent.putExtra("Icon",
								String.valueOf(R.drawable.header_icons_activities));
						startActivity(intent);
					} else if (buttonview.getId() == R.id.buttonB) {

						Intent intent = new Intent(getApplicationContext(),
								ActivitiesList.class);

						if (lang.equals("ar")) {

							intent.putExtra("ID", String.valueOf(632));
						} else {
							intent.putExtra("ID", String.valueOf(631));
						}

						intent.putExtra("Icon", String
								.valueOf(R.drawable.header_icons_entertainment));
						startActivity(intent);
					} else if (buttonview.getId() == R.id.buttonC) {
						Intent intent = new Intent(getApplicationContext(),
								ActivitiesList.class);
						if (lang.equals("ar")) {

							intent.putExtra("ID", String.valueOf(634));
						} else {
							intent.putExtra("ID", String.valueOf(633));
						}

						intent.putExtra("Icon",
								String.valueOf(R.drawable.header_icons_dining));
						startActivity(intent);

					} else if (buttonview.getId() == R.id.buttonD) {

						Intent intent = new Intent(getApplicationContext(),
								ActivitiesList.class);

						if (lang.equals("ar")) {

							intent.putExtra("ID", String.valueOf(636));
						} else {
							intent.putExtra("ID", String.valueOf(635));
						}

						intent.putExtra("Icon",
								String.valueOf(R.drawable.header_icons_shopping));
						startActivity(intent);

					} else if (buttonview.getId() == R.id.buttonE) {

						Intent intent = new Intent(getApplicationContext(),
								ActivitiesList.class);
						if (lang.equals("ar")) {
							intent.putExtra("ID", String.valueOf(638));
						} else {
							intent.putExtra("ID", String.valueOf(637));
						}

						intent.putExtra("Icon", String
								.valueOf(R.drawable.header_icons_sight_seeing));
						startActivity(intent);

					} else if (buttonview.getId() == R.id.buttonF) {

						Intent intent = new Intent(getApplicationContext(),
								ActivitiesList.class);
						if (lang.equals("ar")) {

							intent.putExtra("ID", String.valueOf(692));
						} else {
							intent.putExtra("ID", String.valueOf(691));
						}

						intent.putExtra("Icon",
								String.valueOf(R.drawable.header_icons_natural));
						startActivity(intent);
					}

					break;
				case 1:
					if (buttonview.getId() == R.id.buttonA) {
						Intent intent = new Intent(getApplicationContext(),
								ActivitiesList.class);
						if (lang.equals("ar")) {

							intent.putExtra("ID", String.valueOf(722));
						} else {
							intent.putExtra("ID", String.valueOf(721));
						}

						intent.putExtra("Icon", String
								.valueOf(R.drawable.header_icons_tour_operators));
						startActivity(intent);
					} else if (buttonview.getId() == R.id.buttonB) {

						Intent intent = new Intent(getApplicationContext(),
								ActivitiesList.class);
						if (lang.equals("ar")) {

							intent.putExtra("ID", String.valueOf(698));
						} else {
							intent.putExtra("ID", String.valueOf(697));
						}

						intent.putExtra("Icon", String
								.valueOf(R.drawable.header_icons_trip_planner));
						startActivity(intent);

					} else if (buttonview.getId() == R.id.buttonC) {

						// BookFlight receives a title, a URL picked by language, and an icon,
						// instead of a content id.
						Intent intent = new Intent(getApplicationContext(),
								BookFlight.class);
						intent.putExtra("Title",
								String.valueOf(getString(R.string.BookFlight)));
						if (lang.equals("ar")) {

							intent.putExtra(
									"URL",
									String.valueOf("http://www.tourism.example/mobile-booking/ar-booking.html"));
						} else {
							intent.putExtra(
									"URL",
									String.valueOf("http://www.tourism.example/mobile-booking/booking.html"));
						}

						intent.putExtra("Icon", String
								.valueOf(R.drawable.header_icons_book_flight));
						startActivity(intent);

					} else if (buttonview.getId() == R.id.buttonD) {
						Intent intent = new Intent(getApplicationContext(),
								BookFlight.class);

						intent.putExtra("Title", String
								.valueOf(getString(R.string.BookHoliday)));

						if (lang.equals("ar")) {

							intent.putExtra(
									"URL",
									String.valueOf("http://www.tourism.example/mobile-booking/ar-mon-formulaire.html"));
						} else {
							intent.putExtra(
									"URL",
									String.valueOf("http://www.tourism.example/mobile-booking/mon-formulaire.html"));
						}

						intent.putExtra("Icon", String
								.valueOf(R.drawable.header_icons_book_holiday));
						startActivity(intent);

					} else if (buttonview.getId() == R.id.buttonE) {
						Intent intent = new Intent(getApplicationContext(),
								FindHotelTab.class);

						startActivity(intent);
					} else if (buttonview.getId() == R.id.buttonF) {

						Intent intent = new Intent(getApplicationContext(),
								FindResturantTab.class);
						startActivity(intent);
					}

					break;
				case 2:
					// Row 2 has no buttonF branch, which matches the adapter hiding buttonF in
					// that row.
					if (buttonview.getId() == R.id.buttonA) {

						Intent intent = new Intent(getApplicationContext(),
								ActivitiesList.class);
						if (lang.equals("ar")) {

							intent.putExtra("ID", String.valueOf(590));
						} else {
							intent.putExtra("ID", String.valueOf(589));
						}

						intent.putExtra("Icon", String
								.valueOf(R.drawable.header_icons_things_you_should_know));
						startActivity(intent);

					} else if (buttonview.getId() == R.id.buttonB) {

						Intent intent = new Intent(getApplicationContext(),
								Climate.class);
						startActivity(intent);

					} else if (buttonview.getId() == R.id.buttonC) {

						Intent intent = new Intent(getApplicationContext(),
								ActivitiesList.class);
						if (lang.equals("ar")) {

							intent.putExtra("ID", String.valueOf(668));
						} else {
							intent.putExtra("ID", String.valueOf(667));
						}

						intent.putExtra("Icon", String
								.valueOf(R.drawable.header_icons_getting_around));
						startActivity(intent);
					} else if (buttonview.getId() == R.id.buttonD) {

						Intent intent = new Intent(getApplicationContext(),
								GalleryTab.class);
						startActivity(intent);

					} else if (buttonview.getId() == R.id.buttonE) {

						Intent intent = new Intent(getApplicationContext(),
								QatarMap.class);
						startActivity(intent);
					}
					break;
				}

			}
		}, R.id.buttonA, R.id.buttonB, R.id.buttonC, R.id.buttonD,
				R.id.buttonE, R.id.buttonF);

		// GCM Start
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);

		final String regId = GCMRegistrar.getRegistrationId(this);

		// An empty registration id is how this code detects that the device is not yet registered;
		// register then completes asynchronously.
		if (regId.equals("")) {
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		} else {
			Log.v(Main.class.getName(), "Already registered: " + regId);
		}
		// Send Register id on server

		client = new AsyncHttpClient();
		// Runs on every onCreate with whatever regId was read above, with TID fixed at 3; both
		// callbacks only log the outcome.
		client.post(
				"http://www.tourism.example/Request/RegisterDevice.ashx?DID="
						+ regId + "&TID=3", new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						Log.d("sent", "DID sent:" + regId);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Log.d("sent", "DID failed");
					}
				});
	}

	/**
	 * Sets up the banner: a timer thread fires every period ms and posts mUpdateResults to
	 * mHandler, which was created on the UI thread, so DrawBanner always touches img_banner from
	 * the UI thread.
	 */
	private void LoadBanner() {
		bannerCount = bannerImages.length;

		// Banner
		final Handler mHandler = new Handler();
		// Create runnable for posting
		final Runnable mUpdateResults = new Runnable() {
			@Override
			public void run() {

				DrawBanner();

			}
		};
		// No image is drawn at once; the first one appears after delay ms, when the first timer
		// task fires.
		bannerTimer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				mHandler.post(mUpdateResults);
			}

		}, delay, period);

		img_left_arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// bannerIndex points at the next image, so step back two to show the previous one
				if (bannerIndex == 0) {

					// bannerIndex 0 means the last image is on screen, so with 5 images it jumps
					// to 3, and DrawBanner then shows image 3.
					bannerIndex = bannerCount - 2;
				} else {
					bannerIndex -= 2;
				}

				// Handles bannerIndex 1, where the first image is on screen: 1 - 2 = -1 becomes 4,
				// so the last image is shown next; it also covers bannerCount of 1, where 1 - 2
				// gives -1.
				if (bannerIndex < 0) {
					bannerIndex = bannerCount - 1;
				}

				DrawBanner();

				// Restarting the timer after a manual step gives a full 5 s before the next
				// automatic change, instead of a change soon after the tap.
				bannerTimer.cancel();
				bannerTimer.purge();

				bannerTimer = new Timer();
				bannerTimer.scheduleAtFixedRate(new TimerTask() {

					@Override
					public void run() {
						mHandler.post(mUpdateResults);
					}

				}, delay, period);
			}
		});
		img_right_arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Going forward needs no index change, because bannerIndex already points at the
				// next image.
				DrawBanner();
				bannerTimer.cancel();
				bannerTimer.purge();
				bannerTimer = new Timer();
				bannerTimer.scheduleAtFixedRate(new TimerTask() {

					@Override
					public void run() {
						mHandler.post(mUpdateResults);
					}

				}, delay, period);
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Stops future timer tasks so nothing more is posted to draw into this activity's views
		// once it is gone.
		bannerTimer.cancel();
		super.onDestroy();
	}

	/**
	 * Shows bannerImages[bannerIndex], then moves the index forward and wraps to 0 after the last
	 * image; e.g. with 5 images, showing index 4 leaves bannerIndex at 0. Does nothing when
	 * bannerCount is 0.
	 */
	public void DrawBanner() {

		// Banner
		if (bannerCount > 0) {
			img_banner.setImageResource(bannerImages[bannerIndex]);
			bannerIndex++;
			if (bannerCount == bannerIndex) {
				bannerIndex = 0;
			}

		}
	}

	/**
	 * Builds, but does not show, the exit confirmation; onBackPressed shows a new one each time
	 * Back is pressed.
	 */
	private AlertDialog AskOption() {
		AlertDialog myQuittingDialogBox = new AlertDialog.Builder(this)
				// set message and title
				.setTitle("Exit")
				.setMessage("Are you sure you want to exit Visit Qatar application ?")

				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

						dialog.dismiss();

						// HOME
						Intent intent = new Intent(Intent.ACTION_MAIN);
						// "Yes" opens the home screen instead of finishing the activity, so the
						// app only goes to the background and this activity keeps running.
						intent.addCategory(Intent.CATEGORY_HOME);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						startActivity(intent);
					}

				})

				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

					}
				}).create();
		return myQuittingDialogBox;

	}

	@Override
	public void onBackPressed() {

		AlertDialog diaBox = AskOption();
		diaBox.show();
	}

	/**
	 * Inner class so getView can read the activity's lang and call getString for the current
	 * locale.
	 */
	public class MyAdapter extends ArrayAdapter<String> {
		private final Context context;
		private final String[] values;

		public MyAdapter(Context context, int textViewResourceId,
				String[] values) {
			// The layout passed to super is fixed, so the textViewResourceId argument has no
			// effect.
			super(context, R.layout.expandable_list_item, values);
			this.context = context;
			this.values = values;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused, so each row's
			// backgrounds, texts and visibility are always set fresh.
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.expandable_list_item,
					parent, false);
			RelativeLayout rel = (RelativeLayout) rowView
					.findViewById(R.id.item);
			LinearLayout expandable = (LinearLayout) rowView
					.findViewById(R.id.expandable);
			TextView buttonA = (TextView) rowView.findViewById(R.id.buttonA);
			TextView buttonB = (TextView) rowView.findViewById(R.id.buttonB);
			TextView buttonC = (TextView) rowView.findViewById(R.id.buttonC);
			TextView buttonD = (TextView) rowView.findViewById(R.id.buttonD);
			TextView buttonE = (TextView) rowView.findViewById(R.id.buttonE);
			TextView buttonF = (TextView) rowView.findViewById(R.id.buttonF);
			TextView textView = (TextView) rowView.findViewById(R.id.text);
			textView.setTypeface(null, Typeface.BOLD);
			textView.setText(values[position]);

			// Each row position has its own header image (an Arabic one when lang is "ar"), panel
			// background and button set; these positions must stay in step with the cases in the
			// click listener in onCreate.
			switch (position) {

			case 0:

				if (lang.equals("ar")) {
					rel.setBackgroundResource(R.drawable.things_to_do_menu_header_ar);
				} else {
					rel.setBackgroundResource(R.drawable.things_to_do_menu_header);
				}

				expandable
						.setBackgroundResource(R.drawable.things_to_do_menu_bg);
				buttonA.setText(getString(R.string.Activities));
				buttonB.setText(getString(R.string.Entertainment));
				buttonC.setText(getString(R.string.Dining));
				buttonD.setText(getString(R.string.Shopping));
				buttonE.setText(getString(R.string.SightAndSeeing));
				buttonF.setText(getString(R.string.NaturalAndLandmarks));

				buttonA.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.activites, 0, 0);
				buttonB.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.entertainment_icon, 0, 0);
				buttonC.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.dining_icon, 0, 0);
				buttonD.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.shopping_icon, 0, 0);
				buttonE.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.sight_icon, 0, 0);
				buttonF.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.land_icon, 0, 0);

				break;
			case 1:

				if (lang.equals("ar")) {
					rel.setBackgroundResource(R.drawable.plan_your_trip_header_ar);
				} else {
					rel.setBackgroundResource(R.drawable.plan_your_trip_header);
				}

				expandable.setBackgroundResource(R.drawable.plan_your_trip_bg);
				buttonA.setText(getString(R.string.TourAndOperators));
				buttonB.setText(getString(R.string.Itinerary));
				buttonC.setText(getString(R.string.BookAndFlight));
				buttonD.setText(getString(R.string.BookAndHoliday));
				buttonE.setText(getString(R.string.FindAndHotel));
				buttonF.setText(getString(R.string.FindAndResturant));

				buttonA.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.tour_operators_icon, 0, 0);
				buttonB.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.itinerary_icon, 0, 0);
				buttonC.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.flight_icon, 0, 0);
				buttonD.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.holiday_icon, 0, 0);
				buttonE.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.hotel_icon, 0, 0);
				buttonF.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.res_icon, 0, 0);

				break;

			case 2:

				if (lang.equals("ar")) {
					rel.setBackgroundResource(R.drawable.about_qatar_header_ar);
				} else {
					rel.setBackgroundResource(R.drawable.about_qatar_header);

				}

				expandable.setBackgroundResource(R.drawable.about_qatar_bg);
				buttonA.setText(getString(R.string.ThingsYouANDShouldKnow));
				buttonB.setText(getString(R.string.Climate));
				buttonC.setText(getString(R.string.GettingANDAround));
				buttonD.setText(getString(R.string.Gallary));
				buttonE.setText(getString(R.string.QatarMap));
				// Row 2 has only five entries, so buttonF is removed from the layout rather than
				// left blank.
				buttonF.setVisibility(View.GONE);

				buttonA.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.things_icon, 0, 0);
				buttonB.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.climat_icon, 0, 0);
				buttonC.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.around_icon, 0, 0);
				buttonD.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.gallery_icon, 0, 0);
				buttonE.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.map_icon, 0, 0);

				break;

			}

			return rowView;
		}
	}

}
