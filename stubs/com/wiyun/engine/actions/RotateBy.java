// Stand-in for the WiEngine 2D engine: turns the target by an angle.
package com.wiyun.engine.actions;

public class RotateBy extends IntervalAction {
	private final float angle;
	private float startAngle;

	private RotateBy(float duration, float angle) {
		super(duration);
		this.angle = angle;
	}

	public static RotateBy make(float duration, float angle) {
		return new RotateBy(duration, angle);
	}

	@Override
	protected void begin() {
		super.begin();
		startAngle = getTarget().getRotation();
	}

	@Override
	protected void update(float t) {
		getTarget().setRotation(startAngle + angle * t);
	}

	@Override
	public Action copy() {
		return new RotateBy(duration, angle);
	}

	@Override
	public Action reverse() {
		return new RotateBy(duration, -angle);
	}
}
