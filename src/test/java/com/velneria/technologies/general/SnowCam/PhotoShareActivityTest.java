/*
 * Robolectric tests for the share screen. The helper fakes the editor's hand-off: two result
 * bitmaps, a saved first result image and a result with a 100 ms delay. It then waits until the
 * decoded GIF draft replaces the frame animation. The tests check the written GIF, the back, share
 * and home buttons, and what happens when the draft files are gone.
 */
package com.velneria.technologies.general.SnowCam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.velneria.technologies.general.SnowCommon.common.PhotoEditResult;
import com.velneria.technologies.general.SnowCommon.common.RuntimeCache;
import com.velneria.technologies.general.SnowCommon.common.util.CameraHelper;
import com.velneria.technologies.general.SnowCommon.common.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PhotoShareActivityTest {
	private PhotoShareActivity activity;
	private ImageView shown;
	private File gif;

	/** Opens the share screen as the editor's Next does, and waits for the GIF draft. */
	private void openWithResult(boolean playback) throws Exception {
		RuntimeCache.resultBitmaps = Arrays.asList(Host.solid(Color.RED), Host.solid(Color.BLUE));
		Host.save(Host.solid(Color.RED), RuntimeCache.getCurrentInternalImageFolder(), "IMG_RESULT_0.jpg");
		PhotoEditResult result = new PhotoEditResult();
		result.setDelay(100);
		result.setPlayback(playback);
		Intent intent = new Intent().putExtra("result", result);
		activity = Robolectric.buildActivity(PhotoShareActivity.class, intent).setup().get();
		shown = activity.findViewById(R.id.share_image);
		// Opening the screen writes exactly one cover, and the GIF path is derived from its name.
		File[] covers = new File(CameraHelper.getResultCoverDir()).listFiles();
		assertEquals(1, covers.length);
		gif = new File(CameraHelper.getResultGifDir(), covers[0].getName().replace(".jpg", ".gif"));
		// The decoded GIF is animatable but is not an AnimationDrawable, which tells it apart from
		// the earlier frame preview.
		Host.settle(() -> shown.getDrawable() instanceof Animatable && !(shown.getDrawable() instanceof AnimationDrawable));
	}

	@Test
	public void resultBecomesAGifDraftPlayedForwardThenBack() throws Exception {
		openWithResult(true);
		assertTrue(((Animatable) shown.getDrawable()).isRunning());
		// The temporary result image is removed once the draft is written.
		assertFalse(new File(RuntimeCache.getCurrentInternalImageFolder(), "IMG_RESULT_0.jpg").exists());
		byte[] bytes = FileUtil.bytesFromFile(gif.getPath());
		int frames = 0;
		for (int i = 0; i + 5 < bytes.length; i++) {
			// Counts GIF graphic control blocks (0x21 0xF9 with block size 4); the byte at i + 4
			// is the low byte of the delay in hundredths, and 10 means 100 ms.
			if (bytes[i] == 0x21 && bytes[i + 1] == (byte) 0xF9 && bytes[i + 2] == 4) {
				frames++;
				assertEquals(10, bytes[i + 4]);
			}
		}
		// With playback, the two bitmaps are written forward and then back, giving four frames.
		assertEquals(4, frames);
		assertEquals(Color.RED, BitmapFactory.decodeFile(gif.getPath()).getPixel(5, 5));
		activity.findViewById(R.id.photo_share_back).performClick();
		// Back clears the shown bitmap before the screen finishes.
		assertNull(((BitmapDrawable) shown.getDrawable()).getBitmap());
		Host.settle(activity::isFinishing);
	}

	@Test
	public void shareSendsTheGifOrSaysItFailed() throws Exception {
		openWithResult(false);
		activity.findViewById(R.id.edit_next1).performClick();
		Host.settle(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Share succeed", ShadowToast.getTextOfLatestToast());
		// Sharing starts a chooser that wraps an ACTION_SEND carrying the GIF's file URI.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(gif), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// Without the draft files, a second share fails with a toast and starts nothing.
		gif.delete();
		new File(CameraHelper.getResultCoverDir()).listFiles()[0].delete();
		activity.findViewById(R.id.edit_next1).performClick();
		Host.settle(() -> "Share failed".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(activity).getNextStartedActivity());

		activity.findViewById(R.id.result_home).performClick();
		Host.settle(activity::isFinishing);
		// Home finishes the screen with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}
}
