// Stand-in for the GCM client library's GCMRegistrar (not served): keeps the registration id in
// its own preferences ("" until registered); register makes one and hands it to the app's
// GCMIntentService as the push service would.
package com.google.android.gcm;

import java.util.UUID;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public final class GCMRegistrar {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}

	/**
	 * Both checks do nothing here; the library throws when the device or the manifest cannot use
	 * GCM.
	 */
	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString("regId", "");
	}

	public static void register(Context context, String... senderIds) {
		String id = "stub-" + UUID.randomUUID();
		prefs(context).edit().putString("regId", id).commit();
		context.startService(new Intent("com.google.android.c2dm.intent.REGISTRATION")
				.setClassName(context, context.getPackageName() + ".GCMIntentService")
				.putExtra("registration_id", id));
	}
}
