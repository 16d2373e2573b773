/*
 * Two-tab gallery container: Albums under "photos" and VideoList under "videos", both using the
 * tab_bg_gallery indicator layout. Photos is added first, so it is shown on opening. The header
 * button opens the shared menu.
 */
package com.tormevik.visitqatar;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TabHost;

/**
 * Gallery: tabs Photos (albums) and Videos.
 */
public class GalleryTab extends BaseGroupActivity {

	ImageButton img_menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.gallery_tab);

		img_menu = (ImageButton) findViewById(R.id.img_menu);
		img_menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowMenu();
			}
		});

		// tabHost is BaseGroupActivity's field. setup with the local activity manager has to
		// precede addTab.
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(getLocalActivityManager());
		addTab("photos", getString(R.string.photos), R.layout.tab_bg_gallery, Albums.class);
		addTab("videos", getString(R.string.videos), R.layout.tab_bg_gallery, VideoList.class);
	}
}
