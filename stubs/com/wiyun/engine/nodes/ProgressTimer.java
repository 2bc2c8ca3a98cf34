// Stand-in for the WiEngine 2D engine: a bar that keeps its percentage (0 to 100).
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;

public class ProgressTimer extends Node {
	private float percentage;

	public static ProgressTimer make(int resId) {
		ProgressTimer timer = new ProgressTimer();
		Texture2D texture = Texture2D.makePNG(resId);
		timer.setContentSize(texture.getWidth(), texture.getHeight());
		return timer;
	}

	public void setStyle(int style) {
	}

	public void setPercentage(float percentage) {
		this.percentage = Math.max(0, Math.min(100, percentage));
	}

	public float getPercentage() {
		return percentage;
	}
}
