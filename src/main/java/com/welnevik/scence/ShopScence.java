/*
 * Scene holding one public ShopLayer built with the activity; a back press calls the layer's
 * showCutExit and is reported as handled.
 */
package com.welnevik.scence;

import com.welnevik.layer.ShopLayer;
import com.ixteria.cakenijia.MainActivity;
import com.wiyun.engine.nodes.Scene;

public class ShopScence extends Scene {
	MainActivity mainActivity;
	public ShopLayer shopLayer;
	public ShopScence(MainActivity mainActivity_){
		mainActivity=mainActivity_;
		shopLayer=new ShopLayer(mainActivity);
		addChild(shopLayer);
		autoRelease(true);
	}
	@Override
	protected boolean onBackButton() {
		shopLayer.showCutExit();
		return true;
	}
}
