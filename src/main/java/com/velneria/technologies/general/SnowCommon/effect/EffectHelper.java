package com.velneria.technologies.general.SnowCommon.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.List;

/**
 * Draws an animated effect over a photo. Frame i of getCount() shows the effect at moment
 * i / getCount() of its loop, so the last frame leads back into the first.
 */
public abstract class EffectHelper {
	private static final int FRAME_COUNT = 8;
	protected Context context;
	protected int subType;
	protected List<Bitmap> images;

	public void setContext(Context context) {
		this.context = context;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

	/**
	 * Builds what the effect draws, after its sub type is set.
	 */
	public void initSelf() {
	}

	public void prepare(List<Bitmap> images) {
		this.images = images;
	}

	public int getCount() {
		return FRAME_COUNT;
	}

	public Bitmap processFirstImage() {
		return processOtherImage(0);
	}

	public Bitmap processOtherImage(int i) {
		Bitmap frame = images.get(0).copy(Bitmap.Config.ARGB_8888, true);
		draw(new Canvas(frame), frame.getWidth(), frame.getHeight(), (float) i / getCount());
		return frame;
	}

	/**
	 * Draws the effect at moment t (0 <= t < 1) of its loop.
	 */
	protected abstract void draw(Canvas canvas, int width, int height, float t);
}
