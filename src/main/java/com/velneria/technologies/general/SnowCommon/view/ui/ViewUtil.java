/*
 * Static helper that asks for confirmation in the delegate's activity; only OK calls back into the
 * delegate, and Cancel has no listener, so it only closes the dialog.
 */
package com.velneria.technologies.general.SnowCommon.view.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

public class ViewUtil {

	/**
	 * Shows the message; OK runs the delegate's job, Cancel only closes.
	 */
	public static void askCancelTask(final AskForCancelDelegate delegate, String message) {
		new AlertDialog.Builder(delegate.getActivity())
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delegate.doNoCancelJob();
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}
}
