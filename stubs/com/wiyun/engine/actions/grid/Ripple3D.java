// Stand-in for the WiEngine 2D engine: the ripple grid effect, timed, with no picture.
package com.wiyun.engine.actions.grid;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.types.WYGridSize;

public class Ripple3D extends IntervalAction {
	private Ripple3D(float duration) {
		super(duration);
	}

	public static Ripple3D make(float duration, WYGridSize gridSize, float centerX, float centerY,
			float centerVelocityX, float centerVelocityY, float radius, float radiusVelocity, float waveLength,
			float amplitude, int waves) {
		return new Ripple3D(duration);
	}

	@Override
	public Action copy() {
		return new Ripple3D(duration);
	}
}
