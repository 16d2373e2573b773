// Stand-in for the GCM client library's GCMBaseIntentService (not served): hands registration
// and message intents to the subclass's callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	/**
	 * The sender IDs are ignored in this stub, whereas the GCM library keeps them for its own use.
	 */
	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			onMessage(this, intent);
		} else if (intent.hasExtra("registration_id")) {
			onRegistered(this, intent.getStringExtra("registration_id"));
		} else if (intent.hasExtra("unregistered")) {
			onUnregistered(this, intent.getStringExtra("unregistered"));
		} else {
			onError(this, intent.getStringExtra("error"));
		}
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);
}
