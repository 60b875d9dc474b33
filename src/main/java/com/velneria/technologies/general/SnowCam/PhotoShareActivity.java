/*
 * Runs the share screen. With type 0 it saves the editor's result frames as a GIF named after the
 * cover, working on the shared pool. When the GIF is written it switches the page to play it back
 * on the main thread. With type 1 it takes both paths from SnowCommonUtil.model. PhotoSharePage
 * reports user actions by sending codes to handler, and share() reports its outcome back through
 * page.shareHandler. Playback follows the activity: it stops in onPause and starts in onResume.
 */
package com.velneria.technologies.general.SnowCam;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;
import com.velneria.technologies.general.SnowCam.photo.PhotoSharePage;
import com.velneria.technologies.general.SnowCommon.common.AppExecutorService;
import com.velneria.technologies.general.SnowCommon.common.PhotoEditResult;
import com.velneria.technologies.general.SnowCommon.common.RuntimeCache;
import com.velneria.technologies.general.SnowCommon.common.util.CameraHelper;
import com.velneria.technologies.general.SnowCommon.common.util.SnowCommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Hosts the share page. Type 0 comes from the editor with result bitmaps in RuntimeCache and saves
 * them as a GIF draft; type 1 opens the saved draft in SnowCommonUtil.model.
 */
public class PhotoShareActivity extends Activity {
	private PhotoSharePage page;
	private PhotoEditResult editResult;
	private int type;
	private String gifPath, coverPath;

	/**
	 * Bound to the thread that builds the activity, the main thread, so both its messages and the
	 * Runnable posted after encoding run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 46 starts share(). Code 27 returns RESULT_OK and closes. Code 12 closes without
			// setting a result.
			if (msg.what == 46) {
				share();
			} else if (msg.what == 27) {
				setResult(RESULT_OK);
				finish();
			} else if (msg.what == 12) {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing type extra is treated as 0.
		type = getIntent().getIntExtra("type", 0);
		editResult = (PhotoEditResult) getIntent().getSerializableExtra("result");
		page = new PhotoSharePage(this, this, handler, editResult);
		page.initView();
		setContentView(page.getViewContent());
		page.initData(type);
		if (type == 0) {
			coverPath = editResult.getCoverPath();
			// The GIF takes the cover's file name with ".jpg" replaced by ".gif": a cover named
			// a.jpg becomes gif/a.gif. A name without ".jpg" is kept unchanged.
			gifPath = CameraHelper.getResultGifDir() + File.separator + new File(coverPath).getName().replace(".jpg", ".gif");
			// The list itself is copied, not the bitmaps, so later changes to
			// RuntimeCache.resultBitmaps don't change what gets encoded.
			final List<Bitmap> frames = new ArrayList<Bitmap>(RuntimeCache.resultBitmaps);
			// Adds the frames again in reverse order: frames A, B, C become A, B, C, C, B, A, six
			// frames in all.
			if (editResult.isPlayback()) {
				List<Bitmap> reversed = new ArrayList<Bitmap>(frames);
				Collections.reverse(reversed);
				frames.addAll(reversed);
			}
			AppExecutorService.getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					try {
						writeGif(frames, editResult.getDelay(), gifPath);
					} catch (IOException e) {
						e.printStackTrace();
						return;
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							page.changeToGifAnimation(gifPath);
						}
					});
				}
			});
		} else {
			coverPath = SnowCommonUtil.model.getCoverPath();
			gifPath = SnowCommonUtil.model.getGifPath();
		}
	}

	/**
	 * The first frame sets the GIF's size, so an empty list fails at get(0).
	 */
	private static void writeGif(List<Bitmap> frames, int delay, String gifPath) throws IOException {
		int width = frames.get(0).getWidth();
		int height = frames.get(0).getHeight();
		try (OutputStream out = new FileOutputStream(gifPath)) {
			// A loop count of 0, which under the GIF looping extension means repeat forever.
			GifEncoder encoder = new GifEncoder(out, width, height, 0);
			ImageOptions options = new ImageOptions().setDelay(delay, TimeUnit.MILLISECONDS);
			// One pixel buffer is reused for every frame; it holds exactly width*height ints.
			int[] pixels = new int[width * height];
			for (Bitmap frame : frames) {
				// Each frame is scaled to the first frame's size so that every row fills the
				// buffer. For example, if the first frame is 480x480, a 240x240 frame is scaled up
				// to match.
				Bitmap.createScaledBitmap(frame, width, height, true).getPixels(pixels, 0, width, 0, 0, width, height);
				encoder.addImage(pixels, width, options);
			}
			// Writes the GIF trailer; the try-with-resources block then closes the stream.
			encoder.finishEncoding();
		}
	}

	/**
	 * Sends the draft's GIF, or its cover when it has none.
	 */
	private void share() {
		// Falls back to the cover when there is no GIF path or its file does not exist.
		File file = gifPath != null && new File(gifPath).exists() ? new File(gifPath) : new File(coverPath);
		if (!file.exists()) {
			// Code 0 reports that nothing could be sent, and code 1 reports that the chooser
			// opened.
			page.shareHandler.sendEmptyMessage(0);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The MIME type follows the chosen file's extension.
		intent.setType(file.getName().endsWith(".gif") ? "image/gif" : "image/jpeg");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		try {
			startActivity(Intent.createChooser(intent, null));
			page.shareHandler.sendEmptyMessage(1);
		} catch (RuntimeException e) {
			page.shareHandler.sendEmptyMessage(0);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		page.startPlay(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		page.startPlay(true);
	}
}
