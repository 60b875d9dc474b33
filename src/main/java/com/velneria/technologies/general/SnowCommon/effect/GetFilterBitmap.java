package com.velneria.technologies.general.SnowCommon.effect;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velneria.technologies.general.SnowCommon.common.FrameGroup;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GetFilterBitmap {

	/**
	 * The frame in the assets' frames/coverType/: its frame_*.png animation and, with withExtra,
	 * its extra_*.png animation, each in name order.
	 */
	public static FrameGroup getFrameBitmaps(Context context, String coverType, boolean withExtra) {
		AssetManager assets = context.getAssets();
		String folder = "frames/" + coverType;
		List<Bitmap> frames = new ArrayList<Bitmap>();
		List<Bitmap> extras = new ArrayList<Bitmap>();
		try {
			String[] names = assets.list(folder);
			Arrays.sort(names);
			for (String name : names) {
				boolean extra = name.startsWith("extra");
				if (extra && !withExtra) {
					continue;
				}
				try (InputStream in = assets.open(folder + "/" + name)) {
					(extra ? extras : frames).add(BitmapFactory.decodeStream(in));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		FrameGroup group = new FrameGroup();
		group.setFrameBitmaps(frames);
		group.setExtraBitmaps(extras.isEmpty() ? null : extras);
		return group;
	}
}
