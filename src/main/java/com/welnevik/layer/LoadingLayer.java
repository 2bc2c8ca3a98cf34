/*
 * A loading screen: the layer draws a background, a title and a progress bar, and keeps a start
 * button and a close button hidden at first. Once the enter transition finishes, a worker thread
 * runs the loading routine picked by mainActivity.scenceType, advancing the bar through addLoad,
 * and then calls show(). show() reveals the start button and sets isShow. A tap then hands the
 * scene change to the GL thread. A 15-second delay on the close button lets the user quit if
 * show() never runs, and jOnExit drops the textures this layer used for its own nodes.
 */
package com.welnevik.layer;

import android.util.Log;
import android.view.MotionEvent;

import com.welnevik.scence.GameScence;
import com.welnevik.scence.ShopScence;
import com.welnevik.scence.StartScence;
import com.welnevik.util.Constance;
import com.ixteria.cakenijia.MainActivity;
import com.ixteria.cakenijia.R;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.DelayTime;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.INodeVirtualMethods;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.ProgressTimer;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.opengl.TextureManager;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.ZwoptexManager;

public class LoadingLayer extends Layer implements INodeVirtualMethods{

	/**
	 * Hidden until show(); startClick removes it from the layer after the first accepted tap.
	 */
	private Button startButton;
	MainActivity mainActivity;
	private WYSize size;
	/**
	 * Progress bar whose percentage only grows, through addLoad; it starts at 0 in initViews.
	 */
	ProgressTimer loadpreSpriteProgressTimer;
	
	/**
	 * Kept as a field because both the delay callback and show() change its visibility after
	 * initViews returns.
	 */
	Button closeButton;
	public LoadingLayer(MainActivity mainActivity) {
		super();
		this.mainActivity = mainActivity;
		// Touch must be enabled for wyTouchesBegan to be called. setJavaVirtualMethods routes the
		// jOnEnter, jOnExit and jDraw callbacks to this object.
		setTouchEnabled(true);
		setJavaVirtualMethods(this);
		initViews();
		
		mainActivity._handler.sendEmptyMessage(4);
		
		autoRelease(true);
	}
	private void initViews() {
		size = Director.getInstance().getWindowSize();

		// The background is stretched to the window size and centred, so it fills the screen
		// whatever the device resolution.
		Sprite bgSprite = Sprite.make((Texture2D) Texture2D.makeJPG(R.drawable.loading).autoRelease());
		bgSprite.setAutoFit(true);
		bgSprite.setContentSize(size.width, size.height);
		bgSprite.setPosition(size.width/2.0f,size.height/2.0f);
		addChild(bgSprite);
		bgSprite.autoRelease();
		
		Sprite titleSprite = Sprite.make((Texture2D) Texture2D.makePNG(R.drawable.title).autoRelease());
		titleSprite.setScale(0.9f);
		// Centring at height minus half the sprite height puts the title flush against the top
		// edge.
		titleSprite.setPosition(size.width/2.0f,size.height - titleSprite.getHeight()/2.0f);
		addChild(titleSprite);
		titleSprite.autoRelease();
		
		Sprite loadSprite = Sprite.make((Texture2D) Texture2D.makePNG(R.drawable.load_img1).autoRelease());
		// The loading image is centred under the title's bottom edge, raised by a third of its own
		// height, so the two overlap slightly.
		loadSprite.setPosition(size.width/2.0f, titleSprite.getPositionY() - titleSprite.getHeight()/2.0f - loadSprite.getHeight()/3.0f);
		addChild(loadSprite);
		loadSprite.autoRelease();
		
		Sprite loadafterSprite = Sprite.make((Texture2D) Texture2D.makePNG(R.drawable.load_after).autoRelease());
		// The empty-bar image and the progress timer share one centre, at the loading image's
		// bottom edge; the timer is added later, so it draws on top and fills over the empty
		// image.
		loadafterSprite.setPosition(size.width/2.0f, loadSprite.getPositionY() - loadSprite.getHeight()/2.0f);
		addChild(loadafterSprite);
		loadafterSprite.autoRelease();

		loadpreSpriteProgressTimer=ProgressTimer.make(R.drawable.load_pre);
		loadpreSpriteProgressTimer.setStyle(3);
		loadpreSpriteProgressTimer.setPosition(size.width/2.0f, loadSprite.getPositionY() - loadSprite.getHeight()/2.0f);
        addChild(loadpreSpriteProgressTimer);
        loadpreSpriteProgressTimer.autoRelease();
        loadpreSpriteProgressTimer.setPercentage(0.0f);
		
        startButton = Button.make(R.drawable.start_click,R.drawable.start_click,
        		this,"startClick");
        startButton.setPosition(size.width*0.5f, size.height*0.45f);
        addChild(startButton);
        startButton.setVisible(false);
        startButton.autoRelease();
        
        
        closeButton = Button.make(R.drawable.level_close,R.drawable.level_close, this,"closeloading");
		closeButton.setPosition(size.width - closeButton.getWidth()*0.6f, size.height - closeButton.getHeight()*0.6f);
		closeButton.autoRelease();
		closeButton.setVisible(false);
		addChild(closeButton);
		
		// Show the close button if loading has not finished after a delay
		DelayTime delayTime = (DelayTime) DelayTime.make(15.0f).autoRelease();
		delayTime.setCallback(new Action.Callback() {
			
			@Override
			public void onUpdate(int arg0, float arg1) {
			}
			
			@Override
			public void onStop(int arg0) {
				// Runs when the 15-second delay ends; show() calls stopAllActions on this button
				// first, so the callback only fires if loading has not finished by then.
				closeButton.setVisible(true);
			}
			
			@Override
			public void onStart(int arg0) {
			}
		});
		
		closeButton.runAction(delayTime);
	}
	
