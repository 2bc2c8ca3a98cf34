// Stand-in for the WiEngine 2D engine: the Java hooks a node is told of as its scene comes and goes.
package com.wiyun.engine.nodes;

public interface INodeVirtualMethods {
	void jDraw();

	void jOnEnter();

	void jOnEnterTransitionDidFinish();

	void jOnExit();
}
