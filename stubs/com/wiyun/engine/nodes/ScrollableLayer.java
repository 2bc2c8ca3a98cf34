// Stand-in for the WiEngine 2D engine: only the callback type the game names.
package com.wiyun.engine.nodes;

public class ScrollableLayer extends Layer {
	public interface IScrollableLayerCallback {
		void onStartFling(int index);

		void onEndFling(int index);

		void onScrollOffsetChanged(int offset);

		void onScrollableChildNotVisible(int page, int index);
	}
}
