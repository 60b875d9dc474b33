package com.velneria.technologies.general.SnowCommon.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BaseEffectHelper {

	/**
	 * The image with the previous result blended over it at half strength, so each frame keeps a
	 * fading trace of the ones before; with no previous result, a copy of the image.
	 */
	public Bitmap processFeatherEffect(Bitmap pre, Bitmap image, int count) {
		Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
		if (pre != null) {
			Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
			paint.setAlpha(128);
			new Canvas(result).drawBitmap(pre, null, new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
		}
		return result;
	}
}
