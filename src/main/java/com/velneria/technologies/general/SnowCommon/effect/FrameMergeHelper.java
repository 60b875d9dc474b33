package com.velneria.technologies.general.SnowCommon.effect;

import android.content.Context;
import android.graphics.Bitmap;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * Puts a photo into a frame: a 480x480 result whose inner square (60..420) shows the photo where
 * the mask is set, with the frame's extra, if any, in one corner as the preview places it.
 */
public class FrameMergeHelper {
	private static final int SIZE = 480;
	private static final int BORDER = 60;
	private static final int INNER = 360;

	/**
	 * @param extraPosition 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right
	 */
	public static Bitmap process(Context context, Bitmap photo, Mat frame, Mat mask, Mat extra, int extraPosition) {
		Mat result = new Mat();
		Imgproc.resize(frame, result, new Size(SIZE, SIZE));
		Mat photoMat = new Mat();
		Utils.bitmapToMat(photo, photoMat);
		Imgproc.resize(photoMat, photoMat, new Size(INNER, INNER));
		photoMat.copyTo(result.submat(new Rect(BORDER, BORDER, INNER, INNER)), mask);
		photoMat.release();
		if (extra != null) {
			int width = SIZE / 4;
			int height = SIZE * 5 / 24;
			Mat extraMat = new Mat();
			Imgproc.resize(extra, extraMat, new Size(width, height));
			Mat alpha = new Mat();
			Core.extractChannel(extraMat, alpha, 3);
			int x = extraPosition % 2 == 0 ? 0 : SIZE - width;
			int y = extraPosition < 2 ? 0 : SIZE - height;
			extraMat.copyTo(result.submat(new Rect(x, y, width, height)), alpha);
			extraMat.release();
			alpha.release();
		}
		Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
		Utils.matToBitmap(result, bitmap);
		result.release();
		return bitmap;
	}
}
