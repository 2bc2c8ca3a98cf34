// Stand-in for the WiEngine 2D engine: a scene, the root of a tree the Director runs.
package com.wiyun.engine.nodes;

import com.wiyun.engine.types.WYSize;

public class Scene extends Node {
	public Scene() {
		WYSize size = Director.getInstance().getWindowSize();
		setAnchor(0, 0);
		setContentSize(size.width, size.height);
	}

	public void setKeyEnabled(boolean enabled) {
	}

	/**
	 * The back key; true when the scene handled it.
	 */
	protected boolean onBackButton() {
		return false;
	}
}
