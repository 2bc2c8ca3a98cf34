// Stand-in for the WiEngine 2D engine: moves the target by an offset.
package com.wiyun.engine.actions;

public class MoveBy extends IntervalAction {
	private final float dx, dy;
	private float startX, startY;

	private MoveBy(float duration, float dx, float dy) {
		super(duration);
		this.dx = dx;
		this.dy = dy;
	}

	public static MoveBy make(float duration, float dx, float dy) {
		return new MoveBy(duration, dx, dy);
	}

	@Override
	protected void begin() {
		super.begin();
		startX = getTarget().getPositionX();
		startY = getTarget().getPositionY();
	}

	@Override
	protected void update(float t) {
		getTarget().setPosition(startX + dx * t, startY + dy * t);
	}

	@Override
	public Action copy() {
		return new MoveBy(duration, dx, dy);
	}

	@Override
	public Action reverse() {
		return new MoveBy(duration, -dx, -dy);
	}
}
