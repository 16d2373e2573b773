/*
 * Gives the screens that extend it three shared features: a Share context menu that sends ShareURL
 * by Facebook, Twitter or email, a full-screen animated loading dialog, and a navigation menu
 * dialog. onCreate restores a saved Facebook token into fb, onContextItemSelected uses it or signs
 * in first, and onActivityResult passes results back to fb. Twitter state lives in the default
 * preferences and goes through TwitterUtils, either on a worker thread or via
 * PrepareRequestTokenActivity. startProgress and stopProgress share progressDialog and timer, so
 * stopProgress must follow startProgress. ShowMenu fills its list through MyAdapter and launches
 * screens by row and button.
 */
package com.tormevik.visitqatar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView.OnActionClickListener;

import java.util.Timer;
import java.util.TimerTask;

public class BaseActivity3 extends Activity {

	/**
	 * Built in onCreate; because the saved token and expiry are put back there, isSessionValid can
	 * be true as soon as the activity starts.
	 */
	Facebook fb;
	/**
	 * Default preferences, passed to TwitterUtils both to check sign-in and to send a tweet.
	 */
	private SharedPreferences prefs;
	/**
	 * Created when the activity is constructed, on the main thread, so Runnables posted from
	 * sendTweet's worker thread run where a Toast may be shown.
	 */
	private final Handler mTwitterHandler = new Handler();
	/**
	 * Read only when a share item is picked, so the subclass must set it before the context menu
	 * opens.
	 */
	String ShareURL;
	/**
	 * getPreferences names its file after the runtime activity class, so each subclass keeps its
	 * own Facebook token, and a sign-in made on one screen is not seen by another.
	 */
	SharedPreferences sp;
	private Dialog progressDialog;
	/**
	 * Number of frames in the loading cycle and the next frame to show; both are read on the main
	 * thread by the frame Runnable in startProgress.
	 */
	int frameCount;
	int frameIndex;
	/**
	 * Runs the 200 ms animation ticks; it is swapped for a new one in stopProgress.
	 */
	Timer timer = new Timer();

	/**
	 * The null and 0 defaults mean nothing was saved, so the fb session is only changed when
	 * earlier values exist.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		fb = new Facebook("YOUR_FACEBOOK_APP_ID");
		sp = getPreferences(MODE_PRIVATE);
		String access_token = sp.getString("access_token", null);
		long expires = sp.getLong("access_expires", 0);
		if (access_token != null) {
			fb.setAccessToken(access_token);
		}
		if (expires != 0) {
			fb.setAccessExpires(expires);
		}
	}

	/**
	 * Item ids 1 to 3 are the values onContextItemSelected matches; the last argument sets display
	 * order. The menu only appears for views registered with registerForContextMenu.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("Share");
		menu.add(0, 1, 0, "Facebook");
		menu.add(0, 2, 1, "Twitter");
		menu.add(0, 3, 2, "Email");

	}

	/**
	 * Returns true for every item, unknown ids included, so the event is always reported as
	 * handled.
	 */
	public boolean onContextItemSelected(MenuItem item) {

		if (item.getItemId() == 1) {

			if (!fb.isSessionValid()) {
				// FORCE_DIALOG_AUTH makes this Facebook SDK skip single sign-on and log in through its
				// own dialog. The first Facebook tap only logs in and saves the token; nothing is
				// posted until the user picks Facebook again.
				fb.authorize(BaseActivity3.this, new String[] { "publish_stream" }, Facebook.FORCE_DIALOG_AUTH, new Facebook.DialogListener() {

					@Override
					public void onFacebookError(FacebookError e) {

					}

					@Override
					public void onError(DialogError e) {

					}

					@Override
					public void onComplete(Bundle values) {
						// Saved under the same keys onCreate reads, so the next creation of this
						// screen starts with a valid session.
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("access_token", fb.getAccessToken());
						editor.putLong("access_expires", fb.getAccessExpires());
						editor.commit();
					}

					@Override
					public void onCancel() {

					}
				});
			} else {
				// The stream.publish dialog gets ShareURL as its link; the listener ignores every
				// outcome, so the user sees only what the dialog itself shows.
				Bundle parameters = new Bundle();
				parameters.putString("link", ShareURL);

				fb.dialog(BaseActivity3.this, "stream.publish", parameters, new Facebook.DialogListener() {
					@Override
					public void onFacebookError(FacebookError e) {

					}

					@Override
					public void onError(DialogError e) {
					}

					@Override
					public void onComplete(Bundle values) {

					}

					@Override
					public void onCancel() {

					}
				});

			}
		} else if (item.getItemId() == 2) {

			// The sign-in check runs in doInBackground off the main thread; onPostExecute runs on
			// the main thread, where it can start an activity. The single argument prefs arrives
			// as prefs[0].
			new AsyncTask<SharedPreferences, Object, Boolean>() {
				@Override
				protected Boolean doInBackground(SharedPreferences... prefs) {
					return TwitterUtils.isAuthenticated(prefs[0]);
				}

				@Override
				protected void onPostExecute(Boolean isAuthenticated) {
					if (isAuthenticated) {
						sendTweet();
					} else {
						// Not signed in: the share text is handed to PrepareRequestTokenActivity
						// under the tweet_msg extra instead of being tweeted here.
						Intent i = new Intent(getApplicationContext(), PrepareRequestTokenActivity.class);
						i.putExtra("tweet_msg", ShareURL);
						startActivity(i);
					}
				}
			}.execute(prefs);

		} else if (item.getItemId() == 3) {
			// The empty recipient array leaves the To field blank, and the message/rfc822 type
			// limits the chooser to apps that accept that type. The chooser asks every time, even
			// when there is a default app.
			Intent email = new Intent(Intent.ACTION_SEND);
			email.putExtra(Intent.EXTRA_EMAIL, new String[] {});
			email.putExtra(Intent.EXTRA_SUBJECT, "Visit Qatar");
			email.putExtra(Intent.EXTRA_TEXT, ShareURL);

			email.setType("message/rfc822");

			startActivity(Intent.createChooser(email, "Choose an Email client :"));
		}
		return true;
	}

