// Stand-in for the WiEngine 2D engine (com.wiyun.engine), which no registry serves: no renderer,
// nothing is drawn. Native objects are plain Java objects here, so autoRelease frees nothing.
package com.wiyun.engine;

public class BaseWYObject {
	public BaseWYObject autoRelease() {
		return this;
	}

	public BaseWYObject autoRelease(boolean release) {
		return this;
	}
}
