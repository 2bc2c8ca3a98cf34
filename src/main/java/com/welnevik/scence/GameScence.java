/*
 * Scene holding a single GameLayer built with the activity; a back press opens that layer's pause
 * dialog and is reported as handled.
 */
package com.welnevik.scence;

import com.welnevik.layer.GameLayer;
import com.ixteria.cakenijia.MainActivity;
import com.wiyun.engine.nodes.Scene;

public class GameScence extends Scene {
	public GameLayer gameLayer;
	MainActivity mainActivity;
	public GameScence(MainActivity mainActivity_){
		mainActivity=mainActivity_;
		gameLayer=new GameLayer(mainActivity);
		addChild(gameLayer);
		autoRelease(true);
	}
	@Override
	protected boolean onBackButton() {
		gameLayer.showPauseDialog();
		return true;
	}
}
