/*
 * Runs the Twitter OAuth sign-in in two background steps. onCreate asks for a request token bound
 * to CALLBACK_URL and opens its authorisation URL in a browser; onNewIntent takes the callback
 * intent, exchanges the request token and its oauth_verifier for an access token, saves it under
 * TwitterUtils' keys in the default preferences, and posts tweet_msg through TwitterUtils. The
 * twitter and requestToken fields carry state from the first step to the second, so the callback
 * must reach the same instance that ran onCreate. Failures are only logged, and both paths end in
 * finish().
 */
package com.tormevik.visitqatar;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Signs in to Twitter: sends the user to the authorisation page, takes the redirect back
 * (x-oauthflow-twitter://callback with oauth_verifier), keeps the access token where TwitterUtils
 * reads it, posts the "tweet_msg" extra and finishes.
 */
public class PrepareRequestTokenActivity extends Activity {

	static final String CALLBACK_URL = "x-oauthflow-twitter://callback";
	final String TAG = "PrepareRequestToken";

	Twitter twitter;
	RequestToken requestToken;
	SharedPreferences prefs;
	String tweet_msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		tweet_msg = getIntent().getStringExtra("tweet_msg");
		twitter = new TwitterFactory().getInstance();

		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
					return requestToken.getAuthorizationURL();
				} catch (Exception e) {
					Log.e(TAG, "Error getting the request token", e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(String url) {
				if (url == null) {
					finish();
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// NO_HISTORY keeps the browser's authorisation page off the back stack once the
				// user leaves it.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(intent);
			}
		}.execute();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Uri uri = intent.getData();
		// Any intent that is not the callback redirect is ignored, and the activity stays open.
		if (uri == null || !uri.toString().startsWith(CALLBACK_URL))
			return;
		final String verifier = uri.getQueryParameter("oauth_verifier");

		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
					// The tokens are committed before sendTweet runs, because sendTweet builds its
					// client by reading them back from prefs.
					SharedPreferences.Editor edit = prefs.edit();
					edit.putString(TwitterUtils.OAUTH_TOKEN, accessToken.getToken());
					edit.putString(TwitterUtils.OAUTH_TOKEN_SECRET, accessToken.getTokenSecret());
					edit.commit();
					TwitterUtils.sendTweet(prefs, tweet_msg);
				} catch (Exception e) {
					Log.e(TAG, "Error getting the access token or sending the tweet", e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Runs whether or not the exchange and the tweet succeeded.
				finish();
			}
		}.execute();
	}
}
