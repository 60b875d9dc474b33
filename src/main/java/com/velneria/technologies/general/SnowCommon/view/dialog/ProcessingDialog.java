/*
 * Modal dialog holding only a platform spinner, made non-cancelable so the user cannot dismiss it.
 */
package com.velneria.technologies.general.SnowCommon.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A spinner shown while the editor works.
 */
public class ProcessingDialog extends Dialog {

	public ProcessingDialog(Context context) {
		super(context);
		setContentView(new ProgressBar(context));
		setCancelable(false);
	}
}
