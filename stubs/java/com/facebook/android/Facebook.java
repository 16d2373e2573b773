// Stand-in for the old Facebook Android SDK's Facebook class (not served): keeps the token it is
// given; authorize and dialog record what they were asked and answer as a user who closes the
// dialog (onCancel).
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Facebook {

	public static final int FORCE_DIALOG_AUTH = -1;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private String accessToken;
	private long accessExpires;
	private String lastAction;
	private Bundle lastParameters;

	/**
	 * The app id is dropped here; the SDK stores it and rejects null.
	 */
	public Facebook(String appId) {
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	// An expiry of 0 means the token does not expire.
	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		listener.onCancel();
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		lastAction = action;
		lastParameters = parameters;
		listener.onCancel();
	}

	/**
	 * Empty here; in the SDK it finishes single sign-on and calls the listener.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public String getLastAction() {
		return lastAction;
	}

	public Bundle getLastParameters() {
		return lastParameters;
	}
}