	/**
	 * Pops the current scene and then finishes the host activity; the button calls it by name, the
	 * same way as startClick.
	 */
	public void closeloading()
	{
		Director.getInstance().popScene();
		mainActivity.finish();
	}
	/**
	 * Sound preloading runs on its own engine thread. startLayerLoading does not wait for it, so
	 * show() may run before every effect has loaded.
	 */
	private void initSounds() {
		Director.getInstance().runThread(new Runnable() {
			@Override
			public void run() {
				AudioManager.preloadEffect(R.raw.lineto, 3);
				AudioManager.preloadEffect(R.raw.game_music, 3);
				AudioManager.preloadEffect(R.raw.good, 3);
				AudioManager.preloadEffect(R.raw.nice, 3);
				AudioManager.preloadEffect(R.raw.cool, 3);
				AudioManager.preloadEffect(R.raw.perfect, 3);
				AudioManager.preloadEffect(R.raw.hero, 3);
				AudioManager.preloadEffect(R.raw.levelup, 3);
				AudioManager.preloadEffect(R.raw.readygo, 3);
				
				AudioManager.preloadEffect(R.raw.slice_apple, 3);
				AudioManager.preloadEffect(R.raw.slice_banana, 3);
				AudioManager.preloadEffect(R.raw.slice_bomb, 3);
				AudioManager.preloadEffect(R.raw.slice_kiwifriut, 3);
				AudioManager.preloadEffect(R.raw.slice_pear, 3);
				AudioManager.preloadEffect(R.raw.slice_strawberry, 3);
				AudioManager.preloadEffect(R.raw.slice_tomato, 3);
				AudioManager.preloadEffect(R.raw.slice_watermelon, 3);
				AudioManager.preloadEffect(R.raw.good, 3);
				AudioManager.preloadEffect(R.raw.nice, 3);
				AudioManager.preloadEffect(R.raw.perfect, 3);
				AudioManager.preloadEffect(R.raw.cool, 3);
				AudioManager.preloadEffect(R.raw.hero, 3);
				AudioManager.preloadEffect(R.raw.boomsound, 1);
				AudioManager.preloadEffect(R.raw.bomb, 3);
				AudioManager.preloadEffect(R.raw.start, 1);
				AudioManager.preloadEffect(R.raw.gameover, 1);

				AudioManager.preloadEffect(R.raw.over, 1);
				AudioManager.preloadEffect(R.raw.game_music, 3);
				AudioManager.preloadEffect(R.raw.bombarc, 3);
				AudioManager.preloadEffect(R.raw.boliposui, 3);
				
				AudioManager.preloadEffect(R.raw.shandian, 1);
				AudioManager.preloadEffect(R.raw.rain, 1);
				AudioManager.preloadEffect(R.raw.zuijiu, 1);
				AudioManager.preloadEffect(R.raw.camera_click, 3);
				
				AudioManager.preloadEffect(R.raw.addsound, 1);

			}
		});
	}
	
