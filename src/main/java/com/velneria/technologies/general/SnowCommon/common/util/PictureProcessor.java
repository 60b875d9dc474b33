/*
 * Converts the bitmap to an OpenCV Mat and drops the alpha channel. It then applies the filter
 * chosen by filterType and writes the result into a new opaque ARGB_8888 bitmap of the same size.
 * Unknown types produce an unchanged copy.
 */
package com.velneria.technologies.general.SnowCommon.common.util;

import android.graphics.Bitmap;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * The picture filters, by FilterAdapter's positions: 0 Normal, 1 Remember (sepia), 2 Nagetive
 * (invert), 3 Relief (emboss), 4 Bright, 5 Dark, 6 Fuzzy (blur), 7 Sharpen.
 */
public class PictureProcessor {

	public static Bitmap getFilterBitmap(Bitmap image, int filterType) {
		Mat rgba = new Mat();
		Utils.bitmapToMat(image, rgba);
		Mat rgb = new Mat();
		// Working in three channels keeps the alpha out of the transform, the blur and the
		// kernels.
		Imgproc.cvtColor(rgba, rgb, Imgproc.COLOR_RGBA2RGB);
		Mat out = new Mat();
		switch (filterType) {
		case 1:
			// Core.transform gives each output channel the weighted sum of the pixel's R, G and B,
			// using one row of the matrix per channel.
			Core.transform(rgb, out, kernel(0.393f, 0.769f, 0.189f, 0.349f, 0.686f, 0.168f, 0.272f, 0.534f, 0.131f));
			break;
		case 2:
			Core.bitwise_not(rgb, out);
			break;
		// A flat area comes out at exactly 128. A pixel with 100 at its top-left and 160 at its
		// bottom-right gives 160 - 100 + 128 = 188.
		case 3:
			// differences along the diagonal on a mid grey
			Imgproc.filter2D(rgb, out, -1, kernel(-1, 0, 0, 0, 0, 0, 0, 0, 1), new Point(-1, -1), 128);
			break;
		case 4:
			// Adds 60 to each channel, saturating at 255, so 220 becomes 255. The dark case below
			// subtracts 60 and stops at 0.
			rgb.convertTo(out, -1, 1, 60);
			break;
		case 5:
			rgb.convertTo(out, -1, 1, -60);
			break;
		case 6:
			// A sigma of 0 makes OpenCV derive the sigma from the 9x9 kernel size.
			Imgproc.GaussianBlur(rgb, out, new Size(9, 9), 0);
			break;
		case 7:
			// The kernel weights sum to 1, so a flat area is unchanged and only edges get
			// stronger.
			Imgproc.filter2D(rgb, out, -1, kernel(0, -1, 0, -1, 5, -1, 0, -1, 0));
			break;
		default:
			rgb.copyTo(out);
		}
		Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
		Utils.matToBitmap(out, result);
		// The Mats hold native memory, which is freed here rather than by the garbage collector.
		rgba.release();
		rgb.release();
		out.release();
		return result;
	}

	/**
	 * put(0, 0, ...) fills the 3x3 kernel row by row, so the nine values are read in row-major
	 * order.
	 */
	private static Mat kernel(float... values) {
		Mat kernel = new Mat(3, 3, CvType.CV_32F);
		kernel.put(0, 0, values);
		return kernel;
	}
}
