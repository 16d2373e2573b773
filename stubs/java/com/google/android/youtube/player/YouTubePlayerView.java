// Stand-in for the YouTube Android Player API's YouTubePlayerView (not served): plays nothing;
// initialize reports success at once with a player, and getVideoId() gives what it was told to load.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

	private String videoId;

	public YouTubePlayerView(Context context) {
		super(context);
	}

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		listener.onInitializationSuccess(this, new YouTubePlayer() {
			public void loadVideo(String id) {
				videoId = id;
			}
		}, false);
	}

	public String getVideoId() {
		return videoId;
	}
}
