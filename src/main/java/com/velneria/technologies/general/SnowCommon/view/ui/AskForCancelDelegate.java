package com.velneria.technologies.general.SnowCommon.view.ui;

import android.app.Activity;

/**
 * A screen that asks before it starts a long job.
 */
public interface AskForCancelDelegate {

	Activity getActivity();

	/**
	 * The job to run once the user agrees.
	 */
	void doNoCancelJob();
}
