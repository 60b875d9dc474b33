package com.velneria.technologies.general.SnowCam;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.velneria.technologies.general.SnowCommon.SnapCommonApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app with Robolectric as its host (mvn test -Dtest=Start, left out of the plain test
 * run). With no photos it opens the launcher, the drafts screen; with -Dphotos=a.jpg,b.jpg it opens
 * the editor on them, all selected, and after a first screenshot taps the Frame tab for a second.
 * The screenshots go to target/screenshot.png and target/screenshot-frame.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

	@Test
	public void start() throws Exception {
		Host.warmUpDecoder();
		String photos = System.getProperty("photos", "");
		Activity activity;
		if (photos.isEmpty()) {
			SnapCommonApplication app = SnapCommonApplication.instance;
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		} else {
			Host.selectPhotos(photos.split(","));
			activity = Robolectric.buildActivity(GifProcessActivity.class).setup().get();
		}
		screenshot(activity, "target/screenshot.png");
		if (!photos.isEmpty()) {
			activity.findViewById(R.id.filter_tab).performClick();
			screenshot(activity, "target/screenshot-frame.png");
		}
	}

	private static void screenshot(Activity activity, String path) throws Exception {
		long until = System.currentTimeMillis() + 3000;
		Host.settle(() -> System.currentTimeMillis() > until);
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + path);
	}
}
