/*
 * Handles the push library's callbacks. Registration, unregistration and errors are only logged.
 * onMessage turns each push into a system notification that opens Main. The notification ID is
 * always 0, so a new message replaces the previous notification instead of adding another. The
 * pending intent uses request code 0 with FLAG_UPDATE_CURRENT, so the one pending intent is reused
 * and its "not_content" extra is updated to the latest message.
 */
package com.tormevik.visitqatar;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * Receives the push service's callbacks. A message (extra "message") becomes a notification that
 * opens Main with the text in "not_content"; Main itself posts the registration id to the server.
 */
public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered: regId = " + registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// A push without a "message" extra gives null here, and that null is what the notification
		// and Main receive.
		String message = intent.getExtras().getString("message");
		Log.i(TAG, "Received message: " + message);

		Intent notificationIntent = new Intent(context, Main.class);
		notificationIntent.putExtra("not_content", message);
		// NEW_TASK is needed because the activity is started from a service context, not from an
		// activity.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// Tapping the notification dismisses it (auto cancel) and fires the pending intent to
		// Main.
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.getNotification();

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(0, notification);
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
	}
}
