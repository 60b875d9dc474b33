package com.velneria.technologies.general.SnowCommon.common.util;

import com.velneria.technologies.general.SnowCommon.SnapCommonApplication;

import java.io.File;

/**
 * Folders of the saved drafts: covers (.jpg) and their GIFs under the same name with .gif.
 */
public class CameraHelper {

	public static String getResultCoverDir() {
		return folder("cover");
	}

	public static String getResultGifDir() {
		return folder("gif");
	}

	private static String folder(String name) {
		File folder = new File(SnapCommonApplication.instance.getFilesDir(), name);
		folder.mkdirs();
		return folder.getPath();
	}
}
