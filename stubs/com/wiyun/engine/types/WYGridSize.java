// Stand-in for the WiEngine 2D engine: the cell count of a grid effect.
package com.wiyun.engine.types;

public class WYGridSize {
	public int x;
	public int y;

	public static WYGridSize make(int x, int y) {
		WYGridSize g = new WYGridSize();
		g.x = x;
		g.y = y;
		return g;
	}
}
