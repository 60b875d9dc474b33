package com.velneria.technologies.general.SnowCam;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.velneria.technologies.general.SnowCommon.common.RuntimeCache;
import com.velneria.technologies.general.SnowCommon.common.SelectModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

public class Host {

	static {
		warmUpDecoder();
	}

	/**
	 * Robolectric's native runtime sets up its JNI class references on the first image decode and
	 * aborts when threads race to do it (the drafts grid decodes on three): decode once here first.
	 */
	public static void warmUpDecoder() {
		try {
			File file = File.createTempFile("warm", ".png");
			BitmapFactory.decodeFile(save(solid(Color.BLACK), file.getParent(), file.getName()));
			file.delete();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper and its clock until the condition holds, while worker threads go on. */
	public static void settle(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
	}

	/** Writes a bitmap as a PNG or JPEG file in the folder. */
	public static String save(Bitmap bitmap, String folder, String name) throws IOException {
		File file = new File(folder, name);
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
		}
		return file.getPath();
	}

	public static Bitmap solid(int color) {
		Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/** Writes photos of the colours and makes them the editor's photos, all selected. */
	public static void selectPhotos(File folder, int... colors) throws IOException {
		String[] paths = new String[colors.length];
		for (int i = 0; i < colors.length; i++) {
			paths[i] = save(solid(colors[i]), folder.getPath(), "photo" + i + ".png");
		}
		selectPhotos(paths);
	}

	/** Makes the given photo files the editor's photos, all selected. */
	public static void selectPhotos(String... paths) {
		RuntimeCache.currentImages.clear();
		for (String path : paths) {
			SelectModel model = new SelectModel();
			model.setSelected(true);
			model.setResultPath(path);
			RuntimeCache.currentImages.add(model);
		}
	}
}
