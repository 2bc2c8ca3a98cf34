// Stand-in for the WiEngine 2D engine: the twirl grid effect, timed, with no picture.
package com.wiyun.engine.actions.grid;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.types.WYGridSize;

public class Twirl extends IntervalAction {
	private Twirl(float duration) {
		super(duration);
	}

	public static Twirl make(float duration, WYGridSize gridSize, float centerX, float centerY, int twirls,
			float amplitude) {
		return new Twirl(duration);
	}

	@Override
	public Action copy() {
		return new Twirl(duration);
	}
}
