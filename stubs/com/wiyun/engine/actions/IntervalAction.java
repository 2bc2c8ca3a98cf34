// Stand-in for the WiEngine 2D engine: a timed action.
package com.wiyun.engine.actions;

public abstract class IntervalAction extends FiniteTimeAction {
	protected IntervalAction(float duration) {
		super(duration);
	}
}
