/*
 * Shows the saved draft covers as a grid and lets the user delete them. onCreate lists the files
 * in the cover folder, sorts them by last-modified time with the newest first, and hands only
 * their file names to DraftPhotoAdapter, together with the caller's isComment flag. Clicking Edit
 * flips deleteMode and mirrors it into the adapter. Clicking Delete asks the adapter to drop the
 * marked drafts. The adapter also owns a thread pool and a cache, which this activity clears and
 * shuts down when it is destroyed.
 */
package com.velneria.technologies.general.SnowCam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.velneria.technologies.general.SnowCam.adapters.DraftPhotoAdapter;
import com.velneria.technologies.general.SnowCommon.common.util.CameraHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The drafts screen: the saved covers, newest first. Edit toggles delete mode, in which Delete
 * removes the marked drafts.
 */
public class BackUpActivity extends Activity implements View.OnClickListener {
	private DraftPhotoAdapter adapter;
	private Button editBtn, deleteBtn;
	/**
	 * Copied into the adapter on each Edit click, so the adapter's mode and the button labels stay
	 * in step.
	 */
	private boolean deleteMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_back_up);
		GridView grid = (GridView) findViewById(R.id.draft_grid);
		editBtn = (Button) findViewById(R.id.draft_edit);
		deleteBtn = (Button) findViewById(R.id.draft_delete);
		editBtn.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);

		File[] covers = new File(CameraHelper.getResultCoverDir()).listFiles();
		// Sorts in descending order by passing b before a: for a file A modified at 200 and a file
		// B at 100, compare(A, B) is Long.compare(100, 200), which is negative, so A comes first.
		Arrays.sort(covers, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		// The adapter receives bare file names, not full paths.
		List<String> names = new ArrayList<String>();
		for (File cover : covers) {
			names.add(cover.getName());
		}
		// When the intent has no isComment extra, false is used.
		adapter = new DraftPhotoAdapter(this, 0, names, grid, getIntent().getBooleanExtra("isComment", false));
		grid.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		if (v == editBtn) {
			deleteMode = !deleteMode;
			adapter.setDeleteMode(deleteMode);
			editBtn.setText(deleteMode ? "Done" : "Edit");
			deleteBtn.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
		} else if (v == deleteBtn) {
			adapter.deletePhoto();
		}
		// Runs after either button so that the grid redraws with the new mode, or without the
		// deleted drafts.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result resets the preview, whatever its request or result code.
		adapter.resetPreview();
	}

	@Override
	protected void onDestroy() {
		// The cache is cleared before the pool is shut down; shutdown() lets queued tasks run but
		// refuses new ones.
		adapter.clearCache();
		adapter.getThreadPool().shutdown();
		super.onDestroy();
	}
}
