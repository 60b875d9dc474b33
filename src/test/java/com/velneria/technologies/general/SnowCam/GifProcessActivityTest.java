/*
 * Robolectric tests for the GIF editor. Each test writes solid 120x120 photos, makes them the
 * editor's selection and waits until the preview animation has one frame per selected photo.
 * Effects are picked by grid position: 0 for Normal, 1 for a snow effect, 5 for rain and 8 for a
 * light effect, each of which renders eight frames. Some tests hold AsyncTask's serial executor to
 * catch the editor mid-render or before loading. The remaining tests cover the speed control, the
 * frame tab, the Next confirmation and the result handed to the share screen.
 */
package com.velneria.technologies.general.SnowCam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.velneria.technologies.general.SnowCommon.SnapCommonApplication;
import com.velneria.technologies.general.SnowCommon.common.PhotoEditResult;
import com.velneria.technologies.general.SnowCommon.common.RuntimeCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Semaphore;

@RunWith(RobolectricTestRunner.class)
public class GifProcessActivityTest {
	private GifProcessActivity activity;
	private ImageView preview;

	/**
	 * Every photo given is selected, so the preview shows one frame per colour.
	 */
	private void open(int... colors) throws Exception {
		Host.selectPhotos(SnapCommonApplication.instance.getCacheDir(), colors);
		start(colors.length);
	}

	private void start(int shown) throws Exception {
		activity = Robolectric.buildActivity(GifProcessActivity.class).setup().get();
		preview = activity.findViewById(R.id.process_image);
		Host.settle(() -> frames(preview.getDrawable()) == shown);
	}

	/**
	 * Zero for anything but an AnimationDrawable, such as the still photo shown while an effect
	 * renders.
	 */
	private static int frames(Drawable drawable) {
		return drawable instanceof AnimationDrawable ? ((AnimationDrawable) drawable).getNumberOfFrames() : 0;
	}

	/**
	 * Pixel (5,5) of a solid photo holds its colour.
	 */
	private static int color(Drawable animation, int frame) {
		return ((BitmapDrawable) ((AnimationDrawable) animation).getFrame(frame)).getBitmap().getPixel(5, 5);
	}

	private List<Bitmap> frameBitmaps() {
		AnimationDrawable animation = (AnimationDrawable) preview.getDrawable();
		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		for (int i = 0; i < animation.getNumberOfFrames(); i++) {
			bitmaps.add(((BitmapDrawable) animation.getFrame(i)).getBitmap());
		}
		return bitmaps;
	}

	private void tap(int grid, int position) throws Exception {
		GridView view = activity.findViewById(grid);
		Host.settle(() -> view.getAdapter() != null);
		// The position doubles as the item id, and no cell view is passed.
		view.performItemClick(null, position, position);
	}

	/**
	 * Taps the effect and waits for its frames; they differ from the photo and from each other. The
	 * frames shown before leave the preview before they are recycled.
	 */
	private List<Bitmap> applyEffect(int position) throws Exception {
		Drawable before = preview.getDrawable();
		// Kept to check that the old frames are recycled once the effect is tapped.
		Bitmap shown = frameBitmaps().get(0);
		tap(R.id.effect_grid, position);
		// Polls for up to 500 times 10 ms, about five seconds, without idling the main looper.
		for (int i = 0; i < 500 && !shown.isRecycled(); i++) {
			Thread.sleep(10);
		}
		assertTrue(shown.isRecycled());
		assertNotSame(before, preview.getDrawable());
		// Effects render eight frames whatever the photo count, here from two photos.
		Host.settle(() -> frames(preview.getDrawable()) == 8);
		List<Bitmap> bitmaps = frameBitmaps();
		Bitmap photo = Host.solid(Color.RED);
		for (int i = 0; i < bitmaps.size(); i++) {
			assertFalse(bitmaps.get(i).isRecycled());
			assertFalse(bitmaps.get(i).sameAs(photo));
			// The modulo also compares the last frame with the first.
			assertFalse(bitmaps.get(i).sameAs(bitmaps.get((i + 1) % bitmaps.size())));
		}
		return bitmaps;
	}

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void snowEffectShowsSpeedAndNormalBringsBackThePhotos() throws Exception {
		open(Color.RED, Color.BLUE);
		applyEffect(1);
		assertEquals(View.VISIBLE, visibility(R.id.segment_text));
		// A snow effect shows the speed control with snow icons.
		assertEquals(R.drawable.snow_s, shadowOf(((ImageView) activity.findViewById(R.id.size_icon_l)).getDrawable()).getCreatedFromResId());
		Drawable effect = preview.getDrawable();
		tap(R.id.effect_grid, 0);
		// Normal replaces the effect with the two plain photo frames again.
		Host.settle(() -> preview.getDrawable() != effect && frames(preview.getDrawable()) == 2);
		assertEquals(Color.RED, color(preview.getDrawable(), 0));
		assertEquals(View.INVISIBLE, visibility(R.id.segment_text));
	}

