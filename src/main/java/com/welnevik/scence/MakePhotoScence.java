/*
 * Scene holding one publicly reachable MakephotoLayer built with the activity; back presses are
 * consumed here and trigger nothing.
 */
package com.welnevik.scence;

import com.welnevik.layer.MakephotoLayer;
import com.ixteria.cakenijia.MainActivity;
import com.wiyun.engine.nodes.Scene;

public class MakePhotoScence extends Scene {
	MainActivity mainActivity;
	public MakephotoLayer makephotoLayer;
	
	public MakePhotoScence(MainActivity mainActivity_){
		mainActivity=mainActivity_;
		makephotoLayer=new MakephotoLayer(mainActivity);
		addChild(makephotoLayer);
		autoRelease(true);
	}
	@Override
	protected boolean onBackButton() {
		return true;
	}
}
