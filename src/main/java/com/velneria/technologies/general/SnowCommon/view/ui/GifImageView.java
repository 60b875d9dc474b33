/*
 * Shows a GIF held in memory. The bytes are wrapped in a buffer and decoded by the platform
 * ImageDecoder, and playback is started, stopped or cleared only when the decoded drawable is
 * animatable.
 */
package com.velneria.technologies.general.SnowCommon.view.ui;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Shows a GIF given as bytes; the platform's decoder plays its frames at their own delays.
 */
public class GifImageView extends ImageView {

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBytes(byte[] bytes) {
		try {
			// On a decode failure the trace is printed and the previous image stays.
			setImageDrawable(ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(bytes))));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void startAnimation() {
		// A still image or no image makes this a no-op; stopAnimation likewise.
		if (getDrawable() instanceof Animatable) {
			((Animatable) getDrawable()).start();
		}
	}

	public void stopAnimation() {
		if (getDrawable() instanceof Animatable) {
			((Animatable) getDrawable()).stop();
		}
	}

	public void clear() {
		// Stops playback before the drawable is dropped.
		stopAnimation();
		setImageDrawable(null);
	}
}