	@Test
	public void normalWhileTheEffectRendersKeepsJustThePhotos() throws Exception {
		open(Color.RED, Color.BLUE);
		// AsyncTask's serial executor is held, so the effect's frame tasks are pending at Normal
		Semaphore hold = new Semaphore(0);
		// Blocks the serial executor so that the effect's frame tasks queue behind this task.
		AsyncTask.SERIAL_EXECUTOR.execute(hold::acquireUninterruptibly);
		tap(R.id.effect_grid, 1);
		// While the effect renders, the preview shows a single still bitmap.
		Host.settle(() -> preview.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) preview.getDrawable()).getBitmap() != null);
		tap(R.id.effect_grid, 0);
		Semaphore done = new Semaphore(0);
		// Queued after the pending frame tasks, so done.acquire returns only once they have all
		// run.
		AsyncTask.SERIAL_EXECUTOR.execute(done::release);
		hold.release();
		done.acquire();
		Host.settle(() -> frames(preview.getDrawable()) == 2);
		next().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The late effect frames did not replace the two photos in the result.
		assertEquals(2, RuntimeCache.resultBitmaps.size());
	}

	@Test
	public void effectDrawsOverTheFirstSelectedPhoto() throws Exception {
		Host.selectPhotos(SnapCommonApplication.instance.getCacheDir(), Color.RED, Color.BLUE);
		// With the red photo unselected, only the blue one is shown and used.
		RuntimeCache.currentImages.get(0).setSelected(false);
		start(1);
		for (Bitmap frame : applyEffect(1)) {
			// The centre of the 120x120 frame must lean blue, so the effect was drawn over the
			// blue photo.
			int pixel = frame.getPixel(60, 60);
			assertTrue(Color.blue(pixel) >= Color.red(pixel));
		}
	}

	@Test
	public void lightEffectHidesSpeed() throws Exception {
		open(Color.RED, Color.BLUE);
		applyEffect(8);
		// A light effect hides the speed control.
		assertEquals(View.INVISIBLE, visibility(R.id.segment_text));
	}

	@Test
	public void speedChangeRendersAgain() throws Exception {
		open(Color.RED, Color.BLUE);
		tap(R.id.effect_grid, 5);
		Host.settle(() -> frames(preview.getDrawable()) == 8);
		assertEquals(R.drawable.rain_s, shadowOf(((ImageView) activity.findViewById(R.id.size_icon_l)).getDrawable()).getCreatedFromResId());
		Drawable first = preview.getDrawable();
		// Copied because the frames are recycled when the effect renders again.
		Bitmap firstFrame = frameBitmaps().get(1).copy(Bitmap.Config.ARGB_8888, false);
		((RadioButton) activity.findViewById(R.id.button_three)).setChecked(true);
		Host.settle(() -> preview.getDrawable() != first && frames(preview.getDrawable()) == 8);
		assertFalse(frameBitmaps().get(1).sameAs(firstFrame));
	}

	private AlertDialog next() {
		activity.findViewById(R.id.process_next).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Next first asks for confirmation with the wait message.
		assertEquals(activity.getString(R.string.message_wait), shadowOf(dialog).getMessage());
		return dialog;
	}

	@Test
	public void frameEightThenNextOpensTheShareScreenWithFramedResults() throws Exception {
		open(Color.RED, Color.BLUE);
		// The filter tab holds the frames; position 1 is a frame that adds the cover and extra
		// images.
		activity.findViewById(R.id.filter_tab).performClick();
		tap(R.id.filter_grid, 1);
		Host.settle(() -> visibility(R.id.extra_image) == View.VISIBLE);
		assertEquals(View.VISIBLE, visibility(R.id.process_image_cover));
		next().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(PhotoShareActivity.class.getName(), intent.getComponent().getClassName());
		// The result carries a frame delay of 100 ms.
		assertEquals(100, ((PhotoEditResult) intent.getSerializableExtra("result")).getDelay());
		assertTrue(new File(RuntimeCache.getCurrentInternalImageFolder(), "IMG_RESULT_0.jpg").exists());
		assertEquals(2, RuntimeCache.resultBitmaps.size());
		Bitmap second = RuntimeCache.resultBitmaps.get(1);
		// Results are 480 pixels wide, with the photo's centre untouched and the frame's colour
		// near the top edge.
		assertEquals(480, second.getWidth());
		assertEquals(Color.BLUE, second.getPixel(240, 240));
		assertEquals(0xFF6D4C41, second.getPixel(240, 30));
		shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
		// An OK from the share screen finishes the editor with OK.
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void nextThenCancelLeavesTheEditorAndBackClosesIt() throws Exception {
		open(Color.RED, Color.BLUE);
		Drawable shown = preview.getDrawable();
		AlertDialog dialog = next();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.settle(() -> !dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		// Cancelling the confirmation leaves the same preview in place.
		assertSame(shown, preview.getDrawable());
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.process_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void nextDoesNothingAndBackClosesBeforeThePhotosLoad() throws Exception {
		Host.selectPhotos(SnapCommonApplication.instance.getCacheDir(), Color.RED, Color.BLUE);
		// AsyncTask's serial executor is held, so the photos have not loaded
		Semaphore hold = new Semaphore(0);
		AsyncTask.SERIAL_EXECUTOR.execute(hold::acquireUninterruptibly);
		try {
			activity = Robolectric.buildActivity(GifProcessActivity.class).setup().get();
			next().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Gives background work time to run; with the executor held, no share screen is
			// started.
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(shadowOf(activity).getNextStartedActivityForResult());
			activity.findViewById(R.id.process_back).performClick();
			assertTrue(activity.isFinishing());
		} finally {
			hold.release();
		}
	}

	@Test
	public void negativeFilterPlaysInvertedFrames() throws Exception {
		open(Color.RED, Color.BLUE);
		Drawable photos = preview.getDrawable();
		// Stops the running task before the filter change is called directly.
		activity.stopTask();
		activity.doOtherFilterChange(2, RuntimeCache.currentImages);
		Host.settle(() -> preview.getDrawable() != photos && frames(preview.getDrawable()) == 2);
		Set<Integer> colors = new HashSet<Integer>();
		for (Bitmap frame : frameBitmaps()) {
			colors.add(frame.getPixel(5, 5));
		}
		// Filter 2 inverts the colours, turning red into cyan and blue into yellow, in either
		// order.
		assertEquals(new HashSet<Integer>(Arrays.asList(Color.CYAN, Color.YELLOW)), colors);
	}

	@Test
	public void previewPlaysTheTwoPhotos() throws Exception {
		open(Color.RED, Color.BLUE);
		assertEquals(Color.RED, color(preview.getDrawable(), 0));
		assertEquals(Color.BLUE, color(preview.getDrawable(), 1));
		// The photo preview starts playing as soon as it loads.
		assertTrue(((AnimationDrawable) preview.getDrawable()).isRunning());
	}
}
