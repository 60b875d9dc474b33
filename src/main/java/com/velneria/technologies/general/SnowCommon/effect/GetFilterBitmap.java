/*
 * Loads one frame's bitmaps from the assets folder frames/coverType. It lists the folder's files,
 * sorts them by name, and routes each name starting with "extra" into the extras list, skipping
 * those when withExtra is false. Every other file goes into the frame animation. The result is a
 * FrameGroup whose extras are null when none were loaded, as FrameGroup expects.
 */
package com.velneria.technologies.general.SnowCommon.effect;

import android.content.Context;
import android.graphics.Bitmap;

import com.velneria.technologies.general.SnowCommon.common.FrameGroup;
import com.velneria.technologies.general.SnowCommon.common.util.MediaHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GetFilterBitmap {

	/**
	 * The frame in the assets' frames/coverType/: its frame_*.png animation and, with withExtra,
	 * its extra_*.png animation, each in name order.
	 */
	public static FrameGroup getFrameBitmaps(Context context, String coverType, boolean withExtra) {
		String folder = "frames/" + coverType;
		List<Bitmap> frames = new ArrayList<Bitmap>();
		List<Bitmap> extras = new ArrayList<Bitmap>();
		try {
			// An IOException here or during listing skips to the catch and keeps whatever was
			// already added.
			String[] names = context.getAssets().list(folder);
			// Sorting is by string, so frame_10.png comes before frame_2.png.
			Arrays.sort(names);
			for (String name : names) {
				// Any file whose name does not start with "extra" counts as a frame, whatever its
				// name.
				boolean extra = name.startsWith("extra");
				if (extra && !withExtra) {
					continue;
				}
				(extra ? extras : frames).add(MediaHelper.getBitmap(folder + "/" + name));
			}
		} catch (IOException e) {
			// A failed listing leaves the frame list empty but not null.
			e.printStackTrace();
		}
		FrameGroup group = new FrameGroup();
		group.setFrameBitmaps(frames);
		// An empty extras list becomes null, so callers test for null rather than for emptiness.
		group.setExtraBitmaps(extras.isEmpty() ? null : extras);
		return group;
	}
}
