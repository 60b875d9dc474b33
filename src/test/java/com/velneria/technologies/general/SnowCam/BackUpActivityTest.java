/*
 * Robolectric tests for the drafts screen. Helpers write cover JPEGs with set modification times,
 * and optional two-frame GIFs beside them, before the activity opens. Each test then waits for the
 * grid's cells, which are found by view tags built from file names. The tests check ordering, the
 * GIF badge, preview launching, delete mode, the thumbnail cache and the ad cell.
 */
package com.velneria.technologies.general.SnowCam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;
import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;
import com.velneria.technologies.general.SnowCam.adapters.DraftPhotoAdapter;

import com.velneria.technologies.general.SnowCommon.common.util.CameraHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BackUpActivityTest {
	private BackUpActivity activity;
	private GridView grid;

	/**
	 * setup drives the activity through create, start and resume, so the grid exists once this
	 * returns.
	 */
	private void open() throws Exception {
		activity = Robolectric.buildActivity(BackUpActivity.class).setup().get();
		grid = activity.findViewById(R.id.draft_grid);
	}

	/**
	 * Sets the file time after writing, because the grid orders drafts by it.
	 */
	private static void saveCover(String name, int color, long time) throws Exception {
		new File(Host.save(Host.solid(color), CameraHelper.getResultCoverDir(), name)).setLastModified(time);
	}

	/**
	 * The GIF shares the cover's name with a .gif extension; it holds a red and then a blue 2x2
	 * frame, each 100 ms.
	 */
	private static void saveGif(String cover) throws Exception {
		try (OutputStream out = new FileOutputStream(new File(CameraHelper.getResultGifDir(), cover.replace(".jpg", ".gif")))) {
			GifEncoder encoder = new GifEncoder(out, 2, 2, 0);
			ImageOptions options = new ImageOptions().setDelay(100, TimeUnit.MILLISECONDS);
			encoder.addImage(new int[] { 0xFF0000, 0xFF0000, 0xFF0000, 0xFF0000 }, 2, options);
			encoder.addImage(new int[] { 0x0000FF, 0x0000FF, 0x0000FF, 0x0000FF }, 2, options);
			encoder.finishEncoding();
		}
	}

	/** Three drafts, result_1 to result_3, the last two with GIFs; waits for their thumbnails. */
	private void openThreeDrafts() throws Exception {
		// Times 1000, 2000 and 3000 ms make result_3 the newest draft.
		for (int i = 1; i <= 3; i++) {
			saveCover("result_" + i + ".jpg", Color.GREEN, i * 1000);
		}
		saveGif("result_2.jpg");
		saveGif("result_3.jpg");
		open();
		// Thumbnails decode off the main thread, so the wait lasts until the first cover's bitmap
		// exists.
		Host.settle(() -> grid.getChildCount() == 3 && cell("result_1.jpg").getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) cell("result_1.jpg").getDrawable()).getBitmap() != null);
	}

	private ImageView cell(String tag) {
		return grid.findViewWithTag(tag);
	}

	/**
	 * The resource id of the marker drawable, used to tell marked cells from unmarked ones.
	 */
	private int mark(String tag) {
		return shadowOf(cell(tag).getDrawable()).getCreatedFromResId();
	}

	private void tapCell(String name) {
		cell(name).performClick();
	}

	@Test
	public void gridShowsDraftsAndTapOpensTheirPreview() throws Exception {
		openThreeDrafts();
		for (int i = 1; i <= 3; i++) {
			assertNotNull(((BitmapDrawable) cell("result_" + i + ".jpg").getDrawable()).getBitmap());
		}
		// Only drafts with a GIF show the badge view tagged with the cover name plus "video".
		Host.settle(() -> cell("result_1.jpgvideo").getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, cell("result_2.jpgvideo").getVisibility());
		assertEquals(View.VISIBLE, cell("result_3.jpgvideo").getVisibility());

		tapCell("result_3.jpg");
		Intent preview = shadowOf(activity).getNextStartedActivityForResult().intent;
		// A draft with a GIF opens its preview with type 1.
		assertEquals(1, preview.getIntExtra("type", 0));
		tapCell("result_1.jpg");
		// While a preview is still awaiting its result, another tap starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		ActivityController<PhotoShareActivity> shareScreen = Robolectric.buildActivity(PhotoShareActivity.class, preview).setup();
		Animatable gif = (Animatable) ((ImageView) shareScreen.get().findViewById(R.id.share_image)).getDrawable();
		assertTrue(gif.isRunning());
		// Pausing the share screen stops the GIF and resuming restarts it.
		shareScreen.pause();
		assertFalse(gif.isRunning());
		shareScreen.resume();
		assertTrue(gif.isRunning());

		shadowOf(activity).receiveResult(preview, Activity.RESULT_OK, null);
		// After the result arrives, taps open previews again.
		tapCell("result_1.jpg");
		preview = shadowOf(activity).getNextStartedActivityForResult().intent;
		PhotoShareActivity share = Robolectric.buildActivity(PhotoShareActivity.class, preview).setup().get();
		Bitmap cover = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.share_image)).getDrawable()).getBitmap();
		// A tolerance of 2 covers JPEG rounding of the green cover.
		assertEquals(255, Color.green(cover.getPixel(5, 5)), 2);
	}

	@Test
	public void deleteModeMarksAndDeletesDrafts() throws Exception {
		openThreeDrafts();
		// Enters delete mode; result_1 is tapped twice, which toggles its mark off.
		activity.findViewById(R.id.draft_edit).performClick();
		tapCell("result_3.jpg");
		tapCell("result_2.jpg");
		tapCell("result_1.jpg");
		tapCell("result_1.jpg");
		// Mark views are tagged with the name plus the grid position, newest first; a_51 marks a
		// draft and a_49 leaves it unmarked.
		Host.settle(() -> mark("result_3.jpg0") == R.drawable.a_51);
		assertEquals(R.drawable.a_51, mark("result_2.jpg1"));
		assertEquals(R.drawable.a_49, mark("result_1.jpg2"));
		activity.findViewById(R.id.draft_delete).performClick();
		Host.settle(() -> grid.getChildCount() == 1);
		assertEquals("result_1.jpg", grid.getAdapter().getItem(0));
		// Deletion removes the two covers and both GIF files from disk.
		assertEquals(1, new File(CameraHelper.getResultCoverDir()).list().length);
		assertEquals(0, new File(CameraHelper.getResultGifDir()).list().length);
	}

	@Test
	public void adCellShowsItsPictureAndReportsClicks() throws Exception {
		openThreeDrafts();
		// The ad picture is a magenta PNG in the cache folder, loaded through a file URL.
		String picture = Host.save(Host.solid(Color.MAGENTA), activity.getCacheDir().getPath(), "ad.png");
		List<AppnextAd> clicked = new ArrayList<AppnextAd>();
		AppnextAd ad = new AppnextAd("Snow", "file://" + picture);
		((DraftPhotoAdapter) grid.getAdapter()).addAdItem(ad, new AppnextAPI() {
			@Override
			public void adClicked(AppnextAd clickedAd) {
				clicked.add(clickedAd);
			}
		});
		((DraftPhotoAdapter) grid.getAdapter()).notifyDataSetChanged();
		// The ad becomes a fourth cell tagged "ads".
		Host.settle(() -> grid.getChildCount() == 4 && ((BitmapDrawable) cell("ads").getDrawable()).getBitmap() != null);
		assertEquals(Color.MAGENTA, ((BitmapDrawable) cell("ads").getDrawable()).getBitmap().getPixel(5, 5));
		tapCell("ads");
		// The click is reported back through the API's adClicked.
		Host.settle(() -> clicked.size() == 1);
		assertSame(ad, clicked.get(0));
	}

	@Test
	public void marksNeedDeleteModeAndClearWhenItChanges() throws Exception {
		openThreeDrafts();
		DraftPhotoAdapter adapter = (DraftPhotoAdapter) grid.getAdapter();
		// A mark added outside delete mode is ignored by deletePhoto.
		adapter.getDeleteMap().put(0, "true");
		adapter.deletePhoto();
		assertEquals(3, adapter.getCount());
		// Switching delete mode on or off empties the marks.
		adapter.setDeleteMode(true);
		assertTrue(adapter.getDeleteMap().isEmpty());
		adapter.getDeleteMap().put(0, "true");
		adapter.setDeleteMode(false);
		assertTrue(adapter.getDeleteMap().isEmpty());
	}

	@Test
	public void thumbnailCacheKeepsCoversUntilCleared() throws Exception {
		openThreeDrafts();
		DraftPhotoAdapter adapter = (DraftPhotoAdapter) grid.getAdapter();
		Bitmap thumbnail = adapter.getBitmap("result_2.jpg");
		assertNotNull(thumbnail);
		// getBitmap reads the memory cache that the grid filled.
		assertSame(thumbnail, adapter.getBitmapFromMemCache("result_2.jpg"));
		adapter.clearCache();
		// After clearCache, getBitmap finds nothing, while getBitmapFromMemCache loads the cover
		// again and fills the cache.
		assertNull(adapter.getBitmap("result_2.jpg"));
		assertNotNull(adapter.getBitmapFromMemCache("result_2.jpg"));
		assertNotNull(adapter.getBitmap("result_2.jpg"));
	}

	@Test
	public void listsSavedCoversNewestFirst() throws Exception {
		saveCover("result_1.jpg", Color.RED, 1000);
		saveCover("result_2.jpg", Color.BLUE, 2000);
		open();
		Host.settle(() -> grid.getChildCount() == 2);
		// The newer file, by modification time, comes first.
		assertEquals("result_2.jpg", grid.getAdapter().getItem(0));
		assertEquals("result_1.jpg", grid.getAdapter().getItem(1));
	}
}
