package com.velneria.technologies.general.SnowCommon.effect;

import android.graphics.Canvas;

import java.util.Random;

/**
 * A random mix: one of the falling particle effects under one of the lights.
 */
public class CombinEffectHelper extends EffectHelper {
	private final RainEffectHelper particles = new RainEffectHelper(false, 1);
	private final MoodLightEffectHelper light = new MoodLightEffectHelper();

	@Override
	public void initSelf() {
		Random random = new Random();
		particles.setSubType(random.nextInt(7));
		particles.initSelf();
		light.setSubType(random.nextInt(2));
	}

	@Override
	protected void draw(Canvas canvas, int width, int height, float t) {
		particles.draw(canvas, width, height, t);
		light.draw(canvas, width, height, t);
	}
}
