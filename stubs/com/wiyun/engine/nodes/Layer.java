// Stand-in for the WiEngine 2D engine: a window-size layer that may take touches.
package com.wiyun.engine.nodes;

import android.view.MotionEvent;

import com.wiyun.engine.types.WYSize;

public class Layer extends Node {
	private boolean touchEnabled;

	public Layer() {
		WYSize size = Director.getInstance().getWindowSize();
		setAnchor(0, 0);
		setContentSize(size.width, size.height);
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public boolean isTouchEnabled() {
		return touchEnabled;
	}

	public boolean wyTouchesBegan(MotionEvent event) {
		return false;
	}

	public boolean wyTouchesMoved(MotionEvent event) {
		return false;
	}

	public boolean wyTouchesEnded(MotionEvent event) {
		return false;
	}
}
