/*
 * Robolectric tests of push notifications: GCM registration from Main, the notification history
 * that the server keeps per device, and a received push turned into a system notification that
 * reopens Main. Main registers on its first start; only a later start, finding an id already
 * stored, sends it to the server, so the order of the two starts matters.
 */
package com.tormevik.visitqatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class NotificationsTest extends AppTestCase {

	@Test
	public void mainRegistersThenSendsItsIdOnSecondStart() throws Exception {
		Main first = start(Main.class, null);
		final String id = GCMRegistrar.getRegistrationId(first);
		// The first start has to leave a non-empty registration id behind.
		assertFalse(id.equals(""));
		// The registration result reaches GCMIntentService as a started service carrying the same
		// id.
		Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
		assertEquals(id, registration.getStringExtra("registration_id"));

		start(Main.class, null);
		// The second start finds the stored id, logs it and sends it to the server, which waitFor
		// polls until the id is registered.
		assertTrue(ShadowLog.getLogsForTag(Main.class.getName()).stream()
				.anyMatch(log -> log.msg.equals("Already registered: " + id)));
		waitFor(() -> server.registeredDevices().contains(id));
	}

	@Test
	public void historyOfThisDeviceIsListedAndDeleteAllClearsIt() throws Exception {
		Main main = start(Main.class, null);
		main.findViewById(R.id.txt_note).performClick();
		Notifications notes = next(main, Notifications.class);
		ListView list = (ListView) notes.findViewById(R.id.myListView);
		// Two notifications are stored for this device; row 1 is the festival message.
		assertEquals(2, listCount(notes, R.id.myListView));
		assertEquals("Souq Waqif spring festival starts this week.",
				((TextView) row(list, 1).findViewById(R.id.txt_title)).getText().toString());
		assertEquals("03/20/2014", ((TextView) row(list, 1).findViewById(R.id.txt_date)).getText().toString());

		notes.findViewById(R.id.img_deleteAll).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(notes.getString(R.string.Delete_All_items), shadowOf(dialog).getMessage().toString());
		// Confirming runs the deletion, and the list empties once the server has answered.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> list.getAdapter().getCount() == 0);
		// The server keeps the history cleared for this device's id.
		assertEquals(0, listCount(start(Notifications.class, null), R.id.myListView));
	}

	@Test
	public void pushMessageNotifiesAndOpensMainWithIt() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The intent copies a GCM delivery: the receive action, addressed to the service, with the
		// text in the "message" extra.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app, GCMIntentService.class)
				.putExtra("message", "Fireworks tonight at the Corniche");
		// create and startCommand run the service as the system would for one delivery.
		Robolectric.buildService(GCMIntentService.class, push).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(manager).size() == 1);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);

		// The notification's PendingIntent opens Main, and Main started with that intent shows the
		// message in an alert dialog.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Main.class.getName(), open.getComponent().getClassName());
		start(Main.class, open);
		assertEquals("Fireworks tonight at the Corniche",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
