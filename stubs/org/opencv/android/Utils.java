/*
 * Stand-in for OpenCV's Android Utils on the desktop OpenCV build: copies pixels between Android
 * bitmaps and RGBA Mats.
 */
package org.opencv.android;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class Utils {

    /** Fills mat with the bitmap's pixels as a CV_8UC4 RGBA Mat of the same size. */
    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] rgba = new byte[w * h * 4];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            rgba[4 * i] = (byte) Color.red(c);
            rgba[4 * i + 1] = (byte) Color.green(c);
            rgba[4 * i + 2] = (byte) Color.blue(c);
            rgba[4 * i + 3] = (byte) Color.alpha(c);
        }
        mat.create(h, w, CvType.CV_8UC4);
        mat.put(0, 0, rgba);
    }

    /** Copies a CV_8UC1, CV_8UC3 (RGB) or CV_8UC4 (RGBA) Mat into a bitmap of the same size. */
    public static void matToBitmap(Mat mat, Bitmap bmp) {
        if (mat.cols() != bmp.getWidth() || mat.rows() != bmp.getHeight()) {
            throw new IllegalArgumentException("Mat and Bitmap sizes differ");
        }
        Mat rgbaMat = new Mat();
        if (mat.channels() == 1) {
            Imgproc.cvtColor(mat, rgbaMat, Imgproc.COLOR_GRAY2RGBA);
        } else if (mat.channels() == 3) {
            Imgproc.cvtColor(mat, rgbaMat, Imgproc.COLOR_RGB2RGBA);
        } else {
            mat.copyTo(rgbaMat);
        }
        byte[] rgba = new byte[mat.cols() * mat.rows() * 4];
        rgbaMat.get(0, 0, rgba);
        rgbaMat.release();
        int[] pixels = new int[mat.cols() * mat.rows()];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = Color.argb(rgba[4 * i + 3] & 0xff, rgba[4 * i] & 0xff, rgba[4 * i + 1] & 0xff, rgba[4 * i + 2] & 0xff);
        }
        bmp.setPixels(pixels, 0, mat.cols(), 0, 0, mat.cols(), mat.rows());
    }
}
