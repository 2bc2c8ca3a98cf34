// Stand-in for the WiEngine 2D engine: dp to pixels by the display's density.
package com.wiyun.engine.utils;

import com.wiyun.engine.nodes.Director;

public class ResolutionIndependent {
	public static float resolveDp(float dp) {
		return dp * Director.getInstance().getContext().getResources().getDisplayMetrics().density;
	}
}
