// Stand-in for the WiEngine 2D engine: runs its actions one after another on the same target.
package com.wiyun.engine.actions;

public class Sequence extends IntervalAction {
	private final FiniteTimeAction[] actions;
	private int index;

	private Sequence(FiniteTimeAction[] actions) {
		super(total(actions));
		this.actions = actions;
	}

	private static float total(FiniteTimeAction[] actions) {
		float sum = 0;
		for (FiniteTimeAction action : actions) {
			sum += action.getDuration();
		}
		return sum;
	}

	public static Sequence make(FiniteTimeAction... actions) {
		return new Sequence(actions.clone());
	}

	@Override
	protected void begin() {
		super.begin();
		index = 0;
		actions[0].start(getTarget());
	}

	@Override
	public void step(float dt) {
		elapsed += dt;
		float left = dt;
		while (index < actions.length) {
			FiniteTimeAction current = actions[index];
			current.step(left);
			if (!current.isDone()) {
				break;
			}
			left = current.elapsed - current.duration;
			current.stop();
			index++;
			if (index < actions.length) {
				actions[index].start(getTarget());
				if (left <= 0 && actions[index].duration > 0) {
					break;
				}
			}
		}
		updated(duration <= 0 ? 1 : Math.min(1, elapsed / duration));
	}

	@Override
	public boolean isDone() {
		return index >= actions.length;
	}

	@Override
	protected void end() {
		if (index < actions.length) {
			actions[index].stop();
		}
	}

	@Override
	public Action copy() {
		FiniteTimeAction[] copies = new FiniteTimeAction[actions.length];
		for (int i = 0; i < actions.length; i++) {
			copies[i] = (FiniteTimeAction) actions[i].copy();
		}
		return new Sequence(copies);
	}

	@Override
	public Action reverse() {
		FiniteTimeAction[] reversed = new FiniteTimeAction[actions.length];
		for (int i = 0; i < actions.length; i++) {
			reversed[i] = (FiniteTimeAction) actions[actions.length - 1 - i].reverse();
		}
		return new Sequence(reversed);
	}
}
