/*
 * Scene holding one public StartLayer built with the activity; a back press calls showCut with
 * that layer's current level and is consumed.
 */
package com.welnevik.scence;

import com.welnevik.layer.StartLayer;
import com.ixteria.cakenijia.MainActivity;
import com.wiyun.engine.nodes.Scene;

public class StartScence extends Scene {
	MainActivity mainActivity;
	public StartLayer startLayer;
	public StartScence(MainActivity mainActivity_){
		mainActivity=mainActivity_;
		startLayer=new StartLayer(mainActivity);
		addChild(startLayer);
		autoRelease(true);
	}
	@Override
	protected boolean onBackButton() {
		startLayer.showCut(startLayer.level);
		return true;
	}
}
