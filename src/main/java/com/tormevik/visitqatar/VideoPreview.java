/*
 * Plays one YouTube video whose ID, title and share link arrive as intent extras, and offers to
 * share the link through a context menu with Facebook, Twitter, email and clipboard entries.
 * onCreate reads the extras, restores any saved Facebook token and starts the player, whose
 * success callback then loads the video held in VIDEO. onContextItemSelected dispatches on menu
 * IDs 1 to 4. The Twitter path checks authentication on a background task, then either posts the
 * tweet from a worker thread, reporting through Handler-posted toasts, or hands the link to
 * PrepareRequestTokenActivity. onActivityResult forwards results to the Facebook SDK so its
 * authorize flow can finish.
 */
package com.tormevik.visitqatar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class VideoPreview extends YouTubeBaseActivity implements
		YouTubePlayer.OnInitializedListener {

	Facebook fb;
	ImageView image_share;
	/**
	 * Activity-private preferences (getPreferences) that hold the saved Facebook token and expiry;
	 * separate from prefs.
	 */
	SharedPreferences sp;
	String ShareURL = "";
	/**
	 * Default shared preferences, passed to TwitterUtils for both the auth check and the tweet.
	 */
	private SharedPreferences prefs;
	/**
	 * Static, so it holds the ID from the most recent onCreate that had extras;
	 * onInitializationSuccess reads it later.
	 */
	private static String VIDEO = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.video_preview);

		Bundle extras = getIntent().getExtras();
		// Without extras nothing below runs: fb and prefs stay null and no player is started.
		if (extras != null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
			fb = new Facebook("YOUR_FACEBOOK_APP_ID");
			sp = getPreferences(MODE_PRIVATE);
			// A stored token of null and an expiry of 0 mean nothing was saved, so the session is
			// left unset in those cases.
			String access_token = sp.getString("access_token", null);
			long expires = sp.getLong("access_expires", 0);
			if (access_token != null) {
				fb.setAccessToken(access_token);
			}
			if (expires != 0) {
				fb.setAccessExpires(expires);
			}
			String id = extras.getString("id");
			String title = extras.getString("title");
			ShareURL = extras.getString("sharedURL");
			image_share = (ImageView) findViewById(R.id.image_share);
			// Registering plus the click handler lets a plain tap, not only a long press, open the
			// share menu.
			registerForContextMenu(image_share);
			image_share.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					image_share.showContextMenu();
				}
			});
			// An empty share link hides the share icon, so the menu cannot be opened.
			if (ShareURL.equals("")) {
				image_share.setVisibility(View.GONE);
			}

			// get video ID
			VIDEO = id;

			// set video title
			TextView txt_title = (TextView) findViewById(R.id.txt_title);
			txt_title.setText(title);

			String DEVELOPER_KEY = getString(R.string.map_key);
			YouTubePlayerView youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);
			// Initialization is asynchronous; the result arrives in onInitializationFailure or
			// onInitializationSuccess on this activity.
			youTubeView.initialize(DEVELOPER_KEY, this);

		}
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult error) {
		Toast.makeText(this, "Oh no! " + error.toString(), Toast.LENGTH_LONG)
				.show();

	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider,
			YouTubePlayer player, boolean wasRestored) {
		// loadVideo loads and starts playing the ID stored in onCreate.
		player.loadVideo(VIDEO);
	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("Share");
		// The item IDs 1 to 4 are the values onContextItemSelected tests; the last argument sets
		// display order.
		menu.add(0, 1, 0, "Facebook");
		menu.add(0, 2, 1, "Twitter");
		menu.add(0, 3, 2, "Email");
		menu.add(0, 4, 3, "Copy");
	}

	public boolean onContextItemSelected(MenuItem item) {

		if (item.getItemId() == 1) {

			// With a valid session it re-authorizes through a forced dialog asking for
			// publish_stream; otherwise it opens the stream.publish dialog with the share link.
			if (fb.isSessionValid()) {
				fb.authorize(this, new String[] { "publish_stream" }, Facebook.FORCE_DIALOG_AUTH,
						new Facebook.DialogListener() {

							@Override
							public void onFacebookError(FacebookError e) {
							}

							@Override
							public void onError(DialogError e) {
							}

							@Override
							public void onComplete(Bundle values) {
								// Saving the token and expiry lets the next onCreate restore the
								// session from sp.
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("access_token",
										fb.getAccessToken());
								editor.putLong("access_expires",
										fb.getAccessExpires());
								editor.commit();
							}

							@Override
							public void onCancel() {
							}
						});
			} else {
				Bundle parameters = new Bundle();
				parameters.putString("link", ShareURL);
				fb.dialog(this, "stream.publish", parameters,
						new Facebook.DialogListener() {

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
		}

		else if (item.getItemId() == 2) {
			// The auth check runs off the UI thread; onPostExecute runs on the UI thread, so it
			// can start an activity or call sendTweet.
			new AsyncTask<SharedPreferences, Object, Boolean>() {
				@Override
				protected Boolean doInBackground(SharedPreferences... params) {
					return TwitterUtils.isAuthenticated(params[0]);
				}

				@Override
				protected void onPostExecute(Boolean isAuthenticated) {
					if (isAuthenticated) {

						sendTweet();
					} else {

						Intent i = new Intent(getApplicationContext(),
								PrepareRequestTokenActivity.class);
						// The share link travels as tweet_msg for the token activity to post after
						// login.
						i.putExtra("tweet_msg", ShareURL);
						startActivity(i);
					}
				}
			}.execute(prefs);

		}

		else if (item.getItemId() == 3) {
			Intent email = new Intent(android.content.Intent.ACTION_SEND);
			// An empty recipient array leaves the To field blank for the user.
			email.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] {});
			email.putExtra(android.content.Intent.EXTRA_SUBJECT, "Visit Qatar");
			email.putExtra(android.content.Intent.EXTRA_TEXT,
					ShareURL);
			// The message/rfc822 type limits the chooser to apps that handle email messages.
			email.setType("message/rfc822");
			startActivity(Intent.createChooser(email,
					"Choose an Email client :"));

		} else if (item.getItemId() == 4) {

			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			android.content.ClipData clip = android.content.ClipData
					.newPlainText("text label", ShareURL);
			clipboard.setPrimaryClip(clip);

		}
		// Every item, including an unknown ID, is reported as handled.
		return true;
	}

	/**
	 * Toasts must run on the UI thread, so the worker thread posts these Runnables through
	 * Handlers.
	 */
	final Runnable mUpdateTwitterNotification = new Runnable() {
		public void run() {
			Toast.makeText(getBaseContext(), "Tweet sent !", Toast.LENGTH_LONG)
					.show();
		}
	};

	/**
	 * Shown for any exception thrown by TwitterUtils.sendTweet.
	 */
	final Runnable mUpdateTwitterNotificationFail = new Runnable() {
		public void run() {
			Toast.makeText(getBaseContext(),
					"This tweet already sent before !", Toast.LENGTH_LONG)
					.show();
		}
	};

	/**
	 * Created during activity construction on the main thread, so both Handlers post to the main
	 * looper.
	 */
	private final Handler mTwitterHandler = new Handler();
	private final Handler mTwitterHandlerFail = new Handler();

	public void sendTweet() {
		Log.d("sendTweet", "sendTweet");
		// The network call runs on a new thread so the UI thread is not blocked; each call starts
		// another thread.
		Thread t = new Thread() {
			public void run() {
				try {
					TwitterUtils.sendTweet(prefs,ShareURL);
					mTwitterHandler.post(mUpdateTwitterNotification);
				} catch (Exception ex) {
					mTwitterHandlerFail
							.post(mUpdateTwitterNotificationFail);
					ex.printStackTrace();
				}
			}
		};
		t.start();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		fb.authorizeCallback(requestCode, resultCode, data);
	}

}
