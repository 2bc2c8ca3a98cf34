/*
 * Scene wrapping a LoadingLayer, with key input enabled so that back presses reach onBackButton.
 */
package com.welnevik.scence;

import com.welnevik.layer.LoadingLayer;
import com.ixteria.cakenijia.MainActivity;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.opengl.TextureManager;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.utils.ZwoptexManager;

public class LoadingScence extends Scene {
	MainActivity mainActivity;
	LoadingLayer loadingLayer;
	public LoadingScence(MainActivity mainActivity_){
		mainActivity=mainActivity_;
		loadingLayer=new LoadingLayer(mainActivity);
		addChild(loadingLayer);
		autoRelease(true);
		setKeyEnabled(true);
	}
	@Override
	protected boolean onBackButton() {
		// Only when the activity's scenceType is 0 does back free every Zwoptex frame, texture and
		// sound effect, resume background music and pop to the previous scene; otherwise the press
		// is swallowed.
		if(mainActivity.scenceType==0){
			ZwoptexManager.removeAllZwoptex();
			TextureManager.getInstance().removeAllTextures();
			AudioManager.removeAllEffects();
			AudioManager.resumeBackgroundMusic();
			Director.getInstance().popScene();
		}
		return true;
	}
}
