// Stand-in for the WiEngine 2D engine: jiggles the target around its place, then puts it back.
package com.wiyun.engine.actions;

import java.util.Random;

public class Shake extends IntervalAction {
	private final float intensity;
	private final Random random = new Random();
	private float startX, startY;

	private Shake(float duration, float intensity) {
		super(duration);
		this.intensity = intensity;
	}

	public static Shake make(float duration, float intensity) {
		return new Shake(duration, intensity);
	}

	@Override
	protected void begin() {
		super.begin();
		startX = getTarget().getPositionX();
		startY = getTarget().getPositionY();
	}

	@Override
	protected void update(float t) {
		if (t < 1) {
			getTarget().setPosition(startX + (random.nextFloat() * 2 - 1) * intensity,
					startY + (random.nextFloat() * 2 - 1) * intensity);
		} else {
			getTarget().setPosition(startX, startY);
		}
	}

	@Override
	public Action copy() {
		return new Shake(duration, intensity);
	}
}
