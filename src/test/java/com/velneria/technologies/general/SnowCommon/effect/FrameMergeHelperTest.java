/*
 * Loads the "frame8" frame group with its extra bitmaps and merges a green photo into it through a
 * half-open mask, once for each of four positions. It checks the photo area, the masked-out area,
 * the ring border and which corner gets the extra bitmap. Loaded without extras, the group's extra
 * list is null.
 */
package com.velneria.technologies.general.SnowCommon.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.velneria.technologies.general.SnowCommon.SnapCommonApplication;
import com.velneria.technologies.general.SnowCommon.common.FrameGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameMergeHelperTest {
	private static final int RING = 0xFF6D4C41;
	private static final int EXTRA = 0xFFFFEB3B;

	/**
	 * Goes through Utils.bitmapToMat, giving a CV_8UC4 RGBA Mat of the bitmap's size.
	 */
	private static Mat mat(Bitmap bitmap) {
		Mat mat = new Mat();
		Utils.bitmapToMat(bitmap, mat);
		return mat;
	}

	@Test
	public void photoGoesInTheMaskedHoleAndTheExtraInItsCorner() {
		FrameGroup frame = GetFilterBitmap.getFrameBitmaps(SnapCommonApplication.instance, "frame8", true);
		assertEquals(1, frame.getFrameBitmaps().size());
		assertEquals(2, frame.getExtraBitmaps().size());
		Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GREEN);
		// the mask opens the left half of the hole only
		Mat mask = Mat.zeros(360, 360, CvType.CV_8UC1);
		// 255 opens columns 0 to 179 of the 360×360 mask; the rest stays 0.
		mask.submat(new Rect(0, 0, 180, 360)).setTo(new Scalar(255));
		// Sample points for positions 0 to 3: top-left, top-right, bottom-left and bottom-right of
		// the 480-pixel-high result.
		int[][] corners = { { 60, 50 }, { 420, 50 }, { 60, 430 }, { 420, 430 } };
		for (int position = 0; position < 4; position++) {
			Bitmap result = FrameMergeHelper.process(SnapCommonApplication.instance, photo, mat(frame.getFrameBitmaps().get(0)),
					mask, mat(frame.getExtraBitmaps().get(0)), position);
			assertEquals(480, result.getHeight());
			// This point must show the photo, while (380, 240) must be fully transparent (0),
			// matching the open and closed halves of the mask.
			assertEquals(Color.GREEN, result.getPixel(100, 240));
			assertEquals(0, result.getPixel(380, 240));
			assertEquals(RING, result.getPixel(240, 30));
			for (int corner = 0; corner < 4; corner++) {
				// Only the corner whose index equals position shows the extra colour; the other
				// three keep the ring colour.
				assertEquals(corner == position ? EXTRA : RING, result.getPixel(corners[corner][0], corners[corner][1]));
			}
		}
		assertNull(GetFilterBitmap.getFrameBitmaps(SnapCommonApplication.instance, "frame8", false).getExtraBitmaps());
	}
}
