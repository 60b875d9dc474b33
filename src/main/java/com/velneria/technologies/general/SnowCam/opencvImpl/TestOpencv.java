/*
 * Blends a cut-out region into a second image with OpenCV seamless cloning and writes the blended
 * pixels back into an Android bitmap. Three bitmaps are read through MediaHelper: the source
 * region, the destination picture and a mask. Each is turned into a Mat and reduced to the channel
 * count seamlessClone needs. The clone output is widened back to four channels and copied into a
 * new bitmap sized to match it.
 */
package com.velneria.technologies.general.SnowCam.opencvImpl;

import android.graphics.Bitmap;

import com.velneria.technologies.general.SnowCommon.common.util.MediaHelper;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.imgproc.Imgproc;
import org.opencv.photo.Photo;

public class TestOpencv {
    
    public void initA(){
    
            long time = System.currentTimeMillis();
            
            
            Mat roi=new Mat();
            
            Bitmap roib=MediaHelper.getBitmap("roi.jpg");
            
            // bitmapToMat gives a four-channel RGBA Mat, and seamlessClone works on three-channel
            // 8-bit images, so the alpha channel is dropped next.
            Utils.bitmapToMat(roib, roi);
            
            Mat roiRgb=new Mat(roi.rows(),roi.cols(),CvType.CV_8UC3);
            
            Imgproc.cvtColor(roi, roiRgb, Imgproc.COLOR_RGBA2RGB);
            
            roi=roiRgb;

            
            
            Mat tarRoi=new Mat();
            
            Bitmap dst=MediaHelper.getBitmap("dst.jpg");
            
            Utils.bitmapToMat(dst, tarRoi);
            
            Mat tarRoiRgb=new Mat(tarRoi.rows(),tarRoi.cols(),CvType.CV_8UC3);
            Imgproc.cvtColor(tarRoi, tarRoiRgb, Imgproc.COLOR_RGBA2RGB);
            
            tarRoi=tarRoiRgb;
            
            Bitmap mask=MediaHelper.getBitmap("mask2.png");            
             
            Mat mask2=new Mat();
            
            Utils.bitmapToMat(mask, mask2);
            
            Mat maskGray=new Mat(mask2.rows(),mask2.cols(),CvType.CV_8UC1);
            
            // The mask becomes a single-channel image; seamlessClone treats its non-zero pixels as
            // the part of the source to carry over.
            Imgproc.cvtColor(mask2, maskGray, Imgproc.COLOR_BGRA2GRAY);            
           
            mask2=maskGray;
            
           
         
            
            Mat result=new Mat(tarRoi.rows(),tarRoi.cols(),CvType.CV_8UC1);           
            
            // In seamlessClone this point is where the centre of the masked source region lands in
            // the destination.
            Point p = new Point(48.0, 47.0);            
   
            // NORMAL_CLONE blends the source's gradients into the destination inside the mask, and
            // the output takes the destination's size.
            Photo.seamlessClone(roi, tarRoi, mask2, p, result, Photo.NORMAL_CLONE);
            
            Bitmap bmp=Bitmap.createBitmap(result.cols(), result.rows(), dst.getConfig());
            
            Mat resultRgba=new Mat(tarRoi.rows(),tarRoi.cols(),CvType.CV_8UC4);
            
            // The clone output has three channels, so alpha is added back to match the RGBA layout
            // of the new bitmap.
            Imgproc.cvtColor(result, resultRgba, Imgproc.COLOR_RGB2RGBA);
            
            Utils.matToBitmap(resultRgba, bmp);
            
            long time2 = System.currentTimeMillis();            
    
}
}
