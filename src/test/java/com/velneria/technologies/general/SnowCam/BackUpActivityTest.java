package com.velneria.technologies.general.SnowCam;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.widget.GridView;

import com.velneria.technologies.general.SnowCommon.common.util.CameraHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BackUpActivityTest {
	private BackUpActivity activity;
	private GridView grid;

	private void open() throws Exception {
		activity = Robolectric.buildActivity(BackUpActivity.class).setup().get();
		grid = activity.findViewById(R.id.draft_grid);
	}

	private static void saveCover(String name, int color, long time) throws Exception {
		new File(Host.save(Host.solid(color), CameraHelper.getResultCoverDir(), name)).setLastModified(time);
	}

	@Test
	public void listsSavedCoversNewestFirst() throws Exception {
		saveCover("result_1.jpg", Color.RED, 1000);
		saveCover("result_2.jpg", Color.BLUE, 2000);
		open();
		Host.settle(() -> grid.getChildCount() == 2);
		assertEquals("result_2.jpg", grid.getAdapter().getItem(0));
		assertEquals("result_1.jpg", grid.getAdapter().getItem(1));
	}
}