	/**
	 * Adds value to the current percentage. Every loading routine calls it from its worker thread.
	 */
	public void addLoad (int value) {
		loadpreSpriteProgressTimer.setPercentage(loadpreSpriteProgressTimer.getPercentage()+value);
	}
	
	/**
	 * Loads each texture at once with loadTexture, so the decoding happens here behind the
	 * progress bar rather than when a later scene first uses it. The increments add up to 78 plus
	 * 2 for each bjRids entry; for example, 11 entries bring the bar to exactly 100.
	 */
	private void startLayerLoading() {
		initSounds();
		Texture2D texture2D = (Texture2D) Texture2D.makeJPG(R.drawable.start_bg).autoRelease();
		texture2D.loadTexture();
		addLoad(10);
		
		// Entries of -1 are skipped here and in weaponEmtTexRids. weaponRids and bjRids are not
		// checked, so every entry in them must be a real resource id.
		for (int i = 0; i < Constance.liquidRids.length; i++) {
			if(Constance.liquidRids[i]!=-1){
				texture2D = (Texture2D) Texture2D.makePNG(Constance.liquidRids[i]).autoRelease();
				texture2D.loadTexture();
			}
		}
		addLoad(2);
		for (int i = 0; i < Constance.weaponEmtTexRids.length; i++) {
		
			if(Constance.weaponEmtTexRids[i]!=-1){
				texture2D = (Texture2D) Texture2D.makePNG(Constance.weaponEmtTexRids[i]).autoRelease();
				texture2D.loadTexture();
			}
			
		}
		addLoad(4);
		for (int i = 0; i < Constance.weaponRids.length; i++) {
			texture2D = (Texture2D) Texture2D.makePNG(Constance.weaponRids[i]).autoRelease();
			texture2D.loadTexture();
		}
		
		for (int i = 0; i < Constance.bjRids.length; i++) {
			texture2D = (Texture2D) Texture2D.makeJPG(Constance.bjRids[i]).autoRelease();
			texture2D.loadTexture();
			// This is the only increment inside a loop, so the bar's final value depends on the
			// length of bjRids.
			addLoad(2);
		}

		addLoad(10);
		texture2D = Texture2D.makePNG(R.drawable.cake_img);
		texture2D.autoRelease();
		texture2D.loadTexture();
		// Registers the loaded sheet under the name "cake_img", with frame data from the raw
		// resource of the same name, so other code can look up frames by that name.
		ZwoptexManager.addZwoptex("cake_img", R.raw.cake_img, texture2D);
		
		addLoad(10);
		texture2D = Texture2D.makePNG(R.drawable.cake);
		texture2D.autoRelease();
		texture2D.loadTexture();
		ZwoptexManager.addZwoptex("cake", R.raw.cake, texture2D);
		addLoad(10);
		
		texture2D = Texture2D.makePNG(R.drawable.cakesp);
		texture2D.autoRelease();
		texture2D.loadTexture();
		ZwoptexManager.addZwoptex("cakesp", R.raw.cakesp, texture2D);
		
		addLoad(10);
		addLoad(2);
		
		texture2D = (Texture2D) Texture2D.makePNG(R.drawable.class_text_cn).autoRelease();
		texture2D.loadTexture();

		texture2D = (Texture2D) Texture2D.makePNG(R.drawable.class_text_en).autoRelease();
		texture2D.loadTexture();

		texture2D = (Texture2D) Texture2D.makePNG(R.drawable.exit_text_cn).autoRelease();
		texture2D.loadTexture();

		texture2D = (Texture2D) Texture2D.makePNG(R.drawable.exit_text_en).autoRelease();
		texture2D.loadTexture();

		texture2D = (Texture2D) Texture2D.makePNG(R.drawable.fanhui_text_cn).autoRelease();
		texture2D.loadTexture();

		texture2D = (Texture2D) Texture2D.makePNG(R.drawable.fanhui_text_en).autoRelease();
		texture2D.loadTexture();

		texture2D = (Texture2D) Texture2D.makePNG(R.drawable.play_text_cn).autoRelease();
		texture2D.loadTexture();

		texture2D = (Texture2D) Texture2D.makePNG(R.drawable.play_text_en).autoRelease();
		texture2D.loadTexture();

		texture2D = (Texture2D) Texture2D.makePNG(R.drawable.rank_text_cn).autoRelease();
		texture2D.loadTexture();

		texture2D = (Texture2D) Texture2D.makePNG(R.drawable.rank_text_en).autoRelease();
		texture2D.loadTexture();

		texture2D = (Texture2D) Texture2D.makePNG(R.drawable.shijian_text_cn).autoRelease();
		texture2D.loadTexture();

		texture2D = (Texture2D) Texture2D.makePNG(R.drawable.shijian_text_en).autoRelease();
		texture2D.loadTexture();

		texture2D = (Texture2D) Texture2D.makePNG(R.drawable.shop_text_cn).autoRelease();
		texture2D.loadTexture();

		texture2D = (Texture2D) Texture2D.makePNG(R.drawable.shop_text_en).autoRelease();
		texture2D.loadTexture();

		texture2D = (Texture2D) Texture2D.makePNG(R.drawable.wuxian_text_cn).autoRelease();
		texture2D.loadTexture();
		
		texture2D = (Texture2D) Texture2D.makePNG(R.drawable.wuxian_text_en).autoRelease();
		texture2D.loadTexture();
		addLoad(10);
		texture2D = (Texture2D) Texture2D.makePNG(R.drawable.breadxie).autoRelease();
		texture2D.loadTexture();
		texture2D = (Texture2D) Texture2D.makePNG(R.drawable.finger).autoRelease();
		texture2D.loadTexture();
		texture2D = (Texture2D) Texture2D.makePNG(R.drawable.play_plate).autoRelease();
		texture2D.loadTexture();
		texture2D = (Texture2D) Texture2D.makePNG(R.drawable.play_shadow).autoRelease();
		texture2D.loadTexture();
		texture2D = (Texture2D) Texture2D.makePNG(R.drawable.rank_plat).autoRelease();
		texture2D.loadTexture();
		texture2D = (Texture2D) Texture2D.makePNG(R.drawable.rank_shadow).autoRelease();
		texture2D.loadTexture();
		texture2D = (Texture2D) Texture2D.makePNG(R.drawable.sina).autoRelease();
		texture2D.loadTexture();
		texture2D = (Texture2D) Texture2D.makePNG(R.drawable.title).autoRelease();
		texture2D.loadTexture();
		texture2D = (Texture2D) Texture2D.makePNG(R.drawable.about_press).autoRelease();
		texture2D.loadTexture();
		texture2D = (Texture2D) Texture2D.makePNG(R.drawable.about_unpress).autoRelease();
		texture2D.loadTexture();
		
		// The five spark textures are preloaded like the rest; this layer keeps no reference to
		// them.
		int[] sparkRids = {R.drawable.spk1,R.drawable.spk2, R.drawable.spk3,R.drawable.spk4,R.drawable.spk5};
		for (int i = 0; i < sparkRids.length; i++) {
			texture2D = (Texture2D) Texture2D.makePNG(sparkRids[i]).autoRelease();
			texture2D.loadTexture();
		}
		
		addLoad(10);
	}
	private void shopLayerLoading() {
		// No assets are loaded here; 100 steps of 1 take the bar from 0 to 100. The other three
		// routines for scenes 3, 4 and 5 do the same.
		for (int i = 0; i < 100; i++) {
			addLoad(1);
		}
	}
	private void shopLayerUnLoading() {
		for (int i = 0; i < 100; i++) {
			addLoad(1);
		}
	}
	private void gameLayerLoading() {
		for (int i = 0; i < 100; i++) {
			addLoad(1);
		}
	}
	private void gameLayerUnLoading() {
		for (int i = 0; i < 100; i++) {
			addLoad(1);
		}
	}
	/**
	 * Runs on an engine worker thread, so the main thread stays responsive while the bar fills.
	 * Only values 0, 2, 3, 4 and 5 are handled. For any other value nothing loads and show() is
	 * never called; the start button stays hidden and only the close button appears, after 15
	 * seconds.
	 */
	public void startLoad(){
	
		Director.getInstance().runThread(new Runnable() {
			
			@Override
			public void run() {
				switch (mainActivity.scenceType) {
				case 0:
					startLayerLoading();
					show();
					break;
				case 2:
					shopLayerLoading();
					show();
					break;
				case 3:
					shopLayerUnLoading();
					show();
					break;
				case 4:
					gameLayerLoading();
					show();
					break;
				case 5:
					gameLayerUnLoading();
					show();
					break;
				}
			}
		});
	}
	
