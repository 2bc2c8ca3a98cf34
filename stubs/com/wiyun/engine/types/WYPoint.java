// Stand-in for the WiEngine 2D engine: a point.
package com.wiyun.engine.types;

public class WYPoint {
	public float x;
	public float y;

	public static WYPoint make(float x, float y) {
		WYPoint p = new WYPoint();
		p.x = x;
		p.y = y;
		return p;
	}

	public static float distance(WYPoint a, WYPoint b) {
		return (float) Math.hypot(a.x - b.x, a.y - b.y);
	}
}