	/**
	 * The network call runs on a new thread. The Toast is posted only when TwitterUtils.sendTweet
	 * returns without throwing; a failure is only printed, so the user sees nothing.
	 */
	public void sendTweet() {
		Thread t = new Thread() {
			public void run() {
				try {

					TwitterUtils.sendTweet(prefs, ShareURL);
					mTwitterHandler.post(mUpdateTwitterNotification);

				} catch (Exception ex) {
					ex.printStackTrace();

				}
			}
		};
		t.start();
	}

	final Runnable mUpdateTwitterNotification = new Runnable() {
		public void run() {
			Toast.makeText(getBaseContext(), "Tweet sent !", Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Passes every result on to the Facebook client so it can finish a sign-in that returned
	 * through an activity result.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		fb.authorizeCallback(requestCode, resultCode, data);
	}

	/**
	 * The dialog is translucent, can't be cancelled with Back and doesn't dim the screen behind.
	 * Each call creates a new dialog in progressDialog and adds a new task to the current timer.
	 */
	public void startProgress() {
		progressDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setCancelable(false);
		progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		progressDialog.setContentView(R.layout.progress_bar_layout);
		final ImageView img = (ImageView) progressDialog.findViewById(R.id.img_progressbar);

		// Example with frameCount 5 and frameIndex 0: the ticks show loading1 to loading5. After
		// the fifth, frameIndex goes to 5, which equals frameCount, and resets to 0, so a full
		// cycle takes one second.
		final Integer[] drawableList = { R.drawable.loading1, R.drawable.loading2, R.drawable.loading3, R.drawable.loading4, R.drawable.loading5 };
		// Created on the calling thread, which must be the main thread, so the frame Runnable can
		// change the ImageView.
		final Handler frameHandler = new Handler();
		// Shows the next loading frame, wrapping around after frameCount frames
		final Runnable frameUpdateResults = new Runnable() {
			public void run() {

				// frameCount must be between 1 and 5, the number of frames, and frameIndex must
				// start below it. Otherwise the equality check never wraps and the array read runs
				// past the end. While frameCount is 0, no frame changes.
				if (frameCount > 0) {
					img.setImageDrawable(getResources().getDrawable(drawableList[frameIndex]));
					frameIndex++;
					if (frameCount == frameIndex) {
						frameIndex = 0;
					}
				}

			}
		};

		// TimerTask runs on the Timer's own thread, where views can't be touched, so each tick
		// only posts to frameHandler. The first tick comes after 200 ms and then every 200 ms.
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {

				frameHandler.post(frameUpdateResults);

			}
		}, 200, 200);
		progressDialog.show();
	}