	/**
	 * Called from the loading thread. Stopping the close button's actions cancels the pending
	 * 15-second delay, so the close button cannot reappear after loading is done.
	 */
	public void show(){
		startButton.setVisible(true);
		closeButton.stopAllActions();
		closeButton.setVisible(false);
		isShow = true;
	}
	/**
	 * Set to true only by show(); startClick clears it, so one tap changes the scene once.
	 */
	volatile boolean isShow;
	/**
	 * Reached from the button or from any touch. Clearing isShow first makes later taps do
	 * nothing. Each case posts its scene change with runOnGLThread, so the change happens on the
	 * GL thread rather than on the calling thread.
	 */
	public void startClick(){
		
		if(isShow){
			isShow = false;
			startButton.stopAllActions();
			startButton.setVisible(false);
			removeChild(startButton, true);
			// Cases 0 and 4 store the new scene in mainActivity fields before showing it, and case
			// 2 builds a fresh ShopScence. Cases 3 and 5 pop this scene and go back to the one
			// below it on the stack.
			switch (mainActivity.scenceType) {
			case 0:
				Director.getInstance().runOnGLThread(new Runnable() {
					
					@Override
					public void run() {
						mainActivity.startScence = new StartScence(mainActivity);
						Director.getInstance().replaceScene(mainActivity.startScence);
					}
				});
				
				break;
			case 2:
				Director.getInstance().runOnGLThread(new Runnable() {
					
					@Override
					public void run() {
						Director.getInstance().replaceScene(new ShopScence(mainActivity));
					}
				});
				
				break;
			case 3:
				Director.getInstance().runOnGLThread(new Runnable() {
					
					@Override
					public void run() {
						Director.getInstance().popScene();
					}
				});
				
				break;
			case 4:
				Director.getInstance().runOnGLThread(new Runnable() {
					
					@Override
					public void run() {
						mainActivity.gameScence = new GameScence(mainActivity);
						Director.getInstance().replaceScene(mainActivity.gameScence);
					}
				});
				
				break;
			case 5:
				Director.getInstance().runOnGLThread(new Runnable() {
					
					@Override
					public void run() {
						Director.getInstance().popScene();
					}
				});
				
				break;
			}
		}
	}
	
	
	@Override
	public boolean wyTouchesBegan(MotionEvent arg0) {
		if(isShow)
			startClick();
		return true;
	}

	@Override
	public void jDraw() {
	}

	@Override
	public void jOnEnter() {
		Log.d("loading", "jOnEnter");
	}

	/**
	 * Loading waits until the enter transition has finished, so the transition does not compete
	 * with the loading work.
	 */
	@Override
	public void jOnEnterTransitionDidFinish() {
		Log.d("loading", "jOnEnterTransitionDidFinish");
		 startLoad();
	}

	@Override
	public void jOnExit() {
		Log.d("loading", "jOnExit");
		unloadTex();
	}
	/**
	 * Removes only the textures this layer loaded for its own nodes. Textures preloaded for other
	 * scenes stay cached.
	 */
	private void unloadTex() {
		TextureManager tm = TextureManager.getInstance();
		tm.autoRelease();
		tm.removeTexture(R.drawable.loading);
		tm.removeTexture(R.drawable.title);
		tm.removeTexture(R.drawable.load_img1);
		tm.removeTexture(R.drawable.load_after);
		tm.removeTexture(R.drawable.load_pre);
		tm.removeTexture(R.drawable.start_click);
		tm.removeTexture(R.drawable.level_close);
	}
}
