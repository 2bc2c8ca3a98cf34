// Stand-in for the WiEngine 2D engine: calls its selector every interval, in seconds (float) or in
// frames (int), with the time since its last call.
package com.wiyun.engine.nodes;

import com.wiyun.engine.utils.TargetSelector;

public class Timer {
	final TargetSelector selector;
	private final float interval;
	private final int frames;
	private float elapsed;
	private int frameCount;

	public Timer(TargetSelector selector, float interval) {
		this.selector = selector;
		this.interval = interval;
		this.frames = 0;
	}

	public Timer(TargetSelector selector, int frames) {
		this.selector = selector;
		this.interval = 0;
		this.frames = frames;
	}

	void reset() {
		elapsed = 0;
		frameCount = 0;
	}

	void step(float dt) {
		elapsed += dt;
		frameCount++;
		if (frames > 0 ? frameCount >= frames : elapsed >= interval) {
			float delta = elapsed;
			reset();
			selector.invoke(delta);
		}
	}
}
