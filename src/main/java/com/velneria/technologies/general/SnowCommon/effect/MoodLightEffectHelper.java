package com.velneria.technologies.general.SnowCommon.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

/**
 * Two coloured glows over the photo: with sub type 0 warm lights circle round the picture, with
 * sub type 1 cool lights pulse in two corners.
 */
public class MoodLightEffectHelper extends EffectHelper {
	private static final int[][] COLORS = { { 0xAAFFA726, 0xAAF06292 }, { 0xAA4FC3F7, 0xAA9575CD } };

	@Override
	protected void draw(Canvas canvas, int width, int height, float t) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		for (int g = 0; g < 2; g++) {
			double angle = 2 * Math.PI * (t + g / 2.0);
			float cx, cy, radius;
			if (subType == 0) {
				cx = width * (0.5f + 0.3f * (float) Math.cos(angle));
				cy = height * (0.5f + 0.3f * (float) Math.sin(angle));
				radius = 0.35f * width;
			} else {
				cx = width * (0.25f + 0.5f * g);
				cy = height * (0.25f + 0.5f * g);
				radius = width * (0.3f + 0.15f * (float) Math.sin(angle));
			}
			int color = COLORS[subType][g];
			paint.setShader(new RadialGradient(cx, cy, radius, color, color & 0x00FFFFFF, Shader.TileMode.CLAMP));
			canvas.drawCircle(cx, cy, radius, paint);
		}
	}
}
