// Stand-in for the WiEngine 2D engine: shows an Animation's frames on a sprite, each for the
// Animation's duration.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;

public class Animate extends IntervalAction {
	private final Animation animation;
	private int frame = -1;

	private Animate(Animation animation) {
		super(animation.getDuration() * animation.getFrames().length);
		this.animation = animation;
	}

	public static Animate make(Animation animation) {
		return new Animate(animation);
	}

	@Override
	protected void begin() {
		super.begin();
		frame = -1;
	}

	@Override
	protected void update(float t) {
		int[] frames = animation.getFrames();
		int index = Math.min(frames.length - 1, (int) (t * frames.length));
		if (index != frame && getTarget() instanceof Sprite) {
			frame = index;
			((Sprite) getTarget()).setTexture(Texture2D.makePNG(frames[index]));
		}
	}

	@Override
	public Action copy() {
		return new Animate(animation);
	}
}
