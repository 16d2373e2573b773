package com.tormevik.visitqatar;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

/**
 * Gallery: tabs Photos (albums) and Videos.
 */
public class GalleryTab extends BaseGroupActivity {

	TabHost tabHost;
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

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(getLocalActivityManager());
		addTab("photos", getString(R.string.photos), Albums.class);
		addTab("videos", getString(R.string.videos), VideoList.class);
	}

	private void addTab(String tag, String text, Class<?> cls) {
		View tabView = LayoutInflater.from(this).inflate(R.layout.tab_bg_gallery, null);
		TextView tabsText = (TextView) tabView.findViewById(R.id.tabsText);
		tabsText.setText(text);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(tabView)
				.setContent(new Intent(this, cls)));
	}
}