	/**
	 * frameIndex is not reset here, so the next startProgress carries on from the frame where this
	 * one stopped.
	 */
	public void stopProgress() {
		progressDialog.dismiss();
		// A cancelled Timer takes no more tasks, so the next startProgress gets a fresh one.
		timer.cancel();
		timer = new Timer();
	}

	/**
	 * Cancelling stops the timer thread, so no more ticks are posted after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Builds a cancelable dialog with a home button and three expandable rows. The three empty
	 * strings only set the row count, and MyAdapter draws each row.
	 */
	public void ShowMenu() {

		final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.main_menu);
		dialog.setCancelable(true);

		final Button btn_home = (Button) dialog.findViewById(R.id.btn_home);

		// Starts Main and leaves this dialog as it is.
		btn_home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), Main.class);
				startActivity(intent);
			}
		});

		// Three entries give three rows, positions 0 to 2; the adapter and the click switch handle
		// exactly these positions.
		String[] values = new String[] { "", "", "" };

		ActionSlideExpandableListView list = (ActionSlideExpandableListView) dialog.findViewById(R.id.list);

		list.setAdapter(new MyAdapter(this, R.layout.expandable_list_item, values));
		// position picks the row and the button id picks the target. Each matched branch starts
		// its screen and then cancels the dialog. The trailing ids list which child views report
		// clicks.
		list.setItemActionListener(new OnActionClickListener() {

			@Override
			public void onClick(View listview, View buttonview, int position) {

				switch (position) {

				// Row 0: every button opens ActivitiesList with a numeric ID and a header icon
				// resource id, both sent as strings, so the receiver has to parse them back.
				case 0:

					if (buttonview.getId() == R.id.buttonA) {
						Intent intent = new Intent(getApplicationContext(), ActivitiesList.class);
						intent.putExtra("ID", String.valueOf(629));
						intent.putExtra("Icon", String.valueOf(R.drawable.header_icons_activities));
						startActivity(intent);
						dialog.cancel();
					} else if (buttonview.getId() == R.id.buttonB) {
						Intent intent = new Intent(getApplicationContext(), ActivitiesList.class);
						intent.putExtra("ID", String.valueOf(631));
						intent.putExtra("Icon", String.valueOf(R.drawable.header_icons_entertainment));
						startActivity(intent);
						dialog.cancel();
					} else if (buttonview.getId() == R.id.buttonC) {
						Intent intent = new Intent(getApplicationContext(), ActivitiesList.class);
						intent.putExtra("ID", String.valueOf(633));
						intent.putExtra("Icon", String.valueOf(R.drawable.header_icons_dining));
						startActivity(intent);
						dialog.cancel();
					} else if (buttonview.getId() == R.id.buttonD) {
						Intent intent = new Intent(getApplicationContext(), ActivitiesList.class);
						intent.putExtra("ID", String.valueOf(635));
						intent.putExtra("Icon", String.valueOf(R.drawable.header_icons_shopping));
						startActivity(intent);
						dialog.cancel();
					} else if (buttonview.getId() == R.id.buttonE) {
						Intent intent = new Intent(getApplicationContext(), ActivitiesList.class);
						intent.putExtra("ID", String.valueOf(637));
						intent.putExtra("Icon", String.valueOf(R.drawable.header_icons_sight_seeing));
						startActivity(intent);
						dialog.cancel();
					} else if (buttonview.getId() == R.id.buttonF) {
						Intent intent = new Intent(getApplicationContext(), ActivitiesList.class);
						intent.putExtra("ID", String.valueOf(691));
						intent.putExtra("Icon", String.valueOf(R.drawable.header_icons_natural));
						startActivity(intent);
						dialog.cancel();

					}

					break;
				// Row 1: A and B open ActivitiesList as in row 0, C and D open BookFlight with a
				// title and page address, and E and F open tab screens with no extras.
				case 1:

					if (buttonview.getId() == R.id.buttonA) {
						Intent intent = new Intent(getApplicationContext(), ActivitiesList.class);
						intent.putExtra("ID", String.valueOf(721));
						intent.putExtra("Icon", String.valueOf(R.drawable.header_icons_tour_operators));
						startActivity(intent);
						dialog.cancel();
					} else if (buttonview.getId() == R.id.buttonB) {
						Intent intent = new Intent(getApplicationContext(), ActivitiesList.class);
						intent.putExtra("ID", String.valueOf(697));
						intent.putExtra("Icon", String.valueOf(R.drawable.header_icons_trip_planner));
						startActivity(intent);
						dialog.cancel();
					} else if (buttonview.getId() == R.id.buttonC) {
						Intent intent = new Intent(getApplicationContext(), BookFlight.class);
						intent.putExtra("Title", String.valueOf(getString(R.string.BookFlight)));
						intent.putExtra("URL", String.valueOf("http://www.travel-board.example/mobile-booking/booking.html"));
						intent.putExtra("Icon", String.valueOf(R.drawable.header_icons_book_flight));
						startActivity(intent);
						dialog.cancel();
					} else if (buttonview.getId() == R.id.buttonD) {
						Intent intent = new Intent(getApplicationContext(), BookFlight.class);
						intent.putExtra("Title", String.valueOf(getString(R.string.BookHoliday)));
						intent.putExtra("URL", String.valueOf("http://www.travel-board.example/mobile-booking/mon-formulaire.html"));
						intent.putExtra("Icon", String.valueOf(R.drawable.header_icons_book_holiday));
						startActivity(intent);
						dialog.cancel();
					} else if (buttonview.getId() == R.id.buttonE) {
						Intent intent = new Intent(getApplicationContext(), FindHotelTab.class);

						startActivity(intent);
						dialog.cancel();
					} else if (buttonview.getId() == R.id.buttonF) {
						Intent intent = new Intent(getApplicationContext(), FindResturantTab.class);

						startActivity(intent);
						dialog.cancel();

					}

					break;
				// Row 2 has no buttonF branch, which matches the adapter hiding buttonF in this
				// row.
				case 2:

					if (buttonview.getId() == R.id.buttonA) {
						Intent intent = new Intent(getApplicationContext(), ActivitiesList.class);
						intent.putExtra("ID", String.valueOf(589));
						intent.putExtra("Icon", String.valueOf(R.drawable.header_icons_things_you_should_know));
						startActivity(intent);
						dialog.cancel();
					} else if (buttonview.getId() == R.id.buttonB) {
						Intent intent = new Intent(getApplicationContext(), Climate.class);

						startActivity(intent);
						dialog.cancel();
					} else if (buttonview.getId() == R.id.buttonC) {
						Intent intent = new Intent(getApplicationContext(), ActivitiesList.class);
						intent.putExtra("ID", String.valueOf(667));
						intent.putExtra("Icon", String.valueOf(R.drawable.header_icons_getting_around));
						startActivity(intent);
						dialog.cancel();
					} else if (buttonview.getId() == R.id.buttonD) {
						Intent intent = new Intent(getApplicationContext(), GalleryTab.class);

						startActivity(intent);
						dialog.cancel();
					} else if (buttonview.getId() == R.id.buttonE) {
						Intent intent = new Intent(getApplicationContext(), QatarMap.class);

						startActivity(intent);
						dialog.cancel();
					}

					break;
				}

			}
		}, R.id.buttonA, R.id.buttonB, R.id.buttonC, R.id.buttonD, R.id.buttonE, R.id.buttonF);

		dialog.show();

	}

	/**
	 * Inner (non-static) class, so getString uses the enclosing activity's resources. The
	 * constructor ignores textViewResourceId and always uses expandable_list_item.
	 */
	public class MyAdapter extends ArrayAdapter<String> {
		private final Context context;
		private final String[] values;

		public MyAdapter(Context context, int textViewResourceId, String[] values) {
			super(context, R.layout.expandable_list_item, values);
			this.context = context;
			this.values = values;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Every call inflates a new row and ignores convertView, so each row is built from
			// scratch with its header, body background, labels and top icons set by position.
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.expandable_list_item, parent, false);
			RelativeLayout rel = (RelativeLayout) rowView.findViewById(R.id.item);
			LinearLayout expandable = (LinearLayout) rowView.findViewById(R.id.expandable);
			TextView buttonA = (TextView) rowView.findViewById(R.id.buttonA);
			TextView buttonB = (TextView) rowView.findViewById(R.id.buttonB);
			TextView buttonC = (TextView) rowView.findViewById(R.id.buttonC);
			TextView buttonD = (TextView) rowView.findViewById(R.id.buttonD);
			TextView buttonE = (TextView) rowView.findViewById(R.id.buttonE);
			TextView buttonF = (TextView) rowView.findViewById(R.id.buttonF);
			TextView textView = (TextView) rowView.findViewById(R.id.text);
			// A null typeface with BOLD gives the default font in bold.
			textView.setTypeface(null, Typeface.BOLD);
			textView.setText(values[position]);

			// Any position above 2 matches no case and keeps the layout's defaults.
			switch (position) {

			case 0:

				rel.setBackgroundResource(R.drawable.things_to_do_menu_header);
				expandable.setBackgroundResource(R.drawable.things_to_do_menu_bg);
				buttonA.setText(getString(R.string.Activities));
				buttonB.setText(getString(R.string.Entertainment));
				buttonC.setText(getString(R.string.Dining));
				buttonD.setText(getString(R.string.Shopping));
				buttonE.setText(getString(R.string.SightAndSeeing));
				buttonF.setText(getString(R.string.NaturalAndLandmarks));

				// Passing 0 for left, right and bottom leaves only a top icon above each label.
				buttonA.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.activites, 0, 0);
				buttonB.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.entertainment_icon, 0, 0);
				buttonC.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dining_icon, 0, 0);
				buttonD.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.shopping_icon, 0, 0);
				buttonE.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.sight_icon, 0, 0);
				buttonF.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.land_icon, 0, 0);

				break;
			case 1:
				rel.setBackgroundResource(R.drawable.plan_your_trip_header);
				expandable.setBackgroundResource(R.drawable.plan_your_trip_bg);
				buttonA.setText(getString(R.string.TourAndOperators));
				buttonB.setText(getString(R.string.Itinerary));
				buttonC.setText(getString(R.string.BookAndFlight));
				buttonD.setText(getString(R.string.BookAndHoliday));
				buttonE.setText(getString(R.string.FindAndHotel));
				buttonF.setText(getString(R.string.FindAndResturant));
				buttonA.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tour_operators_icon, 0, 0);
				buttonB.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.itinerary_icon, 0, 0);
				buttonC.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.flight_icon, 0, 0);
				buttonD.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.holiday_icon, 0, 0);
				buttonE.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.hotel_icon, 0, 0);
				buttonF.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.res_icon, 0, 0);

				break;
			case 2:
				rel.setBackgroundResource(R.drawable.about_qatar_header);
				expandable.setBackgroundResource(R.drawable.about_qatar_bg);
				buttonA.setText(getString(R.string.ThingsYouANDShouldKnow));
				buttonB.setText(getString(R.string.Climate));
				buttonC.setText(getString(R.string.GettingANDAround));
				buttonD.setText(getString(R.string.Gallary));
				buttonE.setText(getString(R.string.QatarMap));
				// Hidden, so row 2 shows five buttons.
				buttonF.setVisibility(View.GONE);

				buttonA.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.things_icon, 0, 0);
				buttonB.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.climat_icon, 0, 0);
				buttonC.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.around_icon, 0, 0);
				buttonD.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.gallery_icon, 0, 0);
				buttonE.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.map_icon, 0, 0);

				break;
			}

			return rowView;
		}
	}

}
