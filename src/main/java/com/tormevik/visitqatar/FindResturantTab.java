/*
 * Restaurant counterpart of the hotel finder, hosting ResturantNearBy, ResturantByCuisine and
 * ResturantByName as tabs tagged "nearby", "byCuisine" and "byName". The search button depends on
 * the "byName" tag holding a ResturantByName. It selects that tab before asking for the current
 * activity, and calls showSearchBox only while rel_search is not visible, so a second tap changes
 * nothing. The map button starts AllMapsResturants on its own, outside the tab host.
 */
package com.tormevik.visitqatar;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;

/**
 * Find restaurant: tabs Nearby, By cuisine and By name; the header opens the menu, the map of all
 * restaurants and the search box of the By name tab.
 */
public class FindResturantTab extends BaseGroupActivity {

	ImageButton img_menu;
	ImageView img_locations, img_serach;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.find_resturant_tab);

		img_menu = (ImageButton) findViewById(R.id.img_menu);
		img_menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowMenu();
			}
		});

		img_locations = (ImageView) findViewById(R.id.img_locations);
		img_locations.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), AllMapsResturants.class);
				startActivity(intent);
			}
		});

		img_serach = (ImageView) findViewById(R.id.img_serach);
		img_serach.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the By name tab has a search box; the cancel button closes it.
				tabHost.setCurrentTabByTag("byName");
				// This works only after the tab switch above; if "byName" held another activity
				// class, the cast would throw ClassCastException.
				ResturantByName byName = (ResturantByName) getCurrentActivity();
				if (byName.rel_search.getVisibility() != View.VISIBLE) {
					byName.showSearchBox();
				}
			}
		});

		// setup(getLocalActivityManager()) must run before any addTab, since each tab's content is
		// an activity.
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(getLocalActivityManager());
		// The first tab added, "nearby", is the one visible on opening.
		addTab("nearby", getString(R.string.tab_nearby), R.layout.tab_bg, ResturantNearBy.class);
		addTab("byCuisine", getString(R.string.tab_byCuisine), R.layout.tab_bg, ResturantByCuisine.class);
		addTab("byName", getString(R.string.tab_byName), R.layout.tab_bg, ResturantByName.class);
	}
}
