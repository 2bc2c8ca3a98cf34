// Stand-in for the WiEngine 2D engine: runs an action again each time it ends, until stopped.
package com.wiyun.engine.actions;

public class RepeatForever extends Action {
	private final FiniteTimeAction action;

	private RepeatForever(FiniteTimeAction action) {
		this.action = action;
	}

	public static RepeatForever make(FiniteTimeAction action) {
		return new RepeatForever(action);
	}

	@Override
	protected void begin() {
		action.start(getTarget());
	}

	@Override
	public void step(float dt) {
		action.step(dt);
		if (action.isDone()) {
			action.stop();
			action.start(getTarget());
		}
		updated(0);
	}

	@Override
	public boolean isDone() {
		return false;
	}

	@Override
	protected void end() {
		action.stop();
	}

	@Override
	public Action copy() {
		return new RepeatForever((FiniteTimeAction) action.copy());
	}
}
