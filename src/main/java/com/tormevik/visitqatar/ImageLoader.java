/*
 * DisplayImage records which URL each view wants in imageViews. It shows a cached bitmap at once,
 * or else the placeholder, and submits a download to a five-thread pool shared by every instance.
 * The pool thread fetches and decodes through getBitmap and decode, stores the result, then posts
 * to a main-looper Handler that sets the bitmap only if the view still wants that URL. memoryCache
 * belongs to each instance, so separate loaders never share pictures, and nothing is ever removed
 * from it.
 */
package com.tormevik.visitqatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures by URL on a pool thread, keeps them in memory, and sets each on its ImageView on
 * the UI thread unless the view was given another URL meanwhile (list rows are recycled).
 * List pictures are scaled down.
 */
public class ImageLoader {

	/**
	 * Smallest side, in pixels, that decode keeps when halving a picture.
	 */
	private static final int REQUIRED_SIZE = 70;
	/**
	 * Static, so every ImageLoader's downloads queue on the same five threads.
	 */
	private static ExecutorService executorService = Executors.newFixedThreadPool(5);
	/**
	 * Written from pool threads and read on the UI thread, hence the synchronized wrapper.
	 */
	private Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Weak keys let views the UI has dropped be collected without being removed here.
	 */
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private Handler handler;

	public ImageLoader(Context context) {
		// Runnables posted to this Handler run on the UI thread, the only thread allowed to touch
		// views.
		handler = new Handler(context.getMainLooper());
	}

	public void DisplayImage(final String url, final ImageView imageView, int defaultImage) {
		// The URL is recorded before the cache check, so a download pending for an earlier URL on
		// this view fails the check in the posted runnable.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(defaultImage);
		// Two requests for a URL that is not yet cached both download it; the later put simply
		// replaces the earlier bitmap.
		executorService.submit(new Runnable() {
			public void run() {
				final Bitmap bmp = getBitmap(url);
				// When the download or decode fails, the placeholder stays and nothing is cached,
				// so the next DisplayImage for that URL tries again.
				if (bmp == null)
					return;
				memoryCache.put(url, bmp);
				handler.post(new Runnable() {
					public void run() {
						// a recycled row may want another picture by now
						if (url.equals(imageViews.get(imageView)))
							imageView.setImageBitmap(bmp);
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			while ((count = is.read(buffer)) != -1)
				os.write(buffer, 0, count);
			is.close();
			conn.disconnect();
			return decode(os.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Halves the picture while both sides stay at least REQUIRED_SIZE pixels.
	 */
	protected Bitmap decode(byte[] data) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
		int scale = 1;
		// Example: for 500 by 300, 250 and 150 are both at least 70, so scale becomes 2. Then 125
		// and 75 pass, so scale becomes 4. Then 62 fails, so the picture decodes at 125 by 75.
		while (bounds.outWidth / scale / 2 >= REQUIRED_SIZE && bounds.outHeight / scale / 2 >= REQUIRED_SIZE)
			scale *= 2;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inSampleSize 4 keeps every fourth pixel in each direction. The loop only produces powers
		// of two.
		options.inSampleSize = scale;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
