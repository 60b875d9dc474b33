/*
 * Draws animated falling particles on a canvas. initSelf picks a particle count from the sub type
 * and scatters that many particles at random unit positions, each with a random sway phase. draw
 * then maps every particle to pixels for time t, wrapping its fall around the picture's height.
 * The sub type indexes both tables and chooses the shape, so it must be set before initSelf, and
 * initSelf must run before draw.
 */
package com.velneria.technologies.general.SnowCommon.effect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Falling particles. Sub types 0-3 are snow of four sizes and densities, 4 rain streaks, 5 water
 * drops, 6 stars. Over one loop each particle falls speed times the picture's height.
 */
public class RainEffectHelper extends EffectHelper {
	/**
	 * Indexed by subType, so a sub type outside 0 to 6 fails here and in SIZES.
	 */
	private static final int[] COUNTS = { 60, 35, 140, 20, 80, 30, 40 };
	/** Particle size as a share of the picture's width. */
	private static final float[] SIZES = { 0.008f, 0.014f, 0.004f, 0.022f, 0.06f, 0.018f, 0.012f };
	private final int speed;
	private float[] xs, ys, phases;

	public RainEffectHelper(boolean reserved, int speed) {
		this.speed = speed;
	}

	@Override
	public void initSelf() {
		Random random = new Random();
		int count = COUNTS[subType];
		xs = new float[count];
		ys = new float[count];
		phases = new float[count];
		for (int k = 0; k < count; k++) {
			xs[k] = random.nextFloat();
			ys[k] = random.nextFloat();
			phases[k] = random.nextFloat();
		}
	}

	@Override
	protected void draw(Canvas canvas, int width, int height, float t) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		float size = SIZES[subType] * width;
		for (int k = 0; k < xs.length; k++) {
			// With an integer speed, fall at t + 1 has the same fraction as at t, so the loop
			// repeats without a jump; e.g. ys 0.7, speed 2, t 0.4 gives fall 1.5 and y at half the
			// height.
			float fall = ys[k] + speed * t;
			float y = (fall - (float) Math.floor(fall)) * height;
			// One full sway per unit of t; the phase keeps particles out of step.
			float wave = (float) Math.sin(2 * Math.PI * (t + phases[k]));
			float x = xs[k] * width;
			if (subType < 4) {
				paint.setColor(Color.WHITE);
				canvas.drawCircle(x + wave * size * 2, y, size, paint);
			} else if (subType == 4) {
				paint.setColor(0xCCDDEEFF);
				// At least one pixel wide on narrow pictures.
				paint.setStrokeWidth(Math.max(1, width / 300f));
				canvas.drawLine(x, y, x - size * 0.25f, y - size, paint);
			} else if (subType == 5) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(0x6690CAF9);
				canvas.drawCircle(x, y, size, paint);
				// The shared paint is left in STROKE style, which is why the fill branch sets FILL
				// again for each drop.
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(0xCCFFFFFF);
				canvas.drawCircle(x, y, size, paint);
			} else {
				// stars twinkle as they drift
				float r = size * (0.6f + 0.4f * wave);
				paint.setColor(0xFFFFF59D);
				paint.setStrokeWidth(Math.max(1, r / 3));
				canvas.drawLine(x - r * 2, y, x + r * 2, y, paint);
				canvas.drawLine(x, y - r * 2, x, y + r * 2, paint);
				canvas.drawCircle(x, y, r / 2, paint);
			}
		}
	}
}
