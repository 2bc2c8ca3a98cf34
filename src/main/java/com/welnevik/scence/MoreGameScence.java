/*
 * Scene holding one MoreGamesLayer built with the activity; back presses are consumed here and
 * trigger nothing at all.
 */
package com.welnevik.scence;

import com.welnevik.layer.MoreGamesLayer;
import com.ixteria.cakenijia.MainActivity;
import com.wiyun.engine.nodes.Scene;

public class MoreGameScence extends Scene {
	MainActivity mainActivity;
	MoreGamesLayer moreGamesLayer;
	public MoreGameScence(MainActivity mainActivity_){
		mainActivity=mainActivity_;
		moreGamesLayer=new MoreGamesLayer(mainActivity);
		addChild(moreGamesLayer);
		autoRelease(true);
	}
	@Override
	protected boolean onBackButton() {
		return true;
	}
}
