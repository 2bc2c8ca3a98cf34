// Stand-in for the WiEngine 2D engine: a streak keeps its texture and the points of its current
// segment; nothing is drawn.
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYColor4B;
import com.wiyun.engine.types.WYPoint;

import java.util.ArrayList;
import java.util.List;

public class MotionStreak extends Node {
	private Texture2D texture;
	private final List<WYPoint> points = new ArrayList<WYPoint>();

	public static MotionStreak make(float fade, Texture2D texture, WYColor4B color, int style) {
		MotionStreak streak = new MotionStreak();
		streak.texture = texture;
		return streak;
	}

	public void addPoint(float x, float y) {
		addPoint(x, y, false);
	}

	public void addPoint(float x, float y, boolean newSegment) {
		if (newSegment) {
			points.clear();
		}
		points.add(WYPoint.make(x, y));
	}

	public Texture2D getTexture() {
		return texture;
	}

	public List<WYPoint> getPoints() {
		return points;
	}
}
