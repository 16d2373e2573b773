/*
 * Base activity group for screens that host tabbed child activities, show a looping loading
 * animation and open a pop-up main menu. startProgress builds a translucent dialog that cannot be
 * cancelled, and a Timer task posts a frame change to a Handler every 200 ms to cycle its image
 * through five drawables. stopProgress dismisses that dialog and swaps in a new Timer, so it must
 * follow a startProgress. ShowMenu reads the saved language and fills an expandable list of three
 * sections through MyAdapter. It maps each section position and button id to an Intent, adding
 * language-dependent "ID" extras and a drawable id as the "Icon" extra.
 */
package com.tormevik.visitqatar;

import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView.OnActionClickListener;

import java.util.Timer;
import java.util.TimerTask;

public class BaseGroupActivity extends ActivityGroup {

	/**
	 * Opened by ShowMenu; holds the "Language" preference that both the menu click handler and
	 * MyAdapter read through lang.
	 */
	SharedPreferences myPrefs;
	/**
	 * Set by ShowMenu before the adapter is created, so getView and the click handler see the
	 * value read for the current menu; it is "en" when no language is saved.
	 */
	String lang;
	// ProgressBar
	private Dialog progressDialog;
	/**
	 * Shared by startProgress, stopProgress and onDestroy; startProgress schedules on whichever
	 * Timer was assigned last, here, in onCreate or in stopProgress.
	 */
	Timer timer = new Timer();
	/**
	 * Index of the next frame to show; stopProgress does not reset it, so a later animation
	 * resumes at the frame where the previous one stopped.
	 */
	int frameIndex;
	int frameCount;
	// The tab screens' TabHost, set up with getLocalActivityManager()
	TabHost tabHost;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		timer = new Timer();
		// Matches the five loading drawables in startProgress; while it is 0 the frame runnable
		// changes nothing.
		frameCount=5;
	}

	public void startProgress() {

		// The translucent theme with dimming cleared leaves the screen behind visible, and
		// setCancelable(false) keeps back presses from closing it, so only stopProgress dismisses
		// it.
		progressDialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setCancelable(false);
		progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		progressDialog.setContentView(R.layout.progress_bar_layout);
		ImageView img = (ImageView) progressDialog.findViewById(R.id.img_progressbar);
		Integer[] drawableList = {R.drawable.loading1, R.drawable.loading2, R.drawable.loading3,
				R.drawable.loading4, R.drawable.loading5};
		// Created on the calling thread, normally the UI thread, so frame changes posted from the
		// Timer's background thread run where views may be touched.
		final Handler frameHandler = new Handler();
		final Runnable frameUpdateResults = new Runnable() {
			public void run() {
				// Worked cycle with frameCount 5: frameIndex shows 0, 1, 2, 3, 4; after showing 4
				// it becomes 5, equals frameCount and wraps to 0, so the drawables loop until the
				// Timer is cancelled.
				if(frameCount > 0){
				img.setImageDrawable(getResources().getDrawable(
						drawableList[frameIndex]));
				frameIndex++;
				if(frameCount == frameIndex)
					frameIndex = 0;
				}	
			}
		};
		// First frame after 200 ms, then one every 200 ms; each run only posts the frame change,
		// so the view update itself happens on the Handler's thread.
		timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				frameHandler.post(frameUpdateResults);
			}
		}, 200, 200);
		progressDialog.show();
	}

	/**
	 * Adds a tab that starts cls, its indicator inflated from indicatorLayout with the text in tabsText.
	 */
	void addTab(String tag, String text, int indicatorLayout, Class<?> cls) {
		// Inflated without a parent so the view can be handed to the tab indicator; the layout
		// must contain a TextView with id tabsText.
		View tabView = LayoutInflater.from(this).inflate(indicatorLayout, null);
		TextView tabsText = (TextView) tabView.findViewById(R.id.tabsText);
		tabsText.setText(text);
		// tabHost must be assigned before addTab is called, otherwise this line throws
		// NullPointerException. Each tab's content is an Intent, so cls runs as a child activity
		// when its tab is shown.
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(tabView)
				.setContent(new Intent(this, cls)));
	}

	public void stopProgress() {
		// Needs an earlier startProgress; without one progressDialog is null and dismiss throws
		// NullPointerException.
		progressDialog.dismiss();
		// A cancelled Timer takes no more tasks, so the next startProgress gets a fresh one.
		timer.cancel();
		timer = new Timer();
	}

	@Override
	protected void onDestroy() {
		// Cancelling ends the Timer's background thread so no frame tasks keep posting after the
		// activity is gone.
		timer.cancel();
		super.onDestroy();
	}

	public void ShowMenu() {
		
		// Read again on every call, so a language saved since the last call takes effect the next
		// time the menu opens.
		myPrefs = this.getSharedPreferences("myPrefs",
				Context.MODE_PRIVATE);
		lang		= myPrefs.getString("Language", "en");
		
		final Dialog dialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.main_menu);
		dialog.setCancelable(true);

		// Home opens Main without cancelling this dialog, unlike the section buttons below.
		Button btn_home = (Button) dialog.findViewById(R.id.btn_home);
		btn_home.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(), Main.class);
				startActivity(intent);
			}
		});
		// Three entries give three list rows, one per menu section at positions 0, 1 and 2; their
		// text is empty and each row's look comes from the backgrounds MyAdapter sets.
		String[] values = new String[] { "",
				"", "" };

		ActionSlideExpandableListView list = (ActionSlideExpandableListView) dialog
				.findViewById(R.id.list);
		list.setAdapter(new MyAdapter(this,R.layout.expandable_list_item, values));
		// The listener fires for the six button ids passed after it; position picks the section
		// and the button id picks the destination. For example, in section 0, buttonC with lang
		// "ar" sends ID "634", otherwise "633", together with the dining header icon.
		list.setItemActionListener(new OnActionClickListener() {

			public void onClick(View listView, View buttonview, int position) {
				switch (position) {
				case 0:

					if (buttonview.getId() == R.id.buttonA) {
						Intent intent = new Intent(getApplicationContext(),ActivitiesList.class);
						if(lang.equals("ar"))
							intent.putExtra("ID", String.valueOf("630"));
						else
							intent.putExtra("ID", String.valueOf("629"));
						
						// The drawable id travels as a decimal string; BookFlight, for one, turns
						// it back into an int with Integer.parseInt.
						intent.putExtra("Icon",String.valueOf(R.drawable.header_icons_activities));
						startActivity(intent);
						dialog.cancel();
					} else if (buttonview.getId() == R.id.buttonB) {
						Intent intent = new Intent(getApplicationContext(),ActivitiesList.class);
						if(lang.equals("ar"))
							intent.putExtra("ID", String.valueOf("632"));
						else
							intent.putExtra("ID", String.valueOf("631"));
						
						
						intent.putExtra("Icon", String.valueOf(R.drawable.header_icons_entertainment));
						startActivity(intent);
						dialog.cancel();
					} else if (buttonview.getId() == R.id.buttonC) {
						Intent intent = new Intent(getApplicationContext(),	ActivitiesList.class);
						if(lang.equals("ar"))
							intent.putExtra("ID", String.valueOf("634"));
						else
							intent.putExtra("ID", String.valueOf("633"));
						
						intent.putExtra("Icon",	String.valueOf(R.drawable.header_icons_dining));
						startActivity(intent);
						dialog.cancel();
					} else if (buttonview.getId() == R.id.buttonD) {
						Intent intent = new Intent(getApplicationContext(),ActivitiesList.class);
						if(lang.equals("ar"))
							intent.putExtra("ID", String.valueOf("636"));
						else
							intent.putExtra("ID", String.valueOf("635"));
						
						intent.putExtra("Icon",String.valueOf(R.drawable.header_icons_shopping));
						startActivity(intent);
						dialog.cancel();
					} else if (buttonview.getId() == R.id.buttonE) {
						Intent intent = new Intent(getApplicationContext(),ActivitiesList.class);
						if(lang.equals("ar"))
							intent.putExtra("ID",String.valueOf("638"));
						else
							intent.putExtra("ID",String.valueOf("637"));
						
						intent.putExtra("Icon",String.valueOf(R.drawable.header_icons_sight_seeing));
						startActivity(intent);
						dialog.cancel();
					} else if (buttonview.getId() == R.id.buttonF) {
						Intent intent = new Intent(getApplicationContext(),ActivitiesList.class);
						if(lang.equals("ar"))
							intent.putExtra("ID",String.valueOf("692"));
						else
							intent.putExtra("ID",String.valueOf("691"));
						
						intent.putExtra("Icon",	String.valueOf(R.drawable.header_icons_natural));
						startActivity(intent);
						dialog.cancel();
					}
					break;
				case 1:

					if (buttonview.getId() == R.id.buttonA) {
						Intent intent = new Intent(getApplicationContext(),ActivitiesList.class);
						if(lang.equals("ar"))
							intent.putExtra("ID", String.valueOf("722"));
						else
							intent.putExtra("ID", String.valueOf("721"));
						
						intent.putExtra("Icon",	String.valueOf(R.drawable.header_icons_tour_operators));
						startActivity(intent);
						dialog.cancel();
					} else if (buttonview.getId() == R.id.buttonB) {
						Intent intent = new Intent(getApplicationContext(),	ActivitiesList.class);
						if(lang.equals("ar"))
							intent.putExtra("ID", String.valueOf("698"));
						else
							intent.putExtra("ID", String.valueOf("697"));
						
						intent.putExtra("Icon",	String.valueOf(R.drawable.header_icons_trip_planner));
						startActivity(intent);
						dialog.cancel();
					} else if (buttonview.getId() == R.id.buttonC) {
						// BookFlight receives a title, a page address chosen by language and a
						// header icon, and shows the page in a WebView.
						String URL;
						Intent intent = new Intent(getApplicationContext(),	BookFlight.class);
						intent.putExtra("Title", String.valueOf(getString(R.string.BookFlight)));
						if(lang.equals("ar"))
							URL = "http://www.travel-board.example/mobile-booking/ar-booking.html";
						else
							URL = "http://www.travel-board.example/mobile-booking/booking.html";
						
						intent.putExtra("URL", String.valueOf(URL));
						intent.putExtra("Icon", String.valueOf(R.drawable.header_icons_book_flight));
						startActivity(intent);
						dialog.cancel();
					} else if (buttonview.getId() == R.id.buttonD) {
						String URL;
						Intent intent = new Intent(getApplicationContext(), BookFlight.class);
						intent.putExtra("Title", String.valueOf(getString(R.string.BookHoliday)));
						if(lang.equals("ar"))
							URL = "http://www.travel-board.example/mobile-booking/ar-mon-formulaire.html";
						else
							URL = "http://www.travel-board.example/mobile-booking/mon-formulaire.html";
					
						intent.putExtra("URL", String.valueOf(URL));
						intent.putExtra("Icon",String.valueOf(R.drawable.header_icons_book_holiday));
						startActivity(intent);
						dialog.cancel();
					} else if (buttonview.getId() == R.id.buttonE) {
						Intent intent = new Intent(getApplicationContext(),FindHotelTab.class);
						startActivity(intent);
						dialog.cancel();
					} else if (buttonview.getId() == R.id.buttonF) {
						Intent intent = new Intent(getApplicationContext(),FindResturantTab.class);
						startActivity(intent);
						dialog.cancel();
					}
					break;
				// Section 2 has no buttonF branch, matching MyAdapter, which hides buttonF in that
				// row.
				case 2:

					if (buttonview.getId() == R.id.buttonA) {
						Intent intent = new Intent(getApplicationContext(),ActivitiesList.class);
						if(lang.equals("ar"))
							intent.putExtra("ID", String.valueOf("590"));
						else
							intent.putExtra("ID", String.valueOf("589"));
						
						intent.putExtra("Icon",	String.valueOf(R.drawable.header_icons_things_you_should_know));
						startActivity(intent);
						dialog.cancel();
					} else if (buttonview.getId() == R.id.buttonB) {
						Intent intent = new Intent(getApplicationContext(),	Climate.class);
						startActivity(intent);
						dialog.cancel();
					} else if (buttonview.getId() == R.id.buttonC) {
						Intent intent = new Intent(getApplicationContext(),ActivitiesList.class);
						if(lang.equals("ar"))
							intent.putExtra("ID", String.valueOf("668"));							
						else
							intent.putExtra("ID", String.valueOf("667"));
						
						intent.putExtra("Icon",String.valueOf(R.drawable.header_icons_getting_around));
						startActivity(intent);
						dialog.cancel();
					} else if (buttonview.getId() == R.id.buttonD) {
						Intent intent = new Intent(getApplicationContext(),	GalleryTab.class);
						startActivity(intent);
						dialog.cancel();
					} else if (buttonview.getId() == R.id.buttonE) {
						Intent intent = new Intent(getApplicationContext(),	QatarMap.class);
						startActivity(intent);
						dialog.cancel();
					}
					break;
				}
			}
		}, R.id.buttonA,R.id.buttonB, R.id.buttonC, R.id.buttonD, R.id.buttonE,R.id.buttonF);

		dialog.show();
	}

	/**
	 * Inner class so getView can read the enclosing activity's lang and strings; each row is one
	 * menu section with a header and six labelled icon buttons.
	 */
	public class MyAdapter extends ArrayAdapter<String> {
		private final Context context;
		private final String[] values;

		/**
		 * textViewResourceId is not used; the row layout is always R.layout.expandable_list_item.
		 */
		public MyAdapter(Context context,int textViewResourceId, String[] values) {
			super(context, R.layout.expandable_list_item, values);
			this.context = context;
			this.values = values;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call instead of reusing convertView, so each row is
			// built from scratch for its position.
			View rowView = inflater.inflate(R.layout.expandable_list_item,parent, false);
			RelativeLayout rel = (RelativeLayout) rowView.findViewById(R.id.item);
			LinearLayout expandable = (LinearLayout) rowView.findViewById(R.id.expandable);

			// Texts and icons are set per menu section below
			TextView buttonA = (TextView) rowView.findViewById(R.id.buttonA);
			TextView buttonB = (TextView) rowView.findViewById(R.id.buttonB);
			TextView buttonC = (TextView) rowView.findViewById(R.id.buttonC);
			TextView buttonD = (TextView) rowView.findViewById(R.id.buttonD);
			TextView buttonE = (TextView) rowView.findViewById(R.id.buttonE);
			TextView buttonF = (TextView) rowView.findViewById(R.id.buttonF);

			TextView textView = (TextView) rowView.findViewById(R.id.text);
			textView.setTypeface(null, Typeface.BOLD);
			// Sets the row title from values, which ShowMenu leaves empty for all three rows.
			textView.setText(values[position]);

			switch (position) {
			case 0:
				// Header backgrounds have separate drawables when lang is "ar"; the expandable
				// part uses one background for both.
				if(lang.equals("ar"))
					rel.setBackgroundResource(R.drawable.things_to_do_menu_header_ar);
				else
					rel.setBackgroundResource(R.drawable.things_to_do_menu_header);
				expandable.setBackgroundResource(R.drawable.things_to_do_menu_bg);
				buttonA.setText(BaseGroupActivity.this.getString(R.string.Activities));
				buttonB.setText(BaseGroupActivity.this.getString(R.string.Entertainment));
				buttonC.setText(BaseGroupActivity.this.getString(R.string.Dining));
				buttonD.setText(BaseGroupActivity.this.getString(R.string.Shopping));
				buttonE.setText(BaseGroupActivity.this.getString(R.string.SightAndSeeing));
				buttonF.setText(BaseGroupActivity.this.getString(R.string.NaturalAndLandmarks));

				// The arguments are left, top, right, bottom; only the top slot gets an icon, so
				// each icon sits above its label.
				buttonA.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.activites, 0, 0);
				buttonB.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.entertainment_icon, 0, 0);
				buttonC.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.dining_icon, 0, 0);
				buttonD.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.shopping_icon, 0, 0);
				buttonE.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.sight_icon, 0, 0);
				buttonF.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.land_icon, 0, 0);
				break;
			case 1:
				if(lang.equals("ar"))
					rel.setBackgroundResource(R.drawable.plan_your_trip_header_ar);
				else
					rel.setBackgroundResource(R.drawable.plan_your_trip_header);
				expandable.setBackgroundResource(R.drawable.plan_your_trip_bg);
				
				buttonA.setText(BaseGroupActivity.this.getString(R.string.TourAndOperators));
				buttonB.setText(BaseGroupActivity.this.getString(R.string.Itinerary));
				buttonC.setText(BaseGroupActivity.this.getString(R.string.BookAndFlight));
				buttonD.setText(BaseGroupActivity.this.getString(R.string.BookAndHoliday));
				buttonE.setText(BaseGroupActivity.this.getString(R.string.FindAndHotel));
				buttonF.setText(BaseGroupActivity.this.getString(R.string.FindAndResturant));

				buttonA.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.tour_operators_icon, 0, 0);
				buttonB.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.itinerary_icon, 0, 0);
				buttonC.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.flight_icon, 0, 0);
				buttonD.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.holiday_icon, 0, 0);
				buttonE.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.hotel_icon, 0, 0);
				buttonF.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.res_icon, 0, 0);
				break;
			case 2:
				if(lang.equals("ar"))
					rel.setBackgroundResource(R.drawable.about_qatar_header_ar);
				else
					rel.setBackgroundResource(R.drawable.about_qatar_header);
					
				expandable.setBackgroundResource(R.drawable.about_qatar_bg);
				
				buttonA.setText(BaseGroupActivity.this.getString(R.string.ThingsYouANDShouldKnow));
				buttonB.setText(BaseGroupActivity.this.getString(R.string.Climate));
				buttonC.setText(BaseGroupActivity.this.getString(R.string.GettingANDAround));
				buttonD.setText(BaseGroupActivity.this.getString(R.string.Gallary));
				buttonE.setText(BaseGroupActivity.this.getString(R.string.QatarMap));

				// This section has five entries, so the sixth button is removed from the layout
				// instead of being left blank.
				buttonF.setVisibility(RelativeLayout.GONE);

				buttonA.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.things_icon, 0, 0);
				buttonB.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.climat_icon, 0, 0);
				buttonC.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.around_icon, 0, 0);
				buttonD.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.gallery_icon, 0, 0);
				buttonE.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.map_icon, 0, 0);
				break;
			}

			return rowView;
		}
	}

}
