// Stand-in for the WiEngine 2D engine: only the callback type the game names.
package com.wiyun.engine.nodes;

public class PageControl extends Node {
	public interface IPageControlCallback {
		void onPageChanged(int page, int index);

		void onPageClicked(int page, int index);

		void onPagePositionChanged(int page, int index, float offset);
	}
}
