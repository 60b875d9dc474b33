package com.velneria.technologies.general.SnowCam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.velneria.technologies.general.SnowCommon.SnapCommonApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GifProcessActivityTest {
	private GifProcessActivity activity;
	private ImageView preview;

	private void open(int... colors) throws Exception {
		Host.selectPhotos(SnapCommonApplication.instance.getCacheDir(), colors);
		activity = Robolectric.buildActivity(GifProcessActivity.class).setup().get();
		preview = activity.findViewById(R.id.process_image);
		Host.settle(() -> frames(preview.getDrawable()) == colors.length);
	}

	private static int frames(Drawable drawable) {
		return drawable instanceof AnimationDrawable ? ((AnimationDrawable) drawable).getNumberOfFrames() : 0;
	}

	private static int color(Drawable animation, int frame) {
		return ((BitmapDrawable) ((AnimationDrawable) animation).getFrame(frame)).getBitmap().getPixel(5, 5);
	}

	@Test
	public void previewPlaysTheTwoPhotos() throws Exception {
		open(Color.RED, Color.BLUE);
		assertEquals(Color.RED, color(preview.getDrawable(), 0));
		assertEquals(Color.BLUE, color(preview.getDrawable(), 1));
		assertTrue(((AnimationDrawable) preview.getDrawable()).isRunning());
	}
}
