/*
 * File helpers around the app's assets and storage. Each one prints an I/O failure instead of
 * throwing it. An asset that cannot be opened gives null, and a failed copy or delete leaves the
 * caller uninformed.
 */
package com.velneria.technologies.general.SnowCommon.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velneria.technologies.general.SnowCommon.SnapCommonApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class MediaHelper {

	/**
	 * Decodes an image from the app's assets; null when it is missing.
	 */
	public static Bitmap getBitmap(String assetName) {
		// try-with-resources closes the asset stream after decoding; a stream that does not decode
		// also yields null.
		try (InputStream in = SnapCommonApplication.instance.getAssets().open(assetName)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			// A missing asset arrives here as an IOException.
			e.printStackTrace();
			return null;
		}
	}

	public static void copyFile(String from, String to) {
		try {
			// An existing target file is overwritten.
			Files.copy(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void deleteFile(String path) {
		// The boolean result is dropped, so a missing file passes silently.
		new File(path).delete();
	}
}
