/*
 * Builds a new Twitter client on every call from the access token that PrepareRequestTokenActivity
 * stores in the preferences, and then either checks the credentials or posts a status. Nothing is
 * cached, so a newly saved token is used on the next call.
 */
package com.tormevik.visitqatar;

import android.content.SharedPreferences;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * Twitter calls with the access token kept in the given preferences. The consumer key, secret and
 * service URLs come from twitter4j's own settings (twitter4j.* system properties).
 */
public class TwitterUtils {

	public static final String OAUTH_TOKEN = "oauth_token";
	public static final String OAUTH_TOKEN_SECRET = "oauth_token_secret";

	private static Twitter getTwitter(SharedPreferences prefs) {
		String token = prefs.getString(OAUTH_TOKEN, "");
		String secret = prefs.getString(OAUTH_TOKEN_SECRET, "");
		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthAccessToken(new AccessToken(token, secret));
		return twitter;
	}

	public static boolean isAuthenticated(SharedPreferences prefs) {
		try {
			// Any TwitterException, whether a network failure or rejected credentials, is reported
			// as false.
			getTwitter(prefs).verifyCredentials();
			return true;
		} catch (TwitterException e) {
			return false;
		}
	}

	public static void sendTweet(SharedPreferences prefs, String msg) throws TwitterException {
		getTwitter(prefs).updateStatus(msg);
	}
}
