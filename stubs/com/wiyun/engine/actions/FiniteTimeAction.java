// Stand-in for the WiEngine 2D engine: an action with a duration; update gets the progress 0..1.
package com.wiyun.engine.actions;

public abstract class FiniteTimeAction extends Action {
	protected final float duration;
	protected float elapsed;

	protected FiniteTimeAction(float duration) {
		this.duration = duration;
	}

	public float getDuration() {
		return duration;
	}

	@Override
	protected void begin() {
		elapsed = 0;
	}

	@Override
	public void step(float dt) {
		elapsed += dt;
		float t = duration <= 0 ? 1 : Math.min(1, elapsed / duration);
		update(t);
		updated(t);
	}

	@Override
	public boolean isDone() {
		return elapsed >= duration;
	}

	protected void update(float t) {
	}
}
