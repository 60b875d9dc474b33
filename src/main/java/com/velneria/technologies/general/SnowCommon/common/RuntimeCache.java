package com.velneria.technologies.general.SnowCommon.common;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.util.DisplayMetrics;

import com.velneria.technologies.general.SnowCommon.SnapCommonApplication;
import com.velneria.technologies.general.SnowCommon.cache.RuntimeImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * State shared between the screens: the photos being edited, the finished frames, and the
 * display's measures.
 */
public class RuntimeCache {
	public static List<SelectModel> currentImages = new ArrayList<SelectModel>();
	public static List<Bitmap> resultBitmaps = new ArrayList<Bitmap>();

	private static DisplayMetrics metrics() {
		return SnapCommonApplication.instance.getResources().getDisplayMetrics();
	}

	public static int getScreenW() {
		return metrics().widthPixels;
	}

	public static int getScreenH() {
		return metrics().heightPixels;
	}

	public static float getDensity() {
		return metrics().density;
	}

	/**
	 * Side of a draft cell: a third of the screen width.
	 */
	public static int getHotWidth() {
		return getScreenW() / 3;
	}

	/**
	 * A square thumbnail of the first current image, decoded apart from the frames so that
	 * recycling them leaves it alone.
	 */
	public static Bitmap getResultIcon() {
		Bitmap image = RuntimeImageLoader.getBitmapByPath(currentImages.get(0).getResultPath());
		int side = getHotWidth() / 2;
		return ThumbnailUtils.extractThumbnail(image, side, side, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	public static String getCurrentInternalImageFolder() {
		File folder = new File(SnapCommonApplication.instance.getFilesDir(), "current");
		folder.mkdirs();
		return folder.getPath();
	}
}
