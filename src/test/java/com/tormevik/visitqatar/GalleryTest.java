/*
 * Tests the gallery reached from Main's third menu row. The tab helper takes the intent behind a
 * TabHost tab and starts that activity directly. The photo test walks albums, an album's grid and
 * the preview with its arrows; the Arabic test sets the language first; the video test checks the
 * list, its thumbnails and the YouTube preview. Downloaded pictures are told apart by the colour
 * of their top-left pixel.
 */
package com.tormevik.visitqatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GalleryTest extends AppTestCase {

	/** Opens the gallery from the home menu and starts the content of one of its tabs. */
	static <T extends Activity> T tab(String tag, Class<T> type) {
		Main main = start(Main.class, null);
		// Row 2 with buttonD opens GalleryTab. Its tabs host activities, so the content intent is
		// taken from the tab spec and started on its own.
		row((ListView) main.findViewById(R.id.list), 2).findViewById(R.id.buttonD).performClick();
		GalleryTab gallery = next(main, GalleryTab.class);
		TabHost tabHost = (TabHost) gallery.findViewById(android.R.id.tabhost);
		Intent content = shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getContentAsIntent();
		assertEquals(type.getName(), content.getComponent().getClassName());
		return start(type, content);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static int drawableOf(View parent, int id) {
		return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Colours of the served pictures. */
	static final int TEAL = 0xff1e9696, ORANGE = 0xfff08c1e, YELLOW = 0xffe6c828;

	/** Colour of the picture that the ImageView shows once its download replaces the default image. */
	static int pixel(View image) throws Exception {
		ImageView view = (ImageView) image;
		// Waits until the default image has been replaced, then reads pixel (0, 0). The cast
		// requires the downloaded picture to be set as a BitmapDrawable.
		waitFor(() -> shadowOf(view.getDrawable()).getCreatedFromResId() != R.drawable.default_image);
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
	}

	/** The picture, arrows, share link and thumbnail border of the preview agree with the selected photo. */
	static void checkSelected(PhotoPreview p, String path, int left, int right) {
		Gallery gallery = (Gallery) p.findViewById(R.id.gallery);
		// The selected thumbnail must have the selected border, and every other child the plain
		// one.
		for (int i = 0; i < gallery.getChildCount(); i++) {
			View thumb = gallery.getChildAt(i);
			assertEquals(thumb == gallery.getSelectedView() ? R.drawable.selected_image_border : R.drawable.image_border,
					shadowOf(thumb.getBackground()).getCreatedFromResId());
		}
		// The web view's HTML must contain the selected photo's path, and ShareURL is read
		// straight from the activity's field.
		assertTrue(shadowOf((WebView) p.findViewById(R.id.wv_details)).getLastLoadDataWithBaseURL().data.contains(path));
		assertEquals(path, p.ShareURL);
		assertEquals(left, drawableOf(p.getWindow().getDecorView(), R.id.left_arrow_imageview));
		assertEquals(right, drawableOf(p.getWindow().getDecorView(), R.id.right_arrow_imageview));
	}

	static void tap(View arrow) {
		arrow.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void photosOpenAlbumGridAndPreviewWithArrows() throws Exception {
		Albums albums = tab("photos", Albums.class);
		ListView list = (ListView) albums.findViewById(R.id.myListView);
		assertEquals(2, listCount(albums, R.id.myListView));
		assertEquals("Doha Skyline", text(row(list, 0), R.id.txt_title));
		assertEquals("Desert", text(row(list, 1), R.id.txt_title));
		// The second album's cover is checked by colour only.
		assertEquals(ORANGE, pixel(row(list, 1).findViewById(R.id.img)));
		// Tapping the first album opens its grid, which has three photos.
		list.performItemClick(row(list, 0), 0, 0);

		PhotosList photos = next(albums, PhotosList.class);
		assertEquals("Doha Skyline", text(photos.getWindow().getDecorView(), R.id.txt_title));
		GridView grid = (GridView) photos.findViewById(R.id.grid_view);
		assertEquals(3, grid.getAdapter().getCount());
		// getView is called on the adapter with no recycled view, so the item exists without a
		// grid layout pass.
		assertEquals(TEAL, pixel(grid.getAdapter().getView(1, null, grid).findViewById(R.id.GridItem)));
		// Item 1 opens the preview on the middle of three photos, so both arrows start enabled.
		grid.performItemClick(null, 1, 1);

		PhotoPreview preview = next(photos, PhotoPreview.class);
		String base = "http://visit.qatartourism.gov.qa/images/";
		checkSelected(preview, base + "teal.png", R.drawable.arrow_left_enabled, R.drawable.arrow_right_enabled);
		View right = preview.findViewById(R.id.right_arrow_imageview), left = preview.findViewById(R.id.left_arrow_imageview);
		// Moving right to the last photo disables the right arrow, and a further tap changes
		// nothing.
		tap(right);
		checkSelected(preview, base + "maroon.png", R.drawable.arrow_left_enabled, R.drawable.arrow_right_disabled);
		tap(right); // the last photo stays selected
		checkSelected(preview, base + "maroon.png", R.drawable.arrow_left_enabled, R.drawable.arrow_right_disabled);
		// Two taps left go from photo 2 to photo 0, the first, which disables the left arrow.
		tap(left);
		tap(left);
		checkSelected(preview, base + "blue.png", R.drawable.arrow_left_disabled, R.drawable.arrow_right_enabled);
	}

	@Test
	public void arabicShowsArabicAlbumNames() throws Exception {
		// The language is written to the application's preferences before any screen is started.
		RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", 0).edit().putString("Language", "ar").commit();
		Albums albums = tab("photos", Albums.class);
		ListView list = (ListView) albums.findViewById(R.id.myListView);
		assertEquals(2, listCount(albums, R.id.myListView));
		assertEquals("الصحراء", text(row(list, 1), R.id.txt_title));
		// Tapping row 1 opens the second album, and its grid screen shows the same Arabic name as
		// its title.
		list.performItemClick(row(list, 1), 1, 1);
		PhotosList photos = next(albums, PhotosList.class);
		assertEquals("الصحراء", text(photos.getWindow().getDecorView(), R.id.txt_title));
	}

	@Test
	public void videosListFeedAndPreviewLoadsTheVideo() throws Exception {
		VideoList videos = tab("videos", VideoList.class);
		ListView list = (ListView) videos.findViewById(R.id.myListView);
		assertEquals(2, listCount(videos, R.id.myListView));
		assertEquals("Discover Doha", text(row(list, 0), R.id.txt_title));
		assertEquals("A Night in the Desert", text(row(list, 1), R.id.txt_title));
		assertEquals(YELLOW, pixel(row(list, 1).findViewById(R.id.img))); // the entry's second thumbnail
		list.performItemClick(row(list, 1), 1, 1);

		VideoPreview preview = next(videos, VideoPreview.class);
		assertEquals("A Night in the Desert", text(preview.getWindow().getDecorView(), R.id.txt_title));
		// The preview hands the entry's video id to the YouTube view and shows the share icon,
		// because this entry has a share link.
		assertEquals("qtrVideo02", ((YouTubePlayerView) preview.findViewById(R.id.youtube_view)).getVideoId());
		assertEquals(View.VISIBLE, preview.findViewById(R.id.image_share).getVisibility());

		// An entry without an "alternate" link has no share link: the share icon is hidden.
		preview = start(VideoPreview.class, new Intent().putExtra("id", "qtrVideo01").putExtra("title", "Discover Doha")
				.putExtra("sharedURL", ""));
		// With an empty sharedURL, the video still loads by its id.
		assertEquals(View.GONE, preview.findViewById(R.id.image_share).getVisibility());
		assertEquals("qtrVideo01", ((YouTubePlayerView) preview.findViewById(R.id.youtube_view)).getVideoId());
	}
}
