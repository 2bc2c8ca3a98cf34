/*
 * Builds and runs the title screen, where each menu choice is a cake on a spinning plate that the
 * player slices with a swipe. initViews loads the sprite sheets and creates the blade trail and
 * particle emitter. It then lays out two menu layers whose plate, cake, shadow and label sprites
 * sit at matching indices in four parallel lists: indices 0–3 form the first layer, and 4–7 form
 * the second, which starts shifted one screen width off-screen. The touch handlers draw the blade
 * trail and detect a swipe that enters a cuttable cake from outside. A cut plays sound and
 * particles and splits the cake into flying halves; about one second later the code dispatches on
 * the cake's stored type to push a scene, switch layers or exit. Each cake's canCut flag is shared
 * between the touch code and the timed callbacks, and it blocks further cuts while a transition
 * runs.
 */
package com.welnevik.layer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.welnevik.scence.LoadingScence;
import com.welnevik.scence.MoreGameScence;
import com.welnevik.util.Constance;
import com.welnevik.vo.PhoneVo;
import com.ixteria.cakenijia.MainActivity;
import com.ixteria.cakenijia.R;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.actions.DelayTime;
import com.wiyun.engine.actions.FadeTo;
import com.wiyun.engine.actions.MoveBy;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.actions.RotateBy;
import com.wiyun.engine.actions.ScaleTo;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.INodeVirtualMethods;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.MotionStreak;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.particle.ParticleLoader;
import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYColor4B;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.ResolutionIndependent;
import com.wiyun.engine.utils.ZwoptexManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 开始的场景文件
 * 
 */
public class StartLayer extends Layer implements INodeVirtualMethods {
	/**
	 * Particle effect that follows the finger during a swipe; between swipes it is parked
	 * off-screen at (2 × width, width) rather than hidden.
	 */
	public ParticleSystem cutEmitter;
	/**
	 * Blade trail fed with touch points by the touch handlers; changeWeapon replaces it when the
	 * weapon choice changes.
	 */
	public MotionStreak cutStreak;
	private WYSize size;
	/**
	 * Resting scale of the cakes: the pop-in goes to 1.2 times this (0.96) and settles at 0.8, and
	 * cut pieces of most cakes reuse it.
	 */
	public float cakeScale = 0.8f;

	Sprite exitDialogSprite;

	Random random;
	RepeatForever cakeBGRepeatForever;
	RepeatForever cakeRotForever;
	Sequence cakeBGScaleSequence;

	/**
	 * 1 while the first menu layer is shown, 2 after enterGameSelect; back sets it to 1 again.
	 */
	public int level = 1;
	/**
	 * cakeBGList, shadowList, cakesList and textList are parallel: each menu entry adds one label,
	 * one plate, one cake and one shadow in turn, so index i in every list belongs to the same
	 * entry. Indices 0–3 are the rank, start, shop and exit plates; 4–7 are the time, return,
	 * jingdian and wuxian plates.
	 */
	List<Sprite> cakeBGList;
	List<Sprite> shadowList;
	List<Sprite> cakesList;
	private int[] weaponRids = Constance.weaponRids;
	private int[] weaponEmtRids = Constance.weaponEmtRids;
	/**
	 * Frame names of the cake_img sheet; an index into this array identifies a cake's look and is
	 * kept in its PhoneVo.hp.
	 */
	private String[] cakeStrings;
	Animate sparkAnimation;
	List<Sprite> textList;

	Sprite titleSprite;
	Button shareButton;
	MoveBy moveByDown;
	MoveBy moveByUp;
	Sprite startBGSprite;
	Sprite tiaozhanBGSprite;
	Sprite wuxianBGSprite;
	Sprite timeBGSprite;
	Sprite shopBGSprite;
	Sprite exitBGSprite;
	Sprite rankBGSprite;
	Sprite returnBGSprite;
	Sprite jingdianBGSprite;

	Sequence cakeScaleSequence;
	Sequence cakeScaleSequenceAbout;
	Button aboutButton;
	/**
	 * Frame indices already handed out by getRandom, so no two cakes get the same frame.
	 */
	List<Integer> numList;
	@Override
	public void jOnEnterTransitionDidFinish() {
		playMusic();
		mainActivity._handler.sendEmptyMessage(5);
	}

	@Override
	public void jDraw() {

	}

	@Override
	public void jOnEnter() {

	}

	/**
	 * 退出后
	 */
	@Override
	public void jOnExit() {
		// Pairs with jOnEnterTransitionDidFinish, which starts the music again when the layer is
		// shown after a transition.
		stopMusic();
	}

	/**
	 * Menu actions stored in each cake's PhoneVo.type and switched on after a cut; MOREGAME (0)
	 * belongs to the rank plate's cake.
	 */
	public static final int ENTER =1;
	public static final int EXIT =2;
	public static final int SHOP = 3;
	public static final int MOREGAME=0;
	public static final int BACK = 4;
	public static final int JIEJIMODE = 5;
	public static final int TIMEMODE = 6;
	public static final int WUXIANMODE = 7;
	public static final int CHALLENGEMODE = 8;
	/**
	 * Type of the last cut cake: written in wyTouchesMoved and read by the fade callback about one
	 * second later.
	 */
	int type;
	public void playMusic(){
			AudioManager.playBackgroundMusic(R.raw.bgyy,1,-1);
		
	}
	public void stopMusic(){
		AudioManager.stopBackgroundMusic();
	}
	MainActivity mainActivity;
	/**
	 * The activity must be stored before initViews runs, because building the menus reads its
	 * sharedPreferences and isChinese. setJavaVirtualMethods registers this object so the engine
	 * calls the j* hooks above.
	 */
	public StartLayer(MainActivity activity) {
		Log.d("StartLayer", "StartLayer");
		activity.layerType = 1;
		this.mainActivity = activity;
		this.setJavaVirtualMethods(this);
		this.setTouchEnabled(true);
		this.initViews();
		autoRelease(true);
		// Messages 9 and 6 go to the activity's handler only after the whole layout exists.
		activity._handler.sendEmptyMessage(9);
		activity._handler.sendEmptyMessage(6);
	}

	private void initViews() {
		// Window size in engine units; the layout and every off-screen shift below are derived
		// from it.
		size = Director.getInstance().getWindowSize();
		random = new Random();
		cakeBGList = new ArrayList<Sprite>();
		shadowList = new ArrayList<Sprite>();
		cakesList = new ArrayList<Sprite>();
		textList = new ArrayList<Sprite>();
		// Each sheet is registered under a name with its frame data and texture, so frames can
		// later be made by name through ZwoptexManager.
		Texture2D cakeImgTexture2D = (Texture2D) Texture2D.makePNG(
				R.drawable.cake_img).autoRelease();
		ZwoptexManager.addZwoptex("cake_img", R.raw.cake_img, cakeImgTexture2D);
		
		Texture2D cakeTexture2D = (Texture2D) Texture2D.makePNG(
				R.drawable.cake).autoRelease();
		ZwoptexManager.addZwoptex("cake", R.raw.cake, cakeTexture2D);
		
		
		Texture2D cakespTexture2D = (Texture2D) Texture2D.makePNG(
				R.drawable.cakesp).autoRelease();
		ZwoptexManager.addZwoptex("cakesp", R.raw.cakesp, cakespTexture2D);
		
		// cake_img needs at least as many frames as cakes created (eight), because getRandom keeps
		// drawing until it finds an unused index.
		cakeStrings = ZwoptexManager.getFrameNames("cake_img");
		
		numList = new ArrayList<Integer>();
		// WEAPONTYPE (default 0) indexes weaponRids, weaponEmtRids and Constance.weaponEmtTexRids
		// alike, so the three tables must stay aligned.
		cutStreak = MotionStreak.make(0.01f, (Texture2D) Texture2D
				.makePNG(weaponRids[mainActivity.sharedPreferences.getInt(Constance.WEAPONTYPE, 0)]).autoRelease(),
				new WYColor4B(255, 255, 255, 255), 2);
		// Z 100 draws the trail above the cakes (99) and below the finger hint (200).
		cutStreak.setZOrder(100);
		cutStreak.autoRelease();
		this.addChild(cutStreak);

		// Pop-in shared by the title, share button, plates, shadows and labels: scale 0 to 1.2 in
		// 0.2 s, then down to 1 in 0.1 s.
		ScaleTo scaleToBig = (ScaleTo) ScaleTo.make(0.2f, 0F, 1.2f)
				.autoRelease();
		ScaleTo scaleToSmall = (ScaleTo) ScaleTo.make(0.1f, 1.2f, 1)
				.autoRelease();
		cakeBGScaleSequence = Sequence.make(scaleToBig, scaleToSmall);
		
		
		Sprite startSprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makeJPG(R.drawable.start_bg).autoRelease())
				.autoRelease();
		startSprite.setAutoFit(true);
		startSprite.setContentSize(size.width, size.height);
		startSprite.setPosition(size.width / 2, size.height / 2);
		this.addChild(startSprite);

		titleSprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makePNG(R.drawable.title).autoRelease())
				.autoRelease();		
		// Centred horizontally, with its top edge 10 dp below the top of the window.
		titleSprite
				.setPosition(
						size.width / 2,
						size.height - (titleSprite.getHeight())
								/ 2 - p2d(10));
		this.addChild(titleSprite);
		
		titleSprite.setZOrder(20);
		// Starts at scale 0 so the pop-in run from startAction makes it appear.
		titleSprite.setScale(0);
		// Template for the plates' endless spin, one full turn every 8 s; each plate runs its own
		// copy.
		RotateBy rotateBy = (RotateBy) RotateBy.make(8f, 360F).autoRelease();
		cakeBGRepeatForever = RepeatForever.make(rotateBy);

		// Template for the cakes' swing: -60 degrees over 5 s, then +60 back, forever. Because
		// addCakeButton tilts each cake to 30 degrees, it rocks between 30 and -30.
		RotateBy rotUpBy = (RotateBy) RotateBy.make(5f, -60f).autoRelease();
		RotateBy rotDownBy = (RotateBy) RotateBy.make(5, 60f).autoRelease();
		Sequence rotSequence = (Sequence) Sequence.make(rotUpBy, rotDownBy)
				.autoRelease();
		cakeRotForever = RepeatForever.make(rotSequence);
		

		// Cake pop-in: 0 to 0.96 in 0.3 s, then settling at 0.8 over 0.2 s. The About variant uses
		// 0.72 and 0.6 and is given to the smaller cakes at index 3 and 5.
		ScaleTo cakeScaleToBig = (ScaleTo) ScaleTo.make(0.3f, 0F,
				cakeScale * 1.2f).autoRelease();
		ScaleTo cakeScaleToSmall = (ScaleTo) ScaleTo.make(0.2f, cakeScale * 1.2f,
				cakeScale).autoRelease();
		cakeScaleSequence = Sequence.make(cakeScaleToBig, cakeScaleToSmall);
		ScaleTo cakeScaleToBigAbout = (ScaleTo) ScaleTo.make(0.3f, 0F,0.72f).autoRelease();
		ScaleTo cakeScaleToSmallAbout = (ScaleTo) ScaleTo.make(0.2f,0.72f, 0.6f).autoRelease();
		cakeScaleSequenceAbout = Sequence.make(cakeScaleToBigAbout, cakeScaleToSmallAbout);
		// Slide that pushes a menu layer off-screen: one screen width down in 0.8 s, with moveByUp
		// as the opposite. Width is used for a vertical move, so in an 800 by 480 landscape window
		// sprites travel 800, past the whole height.
		moveByDown = MoveBy.make(0.8f, 0, -size.width);
		moveByUp = MoveBy.make(0.8f, 0, size.width);

		// Its centre starts beyond the top-right corner, off-screen; startAction moves it by minus
		// its own width and height, so it ends flush with that corner.
		aboutButton= Button.make(R.drawable.about_unpress, R.drawable.about_press, this, "about");
		aboutButton.setPosition(size.width+aboutButton.getWidth()/2, size.height
				+ aboutButton.getHeight()/2);
		this.addChild(aboutButton);
		aboutButton.autoRelease();
		
		shareButton = Button
				.make(R.drawable.sina, R.drawable.sina, this, "onMakeScreenshot");
		// Bottom-right corner, lifted 10 dp.
		shareButton.setPosition(size.width - shareButton.getWidth() / 2,
				shareButton.getHeight() / 2 + p2d(10));
		this.addChild(shareButton);
		shareButton.autoRelease();
		
		Button giftButton = Button
				.make(R.drawable.gift, R.drawable.gift, this, "showGift");
		giftButton.setPosition(giftButton.getWidth() / 2,
				size.height - giftButton.getHeight() / 2);
		this.addChild(giftButton);
		giftButton.autoRelease();
		
		// Endless pulse for the gift button: scale 1.0 down to 0.8 over 0.5 s, then the reverse
		// back.
		ScaleTo scaleTo = (ScaleTo) ScaleTo.make(0.5f, 1.0f,0.8f).autoRelease();
		ScaleTo scaleToReverse = (ScaleTo) scaleTo.reverse().autoRelease();
		Sequence sequence =(Sequence) Sequence.make(scaleTo, scaleToReverse).autoRelease();
		RepeatForever repeatForever = (RepeatForever) RepeatForever.make(sequence).autoRelease();
		giftButton.runAction(repeatForever);
		
		Button rateButton = Button
				.make(R.drawable.rate, R.drawable.rate, this, "rate");
		// Sits under the gift button: its centre is 0.6 of its own height below the gift's bottom
		// edge, which leaves a gap of 0.1 of that height.
		rateButton.setPosition(giftButton.getPositionX(),
				giftButton.getPositionY()-giftButton.getHeight()/2- rateButton.getHeight()* 0.6f);
		this.addChild(rateButton);
		rateButton.autoRelease();
		
		// Must run after size is set and before any touch, because the touch handlers call
		// cutEmitter directly.
		initCutEmitter();
		
		// The first layer is built before the second; that order fixes the index ranges 0–3 and
		// 4–7 that every show and hide method relies on.
		initFirstLayerButton();
		initSecondLayerButton();
		fingerSprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makePNG(R.drawable.finger).autoRelease())
				.autoRelease();
		fingerSprite.setVisible(false);
		// Anchored at its bottom-right corner, so setPosition places that corner and the hint
		// offsets are measured from it.
		fingerSprite.setAnchor(1f, 0f);
		fingerSprite.setZOrder(200);
		this.addChild(fingerSprite);
		fingerSprite.autoRelease();

		// Finger hint moves: 100 dp along both axes in 0.8 s, either up-right or down-left.
		upMoveBy = MoveBy.make(0.8f, p2d(100), p2d(100));
		downMoveBy = MoveBy.make(0.8f, p2d(-100), p2d(-100));
		// Five spark frames at 0.05 s each, so one play lasts 0.25 s; cut handling copies it for
		// each spark sprite.
		Animation animation = (Animation) new Animation(0, 0.05f, new int[] {

		R.drawable.spk1, R.drawable.spk2, R.drawable.spk3, R.drawable.spk4,
				R.drawable.spk5

		}).autoRelease();
		sparkAnimation = Animate.make(animation);
		// Every menu sprite starts at scale 0. The second layer is also already shifted off-screen
		// by initSecondLayerButton, so its pop-in waits for showSecondLayMenus.
		for (int i = 0; i < cakeBGList.size(); i++) {
			cakeBGList.get(i).setScale(0);
			cakesList.get(i).setScale(0);
			shadowList.get(i).setScale(0);
			textList.get(i).setScale(0);
		}
		shareButton.setScale(0);
		// startAction uses startBGSprite and fingerSprite, so it can run only after both exist.
		startAction();
		this.mainActivity._handler.sendEmptyMessage(4);
	}
	/**
	 * 通知主界面显示礼包
	 */
	public void showGift() {
		this.mainActivity._handler.sendEmptyMessage(8);

	}
	/**
	 * 评论
	 */
	public void rate(){
		mainActivity.rate();
	}

	/**
	 * Rebuilds the blade emitter and trail for the current WEAPONTYPE. The old nodes are removed
	 * first so that one of each stays in the layer, and the new emitter starts hidden and
	 * off-screen, as in initCutEmitter.
	 */
	public void changeWeapon() {
		this.removeChild(cutEmitter, true);
		this.removeChild(cutStreak, true);

		cutEmitter = (ParticleSystem) ParticleLoader.load(
				weaponEmtRids[mainActivity.sharedPreferences.getInt(Constance.WEAPONTYPE, 0)]).autoRelease();
		// An entry of -1 in weaponEmtTexRids keeps whatever texture the particle file itself
		// supplies.
		if(Constance.weaponEmtTexRids[mainActivity.sharedPreferences.getInt(Constance.WEAPONTYPE, 0)] != -1){
			cutEmitter.setTexture((Texture2D) Texture2D.makePNG(Constance.weaponEmtTexRids[mainActivity.sharedPreferences.getInt(Constance.WEAPONTYPE, 0)]).autoRelease());
		}
		cutEmitter.setPosition(size.width * 2, size.width);
		cutEmitter.setZOrder(53);
		cutEmitter.setBlendAdditive(true);
		cutEmitter.setVisible(false);
		this.addChild(cutEmitter);

		cutStreak = (MotionStreak) MotionStreak.make(0.01f, (Texture2D) Texture2D
				.makePNG(weaponRids[mainActivity.sharedPreferences.getInt(Constance.WEAPONTYPE, 0)]).autoRelease(),
				new WYColor4B(255, 255, 255, 255), 2).autoRelease();
		 cutStreak.setZOrder(100);
		this.addChild(cutStreak);
	}
	
	
	/**
	 * Sets scene type 2 on the activity before pushing LoadingScence with it; startGame follows
	 * the same pattern with type 4.
	 */
	public void shopping() {

		mainActivity.scenceType = 2;
		Director.getInstance().pushScene(new LoadingScence(mainActivity));
	}
	/**
	 * 初始化刀光的粒子效果
	 */
	public void initCutEmitter() {
		cutEmitter = (ParticleSystem) ParticleLoader.load(
				weaponEmtRids[mainActivity.sharedPreferences.getInt(Constance.WEAPONTYPE, 0)]).autoRelease();
		if(Constance.weaponEmtTexRids[mainActivity.sharedPreferences.getInt(Constance.WEAPONTYPE, 0)] != -1){
			cutEmitter.setTexture((Texture2D) Texture2D.makePNG(Constance.weaponEmtTexRids[mainActivity.sharedPreferences.getInt(Constance.WEAPONTYPE, 0)]).autoRelease());
		}
		// Additive blending brightens overlapping particles, and the off-screen position keeps the
		// emitter out of view until the first swipe.
		cutEmitter.setBlendAdditive(true); 
		cutEmitter.setPosition(size.width * 2, size.width);
		cutEmitter.setZOrder(53);
		cutEmitter.setVisible(false);
		this.addChild(cutEmitter);
	}

	/**
	 * 开始游戏的时候进入开始效果动画
	 */
	public void startAction() {
		// After 0.3 s the title, share button and first-layer entries pop in and the about button
		// slides in, all started from this DelayTime's stop callback.
		DelayTime delayTime = DelayTime.make(0.3f);
		delayTime.autoRelease();
		delayTime.setCallback(new Action.Callback() {

			@Override
			public void onUpdate(int t, float dt) {
			}

			@Override
			public void onStop(int t) {
				titleSprite.runAction((Action) cakeBGScaleSequence
						.copy().autoRelease());
				
				MoveBy moveBy= (MoveBy) MoveBy.make(0.2f,-aboutButton.getWidth(), -aboutButton.getHeight()).autoRelease();
				moveBy.setCallback(new Action.Callback() {
					@Override
					public void onUpdate(int t, float dt) {
					}

					@Override
					public void onStop(int t) {

					}

					@Override
					public void onStart(int t) {

					}
				});
				
				aboutButton
						.runAction(moveBy);
				
				
				shareButton.runAction((Action) cakeBGScaleSequence
						.copy().autoRelease());
				
				firstLayerAction();
			}

			@Override
			public void onStart(int t) {

			}
		});
		this.runAction(delayTime);
		
		// Meanwhile a finger hint appears 60 dp right of and 40 dp above the play plate, waits 0.6
		// s, slides 100 dp down and left across it, then hides, showing the swipe to make.
		fingerSprite.setVisible(true);
		fingerSprite.stopAllActions();
		fingerSprite.setPosition(
				startBGSprite.getPositionX() + p2d(60),
				startBGSprite.getPositionY() + p2d(40));
		fingerSprite.setVisible(true);
		MoveBy fingerMoveBy = (MoveBy) downMoveBy
				.copy().autoRelease();
		fingerMoveBy.setCallback(new Action.Callback() {
			
			@Override
			public void onUpdate(int t, float dt) {					
			}
			
			@Override
			public void onStop(int t) {					
				fingerSprite.setVisible(false);
			}
			
			@Override
			public void onStart(int t) {					
			}
		});
		DelayTime fingerDelayTime = DelayTime.make(0.6F);
		fingerDelayTime.autoRelease();
		Sequence actionsSequence = Sequence.make(fingerDelayTime,fingerMoveBy);
		actionsSequence.autoRelease();
		fingerSprite.runAction(actionsSequence);
	}


	private Sprite fingerSprite;

	/**
	 * 进入游戏选择页面
	 */
	public void enterGameSelect() {
		// From here level is 2; on the first entry the login flag is also stored as true in
		// sharedPreferences.
		level = 2;
		hideFirstLayerMenus();
		showSecondLayMenus();
		if(!mainActivity.sharedPreferences.getBoolean("login", false)){
			mainActivity.editor.putBoolean("login", true);
			mainActivity.editor.commit();
		}
	}

	/**
	 * 返回
	 */
	public void back() {
		level = 1;
		hideSecondLayerMenus();
		showFirstLayMenus();
	}

	/**
	 * 添加阴影
	 * 
	 * @param sprite
	 * @param shadowSprite
	 */
	public void addShadow(Sprite sprite, Sprite shadowSprite) {
		// The shadow goes 5 dp right of and 8 dp below its plate, at z 3 under the plates (z 5 or
		// 10) and cakes (z 99). Adding it to shadowList keeps its index aligned with the plate's.
		shadowSprite
				.setPosition(
						sprite.getPositionX() + p2d(5),
						sprite.getPositionY()
								- p2d(8));
		shadowSprite.setZOrder(3);
		this.addChild(shadowSprite);
		shadowList.add(shadowSprite);
	}


	/**
	 * 添加游戏主页面初使按钮
	 */
	public void initFirstLayerButton() {
		// Each label picks its _cn or _en image from mainActivity.isChinese.
		int imgResId = R.drawable.rank_text_cn;
		if(!mainActivity.isChinese){
			imgResId = R.drawable.rank_text_en;
		}
		Sprite rankSprite = (Sprite) Sprite.make((Texture2D) Texture2D
				.makePNG(imgResId).autoRelease()).autoRelease();
		// Rank sits half its width left of centre, 45 dp up, and the other labels are placed from
		// it or from the centre. Each plate stands half its height plus 10 dp above its label.
		rankSprite.setPosition(size.width / 2 - rankSprite.getWidth() / 2,
				p2d(45));
		this.addChild(rankSprite);
		textList.add(rankSprite);

		rankBGSprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makePNG(R.drawable.rank_plat).autoRelease())
				.autoRelease();
		rankBGSprite.setPosition(rankSprite
				.getPositionX(), rankSprite.getPositionY()
				+ rankBGSprite.getHeight() / 2 + p2d(10));
		// Plates use z 5, except the start and jingdian plates at z 10, which draw over neighbours
		// they overlap.
		rankBGSprite.setZOrder(5);
		this.addChild(rankBGSprite);
		cakeBGList.add(rankBGSprite);
		// The rank plate's cake carries MOREGAME, so cutting it pushes MoreGameScence.
		addCakeButton(MOREGAME,rankBGSprite.getPositionX() ,
				rankBGSprite.getPositionY());

		Sprite shadowSprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makePNG(R.drawable.rank_shadow).autoRelease())
				.autoRelease();
		addShadow(rankBGSprite, shadowSprite);

		imgResId = R.drawable.play_text_cn;
		if(!mainActivity.isChinese){
			imgResId = R.drawable.play_text_en;
		}
		Sprite startSprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makePNG(imgResId).autoRelease())
				.autoRelease();
		// The play label goes 1.5 of its own width left of the rank label, 30 dp up.
		startSprite.setPosition(rankSprite
				.getPositionX()
				- startSprite.getWidth() * 1.5F, p2d(30));
		this.addChild(startSprite);
		textList.add(startSprite);

		startBGSprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makePNG(R.drawable.play_plate).autoRelease())
				.autoRelease();
		startBGSprite
				.setPosition(
						startSprite.getPositionX(),
						startSprite.getPositionY()
								+ startBGSprite.getHeight() / 2
								+ p2d(10));
		startBGSprite.setZOrder(10);
		this.addChild(startBGSprite);
		cakeBGList.add(startBGSprite);
		addCakeButton(ENTER,startBGSprite.getPositionX(),
				startBGSprite.getPositionY());

		shadowSprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makePNG(R.drawable.play_shadow).autoRelease())
				.autoRelease();
		addShadow(startBGSprite,shadowSprite);

		imgResId = R.drawable.shop_text_cn;
		if(!mainActivity.isChinese){
			imgResId = R.drawable.shop_text_en;
		}
		Sprite shopTextSprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makePNG(imgResId).autoRelease())
				.autoRelease();
		shopTextSprite.setPosition(size.width / 2
				+ shopTextSprite.getWidth() * 0.9F, p2d(30));
		this.addChild(shopTextSprite);
		textList.add(shopTextSprite);

		shopBGSprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makePNG(R.drawable.rank_plat).autoRelease())
				.autoRelease();
		shopBGSprite
				.setPosition(
						shopTextSprite.getPositionX(),
						shopTextSprite.getPositionY()
								+ shopBGSprite.getHeight() / 2
								+ p2d(10));
		shopBGSprite.setZOrder(5);
		this.addChild(shopBGSprite);
		cakeBGList.add(shopBGSprite);
		addCakeButton(SHOP,shopBGSprite.getPositionX(),
				shopBGSprite.getPositionY());

		shadowSprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makePNG(R.drawable.rank_shadow).autoRelease())
				.autoRelease();
		addShadow(shopBGSprite, shadowSprite);
		
		imgResId = R.drawable.exit_text_cn;
		if(!mainActivity.isChinese){
			imgResId = R.drawable.exit_text_en;
		}
		Sprite exitSprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makePNG(imgResId).autoRelease())
				.autoRelease();
		exitSprite.setPosition(shopTextSprite.getPositionX()
				+ exitSprite.getWidth() * 1.3F, p2d(45));
		this.addChild(exitSprite);
		textList.add(exitSprite);

		exitBGSprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makePNG(R.drawable.exit_plate).autoRelease())
				.autoRelease();
		exitBGSprite
				.setPosition(
						exitSprite.getPositionX(),
						exitSprite.getPositionY()
								+ exitBGSprite.getHeight() / 2
								+ p2d(10));
		exitBGSprite.setZOrder(5);
		this.addChild(exitBGSprite);
		cakeBGList.add(exitBGSprite);
		addCakeButton(EXIT,exitBGSprite.getPositionX(),
				exitBGSprite.getPositionY());

		shadowSprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makePNG(R.drawable.exit_shadow).autoRelease())
				.autoRelease();
		addShadow(exitBGSprite, shadowSprite);

	}

	/**
	 * Builds the second layer (indices 4–7) with the same label, plate, cake and shadow pattern.
	 * It then moves that layer off-screen and starts the endless spin or swing on every plate and
	 * cake of both layers.
	 */
	public void initSecondLayerButton() {
		int imgResId = R.drawable.shijian_text_cn;
		if(!mainActivity.isChinese){
			imgResId = R.drawable.shijian_text_en;
		}
		Sprite shijianSprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makePNG(imgResId).autoRelease())
				.autoRelease();
		// The time label is two-thirds of its width left of centre, the return label 0.9 of its
		// width further left, and wuxian one width right of the class label.
		shijianSprite.setPosition(size.width / 2
				- shijianSprite.getWidth() * 2 / 3, p2d(30));
		this.addChild(shijianSprite);
		textList.add(shijianSprite);
		
		timeBGSprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makePNG(R.drawable.rank_plat).autoRelease())
				.autoRelease();
		timeBGSprite
				.setPosition(
						shijianSprite.getPositionX(),
						shijianSprite.getPositionY()
								+ timeBGSprite.getHeight() / 2
								+ p2d(10));
		timeBGSprite.setZOrder(5);
		this.addChild(timeBGSprite);
		cakeBGList.add(timeBGSprite);
		addCakeButton(TIMEMODE,timeBGSprite.getPositionX(),
				timeBGSprite.getPositionY());

		Sprite shadowSprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makePNG(R.drawable.rank_shadow).autoRelease())
				.autoRelease();
		addShadow(timeBGSprite, shadowSprite);
		
		imgResId = R.drawable.fanhui_text_cn;
		if(!mainActivity.isChinese){
			imgResId = R.drawable.fanhui_text_en;
		}
		Sprite returnSprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makePNG(imgResId).autoRelease())
				.autoRelease();
		returnSprite.setPosition(shijianSprite.getPositionX()
				- returnSprite.getWidth() * 0.9F, p2d(40));
		this.addChild(returnSprite);
		textList.add(returnSprite);
		
		returnBGSprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makePNG(R.drawable.exit_plate).autoRelease())
				.autoRelease();
		returnBGSprite
				.setPosition(
						returnSprite.getPositionX(),
						returnSprite.getPositionY()
								+ returnBGSprite.getHeight() / 2
								+ p2d(10));
		returnBGSprite.setZOrder(5);
		this.addChild(returnBGSprite);
		cakeBGList.add(returnBGSprite);
		addCakeButton(BACK,returnBGSprite.getPositionX(),
				returnBGSprite.getPositionY());

		shadowSprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makePNG(R.drawable.exit_shadow).autoRelease())
				.autoRelease();
		addShadow(returnBGSprite,shadowSprite);
		imgResId = R.drawable.class_text_cn;
		if(!mainActivity.isChinese){
			imgResId = R.drawable.class_text_en;
		}
		Sprite classSprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makePNG(imgResId).autoRelease())
				.autoRelease();
		classSprite.setPosition(size.width / 2
				+ classSprite.getWidth() / 3, p2d(50));
		this.addChild(classSprite);
		textList.add(classSprite);
		
		
		jingdianBGSprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makePNG(R.drawable.play_plate).autoRelease())
				.autoRelease();
		jingdianBGSprite
				.setPosition(
						classSprite.getPositionX(),
						classSprite.getPositionY()
								+ jingdianBGSprite.getHeight() / 2
								+ p2d(10));
		jingdianBGSprite.setZOrder(10);
		this.addChild(jingdianBGSprite);
		cakeBGList.add(jingdianBGSprite);
		addCakeButton(JIEJIMODE,jingdianBGSprite.getPositionX(),
				jingdianBGSprite.getPositionY());

		shadowSprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makePNG(R.drawable.play_shadow).autoRelease())
				.autoRelease();
		addShadow(jingdianBGSprite, shadowSprite);
		imgResId = R.drawable.wuxian_text_cn;
		if(!mainActivity.isChinese){
			imgResId = R.drawable.wuxian_text_en;
		}

		Sprite wuxianSprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makePNG(imgResId).autoRelease())
				.autoRelease();
		wuxianSprite.setPosition(classSprite.getPositionX()+ wuxianSprite.getWidth(), p2d(40));
		this.addChild(wuxianSprite);
		textList.add(wuxianSprite);
		
		wuxianBGSprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makePNG(R.drawable.rank_plat).autoRelease())
				.autoRelease();
		wuxianBGSprite
				.setPosition(
						wuxianSprite.getPositionX(),
						wuxianSprite.getPositionY()
								+ wuxianBGSprite.getHeight() / 2
								+ p2d(10));
		wuxianBGSprite.setZOrder(5);
		this.addChild(wuxianBGSprite);
		cakeBGList.add(wuxianBGSprite);
		addCakeButton(WUXIANMODE,wuxianBGSprite.getPositionX(),
				wuxianBGSprite.getPositionY());

		shadowSprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makePNG(R.drawable.rank_shadow).autoRelease())
				.autoRelease();
		addShadow(wuxianBGSprite, shadowSprite);
		// Shifts each second-layer sprite (index above 3) by one screen width, down for indices up
		// to 7, so it waits off-screen until showSecondLayMenus moves it back by the same amount.
		for (int i = 0; i < cakeBGList.size(); i++) {
			if(i>3){
				hideSecondButtons(cakeBGList.get(i),i);
				hideSecondButtons(cakesList.get(i),i);
				hideSecondButtons(shadowList.get(i),i);
				hideSecondButtons(textList.get(i),i);
			}
		}
		// Every plate and cake gets its own copy of the spin or swing, which keeps running even
		// while off-screen or at scale 0.
		for (int i = 0; i < cakeBGList.size(); i++) {
			cakeBGList.get(i).runAction(
					(Action) cakeBGRepeatForever.copy().autoRelease());
			cakesList.get(i).runAction(
					(Action) cakeRotForever.copy().autoRelease());
		}	
	}
	/**
	 * Index 8 and above would move up instead of down; showSecondLayMenus and hideSecondLayerMenus
	 * use the same split, so their offsets cancel out.
	 */
	public void hideSecondButtons(Sprite sp,int i){
		if(i>7){
			sp.setPosition(sp.getPositionX(),
					sp.getPositionY() + size.width);	
		}else{
			sp.setPosition(sp.getPositionX(),
					sp.getPositionY() - size.width);
		}
	}
	/**
	 * Undoes the moveByDown from hideFirstLayerMenus by jumping the sprite up one screen width at
	 * once and making it visible.
	 */
	public void showFirstButtons(Sprite sp){
		sp.setPosition(sp.getPositionX(), sp.getPositionY()+size.width);
		sp.setVisible(true);	
	}
	/**
	 * Restores indices 0–3, then replays their pop-in from scale 0, so the layer grows in place
	 * rather than sliding back.
	 */
	public void showFirstLayMenus() {
		for (int i = 0; i < cakeBGList.size(); i++) {
			if(i<4){
				showFirstButtons(cakeBGList.get(i));
				showFirstButtons(cakesList.get(i));
				showFirstButtons(shadowList.get(i));
				showFirstButtons(textList.get(i));
			}
		}
		firstLayerAction();
	}
	/**
	 * Pops in the four first-layer entries and the title. The exit cake (index 3) gets the smaller
	 * About sequence, ending at 0.6 instead of 0.8.
	 */
	public void firstLayerAction(){
		for (int i = 0; i < cakeBGList.size(); i++) {
			if(i<4){
				cakeBGList.get(i).runAction((Action)cakeBGScaleSequence.copy().autoRelease());
				shadowList.get(i).runAction((Action)cakeBGScaleSequence.copy().autoRelease());
				textList.get(i).runAction((Action)cakeBGScaleSequence.copy().autoRelease());
				if(i==3){
					cakesList.get(i).runAction((Action)cakeScaleSequenceAbout.copy().autoRelease());
				}else{
					cakesList.get(i).runAction((Action)cakeScaleSequence.copy().autoRelease());
				}
			}
		}
		titleSprite.runAction((Action)cakeBGScaleSequence.copy().autoRelease());	
		DelayTime dt=(DelayTime) DelayTime.make(0.8f).autoRelease();
		dt.setCallback(new Action.Callback() {	
			@Override
			public void onUpdate(int t, float dt) {
			}
			
			@Override
			public void onStop(int t) {
				for (int i = 0; i < cakesList.size(); i++) {
					PhoneVo phoneVo = (PhoneVo) cakesList.get(i).getUserData();
					phoneVo.canCut = true;
				}
			}
			
			@Override
			public void onStart(int t) {						
			}
		});
	}

	/**
	 * Slides indices 0–3 down off-screen and clears canCut on every cake, so no cut counts while
	 * the layers change.
	 */
	public void hideFirstLayerMenus() {
		for (int i = 0; i <  cakeBGList.size(); i++) {
			if(i<4){
				cakeBGList.get(i).runAction((Action)moveByDown.copy().autoRelease());
				cakesList.get(i).runAction((Action)moveByDown.copy().autoRelease());
				shadowList.get(i).runAction((Action)moveByDown.copy().autoRelease());
				textList.get(i).runAction((Action)moveByDown.copy().autoRelease());
			}
		}
		for (int i = 0; i < cakesList.size(); i++) {
			PhoneVo phoneVo = (PhoneVo) cakesList.get(i).getUserData();
			phoneVo.canCut = false;
		}
		titleSprite.runAction((Action)cakeBGScaleSequence.copy().reverse().autoRelease());	
	}

	/**
	 * Jumps index 4–7 sprites back by one screen width and pops them in. The return cake (index 5)
	 * gets the smaller About sequence, matching the 0.6 scale given to its cut pieces.
	 */
	public void showSecondLayMenus() {
		for (int i = 0; i < cakeBGList.size(); i++) {
			if(i>3){
				float dis = this.size.width;
				if(i>7){
					dis = -this.size.width;
				}
				cakeBGList.get(i).setPosition(cakeBGList.get(i).getPositionX(),cakeBGList.get(i).getPositionY()+dis);
				cakeBGList.get(i).setVisible(true);
				cakeBGList.get(i).runAction((Action)cakeBGScaleSequence.copy().autoRelease());
				
				cakesList.get(i).setPosition(cakesList.get(i).getPositionX(),cakesList.get(i).getPositionY()+dis);
				cakesList.get(i).setVisible(true);
				
				textList.get(i).setPosition(textList.get(i).getPositionX(),textList.get(i).getPositionY()+dis);
				textList.get(i).setVisible(true);
				textList.get(i).runAction((Action)cakeBGScaleSequence.copy().autoRelease());
				
				shadowList.get(i).setPosition(shadowList.get(i).getPositionX(),shadowList.get(i).getPositionY()+dis);
				shadowList.get(i).setVisible(true);
				shadowList.get(i).runAction((Action)cakeBGScaleSequence.copy().autoRelease());
				
				if(i==5){
					cakesList.get(i).runAction((Action)cakeScaleSequenceAbout.copy().autoRelease());
				}else{
					cakesList.get(i).runAction((Action)cakeScaleSequence.copy().autoRelease());
				}
				
			}
		}	
		DelayTime dt=(DelayTime) DelayTime.make(0.8f).autoRelease();
		dt.setCallback(new Action.Callback() {	
			@Override
			public void onUpdate(int t, float dt) {
			}
			
			@Override
			public void onStop(int t) {
				for (int i = 0; i < cakesList.size(); i++) {
					PhoneVo phoneVo = (PhoneVo) cakesList.get(i).getUserData();
					phoneVo.canCut = true;
				}
			}
			
			@Override
			public void onStart(int t) {						
			}
		});
	}

	/**
	 * Slides the second layer back out the way hideSecondButtons placed it, and clears canCut on
	 * every cake.
	 */
	public void hideSecondLayerMenus() {
		for (int i = 0; i < cakeBGList.size(); i++) {			
			if(i>3 && i<=7){
				cakeBGList.get(i).runAction((Action)moveByDown.copy().autoRelease());
				cakesList.get(i).runAction((Action)moveByDown.copy().autoRelease());
				textList.get(i).runAction((Action)moveByDown.copy().autoRelease());
				shadowList.get(i).runAction((Action)moveByDown.copy().autoRelease());
			}else if(i>7){
				cakeBGList.get(i).runAction((Action)moveByUp.copy().autoRelease());
				cakesList.get(i).runAction((Action)moveByUp.copy().autoRelease());
				textList.get(i).runAction((Action)moveByUp.copy().autoRelease());
				shadowList.get(i).runAction((Action)moveByUp.copy().autoRelease());
			}
		}
		for (int i = 0; i < cakesList.size(); i++) {
			PhoneVo phoneVo = (PhoneVo) cakesList.get(i).getUserData();
			phoneVo.canCut = false;
		}
	}

	/**
	 * Creates one menu entry's cake at its plate's centre, using a unique random frame, a 30
	 * degree tilt and z 99 above plates and shadows. Its PhoneVo stores the menu action in type
	 * and the frame index in hp, and starts out cuttable.
	 */
	public void addCakeButton(int type ,float x, float y) {
		int no = getRandom();
		Sprite cakeSprite = (Sprite) ZwoptexManager.makeSprite(cakeStrings[no])
				.autoRelease();
		cakeSprite.setPosition(x, y);
		cakeSprite.setRotation(30);
		cakeSprite.setZOrder(99);
		PhoneVo phoneVo = new PhoneVo();
		phoneVo.type = type;
		phoneVo.hp = no;
		phoneVo.canCut = true;
		cakeSprite.setUserData(phoneVo);
		this.addChild(cakeSprite);
		cakesList.add(cakeSprite);
	}

	/**
	 * 获取不重复的随机蛋糕序号
	 */
	
	public int getRandom() {
		// Draws an index from 0 to length-1 and retries by recursion until it gets one not in
		// numList, then records it. Example: with five frames and 0 and 2 taken, a draw of 2
		// retries and a draw of 4 is kept and added.
		int no = random.nextInt(cakeStrings.length);
		if (numList.contains(no)) {
			no = getRandom();
		} else {
			numList.add(no);
		}
		return no;
	}

	/**
	 * Stores the chosen mode and scene type 4 on the activity, then pushes LoadingScence. Every
	 * cake is set visible again, so none stays hidden by a cut when this layer returns.
	 */
	public void startGame(int mode) {
		mainActivity.mode = mode;
		mainActivity.scenceType = 4;
		Director.getInstance().pushScene(new LoadingScence(mainActivity));
		for (int i = 0; i < cakesList.size(); i++) {
			cakesList.get(i).setVisible(true);
		}

	}

	public void showMore() {
		Director.getInstance().pushScene(new MoreGameScence(mainActivity));
	}

	public void sureClicked() {
		Director.getInstance().popScene();
		mainActivity.finish();
	}

	/**
	 * Re-enables the plates and resumes the UI; the touch handlers ignore input while isUIPaused
	 * is true, so cutting works again after this.
	 */
	public void cancelClicked() {
		exitDialogSprite.setVisible(false);
		for (int i = 0; i < cakeBGList.size(); i++) {
			cakeBGList.get(i).setEnabled(true);
		}
		Director.getInstance().resumeUI();
	}

	/**
	 * Converts a dp value to engine units through ResolutionIndependent; every offset, speed and
	 * threshold given in dp passes through here.
	 */
	public float p2d(float p) {
		
		return ResolutionIndependent.resolveDp(p);
	}
	

	MoveBy downMoveBy;
	MoveBy upMoveBy;

	/**
	 * Both points come from convertToGL, so they compare directly with the sprites' bounding
	 * boxes; the cut test needs the previous point as well as the current one.
	 */
	WYPoint touchPoint;
	WYPoint lasttouchPoint;
	/**
	 * Counts taps that land on a cuttable cake; every second such tap shows a finger hint, and a
	 * cut resets the count.
	 */
	int touchCount;
	@Override
	public boolean wyTouchesBegan(MotionEvent event) {
		if (!Director.getInstance().isUIPaused()) // 判断程序是否被暂停
		{
			// Only the first pointer is read.
			touchPoint = Director.getInstance().convertToGL(event.getX(0),
					event.getY(0));
			for (int i = 0; i < cakesList.size(); i++) {
				if (cakesList.get(i) != null) {
					PhoneVo phoneVo = (PhoneVo) cakesList.get(i).getUserData();
					if (phoneVo.canCut) {

						if (cakesList.get(i).getBoundingBoxRelativeToParent()
								.containsPoint(touchPoint)) {
							// A tap alone never cuts. Example: the first tap sets touchCount to 1;
							// the second makes it 2, which resets it to 0 and shows the finger.
							touchCount++;
							if (touchCount > 1) {
								touchCount = 0;
								int no = random.nextInt(2);
								// Picks one hint at random. Case 0 starts 40 dp left of and 50 dp
								// below the cake and moves up-right; case 1 starts 60 dp right of
								// and 50 dp above it and moves down-left. Each hides the finger
								// when the move stops.
								switch (no) {
								case 0:
									fingerSprite.stopAllActions();
									fingerSprite.setPosition(
											cakesList.get(i).getPositionX()
													- p2d(40), cakesList.get(i)
													.getPositionY()
													- p2d(50));
									fingerSprite.setVisible(true);
									MoveBy moveBy = (MoveBy) upMoveBy
											.copy().autoRelease();
									moveBy.setCallback(new Action.Callback() {

										@Override
										public void onUpdate(int t, float dt) {

										}

										@Override
										public void onStop(int t) {
											fingerSprite.setVisible(false);
										}

										@Override
										public void onStart(int t) {

										}
									});
									fingerSprite.runAction(moveBy);
									break;
								case 1:
									fingerSprite.stopAllActions();
									fingerSprite.setPosition(
											cakesList.get(i).getPositionX()
													+ p2d(60), cakesList.get(i)
													.getPositionY()
													+ p2d(50));
									fingerSprite.setVisible(true);
									MoveBy moveBy1 = (MoveBy) downMoveBy
											.copy().autoRelease();
									moveBy1.setCallback(new Action.Callback() {

										@Override
										public void onUpdate(int t, float dt) {

										}

										@Override
										public void onStop(int t) {

											fingerSprite.setVisible(false);
										}

										@Override
										public void onStart(int t) {

										}
									});
									fingerSprite.runAction(moveBy1);
									break;
								}
							}
						}
					}
				}
			}

			// The press point starts the trail and becomes lasttouchPoint, which the first move
			// event compares against.
			cutStreak.addPoint(touchPoint.x, touchPoint.y, true);

			lasttouchPoint = touchPoint;
			return true;

		}

		// Touches are still claimed while the UI is paused, but nothing else is done.
		return true;
	}

	@Override
	public boolean wyTouchesMoved(MotionEvent event) {
		if (!Director.getInstance().isUIPaused()) // 判断程序是否被暂停
		{
			touchPoint = Director.getInstance().convertToGL(event.getX(0),
					event.getY(0));
			// Each move extends the trail and drags the emitter with the finger. The emitter
			// becomes visible on the first move and stays visible; wyTouchesEnded only parks it
			// off-screen.
			cutStreak.addPoint(touchPoint.x, touchPoint.y);
			if (!cutEmitter.isVisible()) {

				cutEmitter.setVisible(true);
			}
			cutEmitter.setPosition(touchPoint.x, touchPoint.y);
			for (int i = 0; i < cakesList.size(); i++) {
				if (cakesList.get(i) != null) {
					PhoneVo phoneVo = (PhoneVo) cakesList.get(i).getUserData();
					if (phoneVo.canCut) {
						// A cut needs the new point inside a cuttable cake's box, the previous
						// point outside it, and a step longer than 8 dp between them. Example:
						// previous (100, 100) outside and current (105, 110) inside give a step of
						// about 11.2, so it cuts; a press inside a cake followed by moves within
						// it does not.
						if (cakesList.get(i).getBoundingBoxRelativeToParent()
								.containsPoint(touchPoint)) {
							if (lasttouchPoint != null
									&& !cakesList.get(i)
									.getBoundingBoxRelativeToParent()
									.containsPoint(lasttouchPoint)) {
									if (Math.abs(WYPoint.distance(
											lasttouchPoint, touchPoint)) > p2d(8)) {

										// All cakes stay uncuttable until cakeDt fires 1.5 s
										// later. That comes after the 0.5 s wait plus 0.5 s fade
										// that end in the switch on type, so a second cut cannot
										// change type before it is read.
										for (int j = 0; j < cakesList.size(); j++) {
											PhoneVo phoneVo1 = (PhoneVo) cakesList.get(j)
													.getUserData();
											phoneVo1.canCut = false;
										}
										touchCount = 0;
										// Plays one sound picked at random from soundRids.
										AudioManager.playEffect(Constance.soundRids[random
												.nextInt(Constance.soundRids.length)]);
										type = phoneVo.type;
										
										// hp holds the cake's frame index from addCakeButton, so
										// liquidRids needs an entry for every frame in cake_img.
										// An entry of -1 means that cake gets no liquid splash.
										if (Constance.liquidRids[phoneVo.hp] != -1) {
											// Splash at the cake's centre and scale, at z 130
											// above everything but the finger; the stop callback
											// of its 1 s DelayTime removes it.
											ParticleSystem yetizhiEmitter = (ParticleSystem) ParticleLoader
													.load(R.raw.cut_qiaokeli).autoRelease();
											yetizhiEmitter.setBlendAdditive(false); 
											yetizhiEmitter
													.setTexture((Texture2D) Texture2D
															.makePNG(Constance.liquidRids[phoneVo.hp])
															.autoRelease());
											yetizhiEmitter.setPosition(
													cakesList.get(i)
															.getPositionX(),
													cakesList.get(i)
															.getPositionY());
											yetizhiEmitter.setZOrder(130);
											yetizhiEmitter.setScale(cakesList
													.get(i).getScale());
											this.addChild(yetizhiEmitter);
											DelayTime dt = (DelayTime) DelayTime
													.make(1f).autoRelease();
											dt.setCallback(new Action.Callback() {

												@Override
												public void onUpdate(int t,
														float dt) {
												}

												@Override
												public void onStop(
														int actionPointer) {
													// Action.from turns the int passed to onStop back
													// into the action, and getTarget gives the node that
													// ran it, which is then removed.
													Action t = Action
															.from(actionPointer);
													Node node = t.getTarget();
													node.autoRelease();
													removeChild(node, true);
												}

												@Override
												public void onStart(int t) {
												}
											});
											yetizhiEmitter.runAction(dt);
										}
										// Makes the two pieces, j = 2 and 3, by replacing the
										// frame name's last five characters (one character plus
										// .png) with j + .png. Example: a frame named base1.png
										// yields base2.png and base3.png.
										for (int j = 2; j < 4; j++) {
											Sprite sprite = (Sprite) ZwoptexManager
													.makeSprite(cakeStrings[phoneVo.hp]
															.substring(
																	0,
																	cakeStrings[phoneVo.hp]
																			.length() - 5)
															+ j + ".png")
													.autoRelease();
											// If a piece frame is missing, that piece is skipped
											// and only the spark for that j is made.
											if (sprite != null) {
												sprite.setZOrder(99);
												sprite.setRotation(cakesList
														.get(i).getRotation());
												// Indices 3 and 5 are the exit and return cakes,
												// which rest at 0.6, so their pieces use the same
												// size.
												if (i == 3
														|| i == 5) {
													sprite.setScale(0.6f);
												} else {
													sprite.setScale(cakeScale);
												}
												// Piece 2 flies left and piece 3 right, with
												// horizontal velocity -40 or 40 dp, an upward 100 dp
												// and a downward acceleration of 400 dp; each is
												// removed after 2 s.
												if (j == 2) {
													sprite.setVelocity(
															p2d(-40),
															p2d(100));
													sprite.setAccelerationY(p2d(-400));
												} else {
													sprite.setVelocity(
															p2d(40),
															p2d(100));
													sprite.setAccelerationY(p2d(-400));
												}
												sprite.setPosition(cakesList
														.get(i)
														.getPositionX(),
														cakesList.get(i)
																.getPositionY());
												this.addChild(sprite);
												DelayTime delayTime = (DelayTime) DelayTime
														.make(2f).autoRelease();
												delayTime
														.setCallback(new Action.Callback() {

															@Override
															public void onUpdate(
																	int t,
																	float dt) {
															}

															@Override
															public void onStop(
																	int actionPointer) {
																Action t = Action
																		.from(actionPointer);
																Node node = t
																		.getTarget();
																node.autoRelease();
																removeChild(
																		node,
																		true);

															}

															@Override
															public void onStart(
																	int t) {
															}
														});
												sprite.runAction(delayTime);
											}

											// One spark per piece, so two per cut. Each plays the
											// 0.25 s animation at the cake's angle and is removed
											// by its stop callback.
											Sprite sparkSprite = (Sprite) Sprite.make(
													(Texture2D) Texture2D.makePNG(
															R.drawable.spk1)
															.autoRelease())
													.autoRelease();
											sparkSprite.setPosition(
													cakesList.get(i)
															.getPositionX(),
													cakesList.get(i)
															.getPositionY());
											sparkSprite.setRotation(cakesList.get(i)
													.getRotation());
											sparkSprite.autoRelease();
											Animate sparkAnimate = (Animate) sparkAnimation
													.copy().autoRelease();
											sparkAnimate.setCallback(new Action.Callback() {

												@Override
												public void onUpdate(int t, float dt) {
												}

												@Override
												public void onStop(int t) {
													Action t1 = Action.from(t);
													Node node = t1.getTarget();
													node.autoRelease();
													removeChild(node, true);
												}

												@Override
												public void onStart(int t) {
												}
											});
											sparkSprite.setZOrder(100);
											this.addChild(sparkSprite);
											sparkSprite.runAction(sparkAnimate);
										}

										// Crumb burst with the breadxie texture and normal
										// blending, removed after 1 s.
										ParticleSystem destroyEmitter = (ParticleSystem) ParticleLoader
												.load(R.raw.chocolate).autoRelease();
										destroyEmitter
												.setTexture((Texture2D) Texture2D
														.makePNG(R.drawable.breadxie)
														.autoRelease());
										destroyEmitter.setBlendAdditive(false);
										destroyEmitter.autoRelease();
										destroyEmitter.setPosition(
												cakesList.get(i)
														.getPositionX(),
												cakesList.get(i)
														.getPositionY());
										destroyEmitter.setZOrder(130);
										this.addChild(destroyEmitter);
										DelayTime destroyDt = (DelayTime) DelayTime
												.make(1f).autoRelease();
										destroyDt.setCallback(new Action.Callback() {

											@Override
											public void onUpdate(int t,
													float dt) {
											}

											@Override
											public void onStop(
													int actionPointer) {
												Action t = Action
														.from(actionPointer);
												Node node = t.getTarget();
												node.autoRelease();
												removeChild(node, true);
											}

											@Override
											public void onStart(int t) {
											}
										});
										destroyEmitter.runAction(destroyDt);

										// 切开后先隐藏蛋糕，1.5秒后重新显示并恢复可切状态
										final Sprite cakeSprite = cakesList.get(i);
										cakeSprite.autoRelease();
										cakeSprite.setVisible(false);
										DelayTime cakeDt = DelayTime.make(1.5f);
										cakeDt.autoRelease();
										cakeDt.setCallback(new Action.Callback() {

											@Override
											public void onUpdate(int t,
													float dt) {
											}

											@Override
											public void onStop(int t) {
												cakeSprite.setVisible(true);
												// Re-enables every cake, not only this one, which
												// undoes the lock set when the cut began.
												for (int i = 0; i < cakesList
														.size(); i++) {
													PhoneVo phoneVo = (PhoneVo) cakesList
															.get(i)
															.getUserData();
													phoneVo.canCut = true;
												}
											}

											@Override
											public void onStart(int t) {
											}
										});
										cakesList.get(i).runAction(cakeDt);

										// Frame 4 of the cake is drawn where the cake was, at z 80
										// below the pieces. It holds for 0.5 s, then fades out
										// over 0.5 s, and the fade's stop callback removes it and
										// carries out the menu action.
										final Sprite bzSprite = (Sprite) ZwoptexManager
												.makeSprite(cakeStrings[phoneVo.hp]
														.substring(
																0,
																cakeStrings[phoneVo.hp]
																		.length() - 5)
														+ 4
														+ ".png")
												.autoRelease();
										bzSprite.setPosition(
												cakesList.get(i)
														.getPositionX(),
												cakesList.get(i)
														.getPositionY());
										bzSprite.setRotation(cakesList.get(
												i).getRotation());
										bzSprite.setZOrder(80);
										if (i == 3
												|| i == 5) {
											bzSprite.setScale(0.6f);
										} else {
											bzSprite.setScale(cakeScale);
										}
										this.addChild(bzSprite);
										DelayTime dt = (DelayTime) DelayTime
												.make(0.5f).autoRelease();
										FadeTo fadeTo = FadeTo.make(0.5f,
												255, 0);
										fadeTo.autoRelease();
										fadeTo.setCallback(new Action.Callback() {

											@Override
											public void onUpdate(int t,
													float dt) {
											}

											@Override
											public void onStop(int t) {
												Action t1 = Action.from(t);
												Node node = t1.getTarget();
												node.autoRelease();
												removeChild(node, true);
												// Runs about 1 s after the cut; shop and the game
												// modes wait a further 0.3 s before pushing their
												// scene.
												switch (type) {
												case MOREGAME:
													showMore();
													break;
												case ENTER:
													enterGameSelect();
													level = 2;
													break;
												case EXIT:
													mainActivity.exit();
													break;
												case SHOP:
													
													
													DelayTime delayTime = (DelayTime) DelayTime.make(0.3f).autoRelease();
													delayTime.setCallback(new Action.Callback() {
														
														@Override
														public void onUpdate(int t, float dt) {
														}
														
														@Override
														public void onStop(int t) {
															shopping();
														}
														
														@Override
														public void onStart(int t) {															
														}
													});
													runAction(delayTime);
													break;
												case BACK:														
													back();
													break;
												case JIEJIMODE:														
													DelayTime delayTime0 = (DelayTime) DelayTime.make(0.3f).autoRelease();
													delayTime0.setCallback(new Action.Callback() {
														
														@Override
														public void onUpdate(int t, float dt) {
														}
														
														@Override
														public void onStop(int t) {	
															startGame(JIEJIMODE);
														}
														
														@Override
														public void onStart(int t) {															
														}
													});
													runAction(delayTime0);
													break;
												case TIMEMODE:													
													DelayTime delayTime1 = (DelayTime) DelayTime.make(0.3f).autoRelease();
													delayTime1.setCallback(new Action.Callback() {
														
														@Override
														public void onUpdate(int t, float dt) {
														}
														
														@Override
														public void onStop(int t) {	
															startGame(TIMEMODE);
														}
														
														@Override
														public void onStart(int t) {															
														}
													});
													runAction(delayTime1);
													break;
												case WUXIANMODE:														
													DelayTime delayTime2 = (DelayTime) DelayTime.make(0.3f).autoRelease();
													delayTime2.setCallback(new Action.Callback() {
														
														@Override
														public void onUpdate(int t, float dt) {
														}
														
														@Override
														public void onStop(int t) {	
															startGame(WUXIANMODE);
														}
														
														@Override
														public void onStart(int t) {															
														}
													});
													runAction(delayTime2);		
													break;
												case CHALLENGEMODE:														
													DelayTime delayTime3 = (DelayTime) DelayTime.make(0.3f).autoRelease();
													delayTime3.setCallback(new Action.Callback() {															
														@Override
														public void onUpdate(int t, float dt) {
														}															
														@Override
														public void onStop(int t) {	
														}															
														@Override
														public void onStart(int t) {															
														}
													});
													runAction(delayTime3);		
													break;
												}
											}

											@Override
											public void onStart(int t) {
											}
										});
										Sequence actionsSequence = (Sequence) Sequence
												.make(dt, fadeTo).autoRelease();
										bzSprite.runAction(actionsSequence);
										// The first cut ends the scan, so one move event cuts at
										// most one cake.
										lasttouchPoint = touchPoint;
										 return true;
									}
							}
						}
					}
				}
			}
			// Updated on every move so the next event compares against this point.
			lasttouchPoint = touchPoint;
		}
		return true;
	}

	@Override
	public boolean wyTouchesEnded(MotionEvent event) {
		if (!Director.getInstance().isUIPaused()) // 判断程序是否被暂停
		{
			// The emitter is parked outside the window instead of being hidden, so the next move
			// shows it again at the finger.
			if(cutEmitter.isVisible()){
				cutEmitter.setPosition(size.width * 2, size.width);
			}
		}
		return true;
	}
	/**
	 * Builds the about dialog on the Android UI thread, where dialogs have to be created; its OK
	 * button only closes it.
	 */
	public  void about(){
		mainActivity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(
						mainActivity)
						.setTitle(
								mainActivity.getString(com.ixteria.cakenijia.R.string.about))
						.setMessage(
								mainActivity.getString(com.ixteria.cakenijia.R.string.aboutContent))
						.setPositiveButton(
								mainActivity.getString(com.ixteria.cakenijia.R.string.sure),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
									}
								}).show();

			}
		});
	}
	/**
	 * 显示手指动画，引导用户切退出按钮(1)或返回按钮(2)
	 * @param which
	 */
	public void showCut(int which){
		// A which of 1 points at the exit plate and 2 at the return plate; any other value leaves
		// the finger where it was. The finger then slides 100 dp down-left and hides.
		fingerSprite.setVisible(true);
		fingerSprite.stopAllActions();
		switch(which){
		case 1:
			fingerSprite.setPosition(
					exitBGSprite.getPositionX() + p2d(60),
					exitBGSprite.getPositionY() + p2d(40));
			break;
		case 2:
			fingerSprite.setPosition(returnBGSprite.getPositionX() + p2d(60),
					returnBGSprite.getPositionY() + p2d(40));
			break;
		}
		
		fingerSprite.setVisible(true);
		MoveBy moveBy1 = (MoveBy) downMoveBy.copy().autoRelease();
		moveBy1.setCallback(new Action.Callback() {
			
			@Override
			public void onUpdate(int t, float dt) {					
			}
			
			@Override
			public void onStop(int t) {					
				fingerSprite.setVisible(false);
			}
			
			@Override
			public void onStart(int t) {					
			}
		});
		
		fingerSprite.runAction(moveBy1);
	}
	/**
	 * Saves a JPEG screenshot named by the current time in milliseconds, then shows the sharetips
	 * toast, which has to be made on the UI thread.
	 */
	public void onMakeScreenshot() {
		Director.getInstance().makeScreenshot( "/sdcard/rzqtp/"+System.currentTimeMillis() + ".jpg");
		mainActivity.runOnUiThread( new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(mainActivity,mainActivity.getString(R.string.sharetips), Toast.LENGTH_SHORT).show();
				
			}
		} );
	}
}
