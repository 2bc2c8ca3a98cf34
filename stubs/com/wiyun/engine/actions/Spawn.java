// Stand-in for the WiEngine 2D engine: runs its actions at the same time on the same target.
package com.wiyun.engine.actions;

public class Spawn extends IntervalAction {
	private final FiniteTimeAction[] actions;

	private Spawn(FiniteTimeAction[] actions) {
		super(longest(actions));
		this.actions = actions;
	}

	private static float longest(FiniteTimeAction[] actions) {
		float max = 0;
		for (FiniteTimeAction action : actions) {
			max = Math.max(max, action.getDuration());
		}
		return max;
	}

	public static Spawn make(FiniteTimeAction... actions) {
		return new Spawn(actions.clone());
	}

	@Override
	protected void begin() {
		super.begin();
		for (FiniteTimeAction action : actions) {
			action.start(getTarget());
		}
	}

	@Override
	public void step(float dt) {
		elapsed += dt;
		for (FiniteTimeAction action : actions) {
			if (!action.isDone()) {
				action.step(dt);
				if (action.isDone()) {
					action.stop();
				}
			}
		}
		updated(duration <= 0 ? 1 : Math.min(1, elapsed / duration));
	}

	@Override
	public boolean isDone() {
		for (FiniteTimeAction action : actions) {
			if (!action.isDone()) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void end() {
		for (FiniteTimeAction action : actions) {
			action.stop();
		}
	}

	@Override
	public Action copy() {
		FiniteTimeAction[] copies = new FiniteTimeAction[actions.length];
		for (int i = 0; i < actions.length; i++) {
			copies[i] = (FiniteTimeAction) actions[i].copy();
		}
		return new Spawn(copies);
	}
}
