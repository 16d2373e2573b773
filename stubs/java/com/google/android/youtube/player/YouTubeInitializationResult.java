// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (not served); the
// stand-in player never fails, so nothing makes one.
package com.google.android.youtube.player;

public class YouTubeInitializationResult {
}
