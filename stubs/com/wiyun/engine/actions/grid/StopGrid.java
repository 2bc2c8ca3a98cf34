// Stand-in for the WiEngine 2D engine: ends a grid effect at once.
package com.wiyun.engine.actions.grid;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.IntervalAction;

public class StopGrid extends IntervalAction {
	private StopGrid() {
		super(0);
	}

	public static StopGrid make() {
		return new StopGrid();
	}

	@Override
	public Action copy() {
		return new StopGrid();
	}
}
