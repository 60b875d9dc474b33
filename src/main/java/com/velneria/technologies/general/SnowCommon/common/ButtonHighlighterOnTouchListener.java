package com.velneria.technologies.general.SnowCommon.common;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Dims a button while it is pressed; the touch still goes on to its click listener.
 */
public class ButtonHighlighterOnTouchListener implements View.OnTouchListener {
	private final TextView view;

	public ButtonHighlighterOnTouchListener(TextView view) {
		this.view = view;
	}

	public ButtonHighlighterOnTouchListener(TextView view, Context context) {
		this(view);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			view.setAlpha(0.5f);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			view.setAlpha(1f);
		}
		return false;
	}
}
