/*
 * Builds a full-window background with a close button, and only once the scene's entering
 * transition has finished does it play the shutter sound, save a screenshot and post a toast. The
 * toast is posted on the activity's UI thread. The close button pops the scene, returning to
 * whichever scene pushed it.
 */
package com.welnevik.layer;

import android.widget.Toast;

import com.ixteria.cakenijia.MainActivity;
import com.ixteria.cakenijia.R;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.INodeVirtualMethods;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYSize;

/**
 * 拍照: once its scene has entered, the shutter sounds, a screenshot is saved and a toast tells
 * so.
 */
public class MakephotoLayer extends Layer implements INodeVirtualMethods {
	MainActivity mainActivity;
	private WYSize size;

	public MakephotoLayer(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
		// Registers this object as the receiver of the engine's j* callbacks, which is how
		// jOnEnterTransitionDidFinish gets to take the photo.
		setJavaVirtualMethods(this);
		initViews();
		autoRelease(true);
	}

	private void initViews() {
		size = Director.getInstance().getWindowSize();
		Sprite bgSprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makeJPG(R.drawable.start_bg).autoRelease()).autoRelease();
		// Stretched to the window size and centred, so the background covers the whole screen.
		bgSprite.setAutoFit(true);
		bgSprite.setContentSize(size.width, size.height);
		bgSprite.setPosition(size.width / 2, size.height / 2);
		addChild(bgSprite);

		Button closeButton = Button.make(R.drawable.level_close, R.drawable.level_close, this, "close");
		// The centre sits 0.6 of the button's size in from the top-right corner, so its right and
		// top edges keep a tenth of its width and height clear of the window edge.
		closeButton.setPosition(size.width - closeButton.getWidth() * 0.6f,
				size.height - closeButton.getHeight() * 0.6f);
		closeButton.autoRelease();
		addChild(closeButton);
	}

	/**
	 * Back is swallowed by the scene, so this button is the way out.
	 */
	public void close() {
		Director.getInstance().popScene();
	}

	@Override
	public void jDraw() {
	}

	@Override
	public void jOnEnter() {
	}

	@Override
	public void jOnEnterTransitionDidFinish() {
		AudioManager.playEffect(R.raw.camera_click);
		// Taken after the transition so the frame is captured with the scene fully in place; the
		// millisecond timestamp gives each photo its own file name.
		Director.getInstance().makeScreenshot("/sdcard/CakeNinja/" + System.currentTimeMillis() + ".jpg");
		// Toasts must be made on the UI thread.
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mainActivity, mainActivity.getString(R.string.sharetips), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void jOnExit() {
	}
}
