/*
 * Shows this device's notification history in a list and lets the user clear it on the server.
 * onCreate reads the push registration id and posts it as DID to a history endpoint. Each item of
 * DeviceNotifications.Notification becomes a map that the ImagAdaptorNote adapter displays. The
 * delete icon asks for confirmation, posts the same id to a remove endpoint, and on a "clear"
 * reply swaps in an adapter with no rows. Each request is bracketed by startProgress and
 * stopProgress.
 */
package com.tormevik.visitqatar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gcm.GCMRegistrar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notifications extends BaseActivity{

	ImageButton img_menu;
	ListView list;
	AsyncHttpClient client;

	ImagAdaptorNote ImagAdaptorNote;

	/**
	 * Parsed notifications; it is filled only by the history response.
	 */
	ArrayList<HashMap<String, String>> myList;
	ImageView img_deleteAll;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.notifications);

		img_menu = (ImageButton) findViewById(R.id.img_menu);
		img_menu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowMenu();
			}
		});

		myList = new ArrayList<HashMap<String, String>>();
		list = (ListView) findViewById(R.id.myListView);
		
		

		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		// Final so both network callbacks below can capture it as the DID parameter.
		final String regId = GCMRegistrar.getRegistrationId(this);
		
		
		
		client = new AsyncHttpClient();
		// stopProgress runs in both callbacks, so the indicator ends whether the request succeeds
		// or fails.
		startProgress();
		client.post("http://www.api.example/Request/GetDeviceNotificationHistory.ashx?DID=" + regId,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				// called when a response is received
				
				JSONArray PagessList;
				try {
					JSONObject json = new JSONObject(response);

					// Expects an object holding DeviceNotifications with a Notification array; if
					// either is missing, a JSONException skips to the catch.
					PagessList = json.getJSONObject("DeviceNotifications").getJSONArray("Notification");

					for (int i = 0; i < PagessList.length(); i++) {
						JSONObject c = PagessList.getJSONObject(i);
						// Storing each json item in variable
						String NotificationContent = c.getString("NotificationContent");
						String SendingDate = c.getString("SendingDate");
						
						// creating new HashMap
						HashMap<String, String> map = new HashMap<String, String>();

						map.put("NotificationContent", NotificationContent);
						map.put("SendingDate", SendingDate);
						
						myList.add(map);
						
						
					}
					
					// The adapter is set only after the whole array has been parsed. A parse error
					// leaves the list without an adapter, though stopProgress still runs after the
					// catch.
					ImagAdaptorNote = new ImagAdaptorNote(Notifications.this, myList,
							R.layout.list_item_note, R.drawable.default_image);

					list.setAdapter(ImagAdaptorNote);
					

				} catch (JSONException e) {
					e.printStackTrace();
				}
				stopProgress();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				stopProgress();
			}
		});

		img_deleteAll = (ImageView) findViewById(R.id.img_deleteAll);
		img_deleteAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is sent until the user taps Yes; No just dismisses the dialog.
				new AlertDialog.Builder(Notifications.this).setIcon(
						android.R.drawable.ic_dialog_alert)
						.setTitle("Visit Qatar")
						.setMessage(getString(R.string.Delete_All_items))
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								// A new client is assigned to the same field and uses the same
								// regId as the history request.
								client = new AsyncHttpClient();
								startProgress();
								client.post("http://www.api.example/Request/RemoveDeviceNotificationHistory.ashx?DID=" + regId,new AsyncHttpResponseHandler() {
									@Override
									public void onSuccess(String response) {
										// called when a response is received
										
										stopProgress();
										
										// Case-insensitive, so "Clear" or "CLEAR" also empties the
										// list. Any other reply leaves the current rows showing.
										if (response.toLowerCase().equals("clear"))
										{
											
											// Only the displayed adapter is replaced; myList still
											// holds the earlier entries.
											ArrayList<HashMap<String, String>> newEmptyArray =  new ArrayList<HashMap<String, String>>();
											
											ImagAdaptorNote = new ImagAdaptorNote(Notifications.this, newEmptyArray,
													R.layout.list_item_note, R.drawable.default_image);

											list.setAdapter(ImagAdaptorNote);
											
										}
										
									}

									@Override
									public void onFailure(Throwable error, String content) {
										super.onFailure(error, content);
										stopProgress();
									}
								});
							}
						}).setNegativeButton("No",	null).show();
			}
		});



	}//onCreate


}
