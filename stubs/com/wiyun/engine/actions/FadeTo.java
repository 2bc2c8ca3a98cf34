// Stand-in for the WiEngine 2D engine: changes the target's alpha, and its children's if asked.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class FadeTo extends IntervalAction {
	private final int from, to;
	private final boolean children;

	private FadeTo(float duration, int from, int to, boolean children) {
		super(duration);
		this.from = from;
		this.to = to;
		this.children = children;
	}

	public static FadeTo make(float duration, int from, int to) {
		return new FadeTo(duration, from, to, false);
	}

	public static FadeTo make(float duration, int from, int to, boolean children) {
		return new FadeTo(duration, from, to, children);
	}

	@Override
	protected void update(float t) {
		int alpha = Math.round(from + (to - from) * t);
		getTarget().setAlpha(alpha);
		if (children) {
			for (Node child : getTarget().getChildren()) {
				child.setAlpha(alpha);
			}
		}
	}

	@Override
	public Action copy() {
		return new FadeTo(duration, from, to, children);
	}

	@Override
	public Action reverse() {
		return new FadeTo(duration, to, from, children);
	}
}
