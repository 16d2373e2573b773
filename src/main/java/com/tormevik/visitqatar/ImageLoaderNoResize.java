/*
 * Overrides only decode, so downloading, caching and the stale-view check stay as in ImageLoader
 * while bitmaps are decoded at full size.
 */
package com.tormevik.visitqatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * ImageLoader for the large pictures of the details screens: keeps them whole.
 */
public class ImageLoaderNoResize extends ImageLoader {

	public ImageLoaderNoResize(Context context) {
		super(context);
	}

	@Override
	protected Bitmap decode(byte[] data) {
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
