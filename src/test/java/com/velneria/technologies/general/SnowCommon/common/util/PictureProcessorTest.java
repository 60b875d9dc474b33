/*
 * Runs PictureProcessor.getFilterBitmap with filter types 0 to 7 over a two-colour image. It
 * samples a flat pixel and the edge pixels at x = 59 and 60. It then checks that
 * processFeatherEffect blends a previous bitmap over the image.
 */
package com.velneria.technologies.general.SnowCommon.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PictureProcessorTest {
	private static final int LEFT = Color.rgb(200, 100, 50);
	private static final int RIGHT = Color.rgb(20, 40, 60);

	/** Left half LEFT, right half RIGHT: flat areas and one vertical edge at x = 60. */
	private static Bitmap halves() {
		Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(LEFT);
		for (int x = 60; x < 120; x++) {
			for (int y = 0; y < 120; y++) {
				bitmap.setPixel(x, y, RIGHT);
			}
		}
		return bitmap;
	}

	private static int filter(int type, int x) {
		// A new image is built on every call and sampled on its middle row, so each filter gets
		// the same input.
		return PictureProcessor.getFilterBitmap(halves(), type).getPixel(x, 60);
	}

	@Test
	public void eachFilterChangesKnownColoursAsNamed() {
		assertEquals(LEFT, filter(0, 10));
		int sepia = filter(1, 100);
		assertTrue(Color.red(sepia) > Color.green(sepia) && Color.green(sepia) > Color.blue(sepia));
		// Type 2 turns (200, 100, 50) into (55, 155, 205), each channel being 255 minus its value.
		assertEquals(Color.rgb(55, 155, 205), filter(2, 10));
		assertEquals(Color.rgb(128, 128, 128), filter(3, 10));
		assertTrue(Color.red(filter(3, 59)) != 128);
		// Types 4 and 5 shift each channel by 60 and clamp: 200 + 60 = 260 becomes 255, and 50 -
		// 60 becomes 0.
		assertEquals(Color.rgb(255, 160, 110), filter(4, 10));
		assertEquals(Color.rgb(140, 40, 0), filter(5, 10));
		assertEquals(LEFT, filter(6, 10));
		int blurred = Color.red(filter(6, 59));
		assertTrue(blurred < 200 && blurred > 20);
		assertEquals(LEFT, filter(7, 10));
		// At the edge, red saturates to 255 on the light side and to 0 on the dark side.
		assertEquals(255, Color.red(filter(7, 59)));
		assertEquals(0, Color.red(filter(7, 60)));
	}

	@Test
	public void featherBlendsThePreviousResultOverTheImage() {
		BaseEffectHelper helper = new BaseEffectHelper();
		Bitmap image = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.BLACK);
		// With no previous result, the black image comes back unchanged.
		Bitmap first = helper.processFeatherEffect(null, image, 1);
		assertEquals(Color.BLACK, first.getPixel(5, 5));
		Bitmap pre = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		pre.eraseColor(Color.WHITE);
		int blended = Color.red(helper.processFeatherEffect(pre, image, 2).getPixel(5, 5));
		// A white 20×20 previous result over the black 10×10 image gives red of about 128 (±2), a
		// half blend.
		assertEquals(128, blended, 2);
	}
}
