/*
 * Prepares rain, mood-light and combined effect helpers over one dark grey photo. Each must draw a
 * first frame that differs from the photo and consecutive frames that differ, and frame 0 must
 * repeat the first frame. A second test compares rain speeds 1 and 2 at mid-loop.
 */
package com.velneria.technologies.general.SnowCommon.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class EffectHelperTest {
	private final Bitmap photo = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);

	/**
	 * Every helper is prepared in this order: the shared photo is erased, the sub-type set,
	 * initSelf called, then prepare with the photo as the only input.
	 */
	private EffectHelper ready(EffectHelper helper, int subType) {
		photo.eraseColor(Color.DKGRAY);
		helper.setSubType(subType);
		helper.initSelf();
		helper.prepare(Collections.singletonList(photo));
		return helper;
	}

	@Test
	public void everyEffectDrawsFramesThatMove() {
		EffectHelper[] helpers = new EffectHelper[10];
		for (int type = 0; type < 7; type++) {
			// Rain sub-types 0 to 6, all built with the same constructor arguments.
			helpers[type] = ready(new RainEffectHelper(false, 1), type);
		}
		helpers[7] = ready(new MoodLightEffectHelper(), 0);
		helpers[8] = ready(new MoodLightEffectHelper(), 1);
		helpers[9] = ready(new CombinEffectHelper(), 0);
		for (EffectHelper helper : helpers) {
			Bitmap first = helper.processFirstImage();
			assertFalse(first.sameAs(photo));
			for (int i = 1; i < helper.getCount(); i++) {
				assertFalse(helper.processOtherImage(i).sameAs(helper.processOtherImage(i - 1)));
			}
			// processOtherImage(0) must equal processFirstImage, so the loop starts where the
			// first frame does.
			assertTrue(first.sameAs(helper.processOtherImage(0)));
		}
	}

	@Test
	public void speedIsHowManyHeightsParticlesFallPerLoop() {
		EffectHelper slow = ready(new RainEffectHelper(false, 1), 4);
		EffectHelper fast = ready(new RainEffectHelper(false, 2), 4);
		int half = slow.getCount() / 2;
		assertEquals(8, slow.getCount());
		assertFalse(slow.processOtherImage(half).sameAs(slow.processFirstImage()));
		// With 8 frames, half is 4. At speed 2, frame 4 already matches the first frame; at speed
		// 1 it does not.
		assertTrue(fast.processOtherImage(half).sameAs(fast.processFirstImage()));
	}
}
