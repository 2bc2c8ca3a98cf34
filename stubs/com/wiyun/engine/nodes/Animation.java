// Stand-in for the WiEngine 2D engine: the image frames of an animation, each shown for the given
// duration.
package com.wiyun.engine.nodes;

import com.wiyun.engine.BaseWYObject;

public class Animation extends BaseWYObject {
	private final float duration;
	private final int[] frames;

	public Animation(int id, float duration, int[] frames) {
		this.duration = duration;
		this.frames = frames.clone();
	}

	public float getDuration() {
		return duration;
	}

	public int[] getFrames() {
		return frames;
	}
}
