package com.velneria.technologies.general.SnowCommon.common;

import android.graphics.Bitmap;

import java.util.List;

/**
 * The bitmaps of one frame: its animation, and for some frames an extra animation shown in one
 * corner (0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right). extraBitmaps is null when the
 * frame has none.
 */
public class FrameGroup {
	private List<Bitmap> frameBitmaps;
	private List<Bitmap> extraBitmaps;
	private int extraPosition;

	public List<Bitmap> getFrameBitmaps() {
		return frameBitmaps;
	}

	public void setFrameBitmaps(List<Bitmap> frameBitmaps) {
		this.frameBitmaps = frameBitmaps;
	}

	public List<Bitmap> getExtraBitmaps() {
		return extraBitmaps;
	}

	public void setExtraBitmaps(List<Bitmap> extraBitmaps) {
		this.extraBitmaps = extraBitmaps;
	}

	public int getExtraPosition() {
		return extraPosition;
	}

	public void setExtraPosition(int extraPosition) {
		this.extraPosition = extraPosition;
	}

	public void clear() {
		recycle(frameBitmaps);
		recycle(extraBitmaps);
	}

	private static void recycle(List<Bitmap> bitmaps) {
		if (bitmaps != null) {
			for (Bitmap bitmap : bitmaps) {
				bitmap.recycle();
			}
			bitmaps.clear();
		}
	}
}
