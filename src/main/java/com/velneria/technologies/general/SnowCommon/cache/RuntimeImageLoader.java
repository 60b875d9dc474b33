package com.velneria.technologies.general.SnowCommon.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes the photos for the editor. Every call decodes anew, since the editor recycles the
 * frames it showed.
 */
public class RuntimeImageLoader {
	/**
	 * Photos are decoded at a power-of-two fraction that keeps their longer side within this.
	 */
	private static final int MAX_SIDE = 1024;

	public static Bitmap getBitmapByPath(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
