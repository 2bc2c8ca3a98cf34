/*
 * Runs one round of a slicing game on a single layer: a background, a score drawn from digit
 * sprites, and either a countdown clock (TIMEMODE) or a life bar (JIEJIMODE). The scheduled update
 * method launches waves of cakes, bombs and special items and culls sprites that leave the screen.
 * Touch-move events draw a blade streak, hit-test the live sprites in phonesList, score cuts and
 * combos, and start the effects of specials. Specials pause spawning and the clock through the
 * shared timers, and the flags isAction, isBomb, haveBingqilin and addSweetTimer coordinate those
 * pauses. finishGame stops the timers and removes flying sprites, gameover shows the result
 * dialog, and resetClicked rebuilds the score and background before calling startGame again.
 */
package com.welnevik.layer;

import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.welnevik.scence.LoadingScence;
import com.welnevik.ui.ShowSprite;
import com.welnevik.util.Constance;
import com.welnevik.vo.PhoneVo;
import com.ixteria.cakenijia.MainActivity;
import com.ixteria.cakenijia.R;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.actions.DelayTime;
import com.wiyun.engine.actions.FadeTo;
import com.wiyun.engine.actions.FiniteTimeAction;
import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.actions.RotateBy;
import com.wiyun.engine.actions.ScaleTo;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.actions.Shake;
import com.wiyun.engine.actions.Spawn;
import com.wiyun.engine.actions.grid.Ripple3D;
import com.wiyun.engine.actions.grid.StopGrid;
import com.wiyun.engine.actions.grid.Twirl;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.INodeVirtualMethods;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.MotionStreak;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.PageControl;
import com.wiyun.engine.nodes.ProgressTimer;
import com.wiyun.engine.nodes.Scheduler;
import com.wiyun.engine.nodes.ScrollableLayer;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.nodes.Timer;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.particle.ParticleLoader;
import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYColor3B;
import com.wiyun.engine.types.WYColor4B;
import com.wiyun.engine.types.WYGridSize;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.ResolutionIndependent;
import com.wiyun.engine.utils.TargetSelector;
import com.wiyun.engine.utils.ZwoptexManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 甜品忍者进入游戏界面
 */
public class GameLayer extends Layer implements PageControl.IPageControlCallback,
		ScrollableLayer.IScrollableLayerCallback, INodeVirtualMethods {

	/**
	 * Full-screen background; WineEffect and RainEffect run grid actions on it, and resetClicked
	 * replaces it with a fresh sprite.
	 */
	Sprite bjSprite;
	/**
	 * Supplies the game mode, stored preferences, message handler, vibrator and ad calls used
	 * throughout the layer.
	 */
	public MainActivity mainActivity;

	/**
	 * Created in changeWeapon with the texture of the stored weapon type; touch began and touch
	 * moved feed it points.
	 */
	MotionStreak cutStreak;// 刀光
	public WYSize size;

	/**
	 * Disabled while a dialog covers the game, and enabled again by resumeBGUI, resetClicked and
	 * startGame.
	 */
	public Button pauseButton;
	public Button photoButton;
	/**
	 * Built hidden in initPauseButton; holds the continue, exit and restart buttons.
	 */
	Sprite pauseDialogSprite;

	// 返回弹出的对话框
	Sprite returnDialogSprite;
	Sprite bjChangeDialogSprite;
	/**
	 * Created by the first gameover and reused afterwards, so it is null until a round has ended;
	 * resetClicked and returnClicked check for null before hiding it.
	 */
	Sprite infoDialogSprite;
	Label infoLabel;

	/**
	 * Calls update(float); specials unschedule it while their effect runs and schedule it again
	 * when they finish.
	 */
	Timer onUpdateTime;
	/**
	 * Calls updateTime and is created only in TIMEMODE, so each use of it sits behind a mode
	 * check.
	 */
	Timer timer;
	/**
	 * Kept as fields so jOnExit can unschedule them.
	 */
	TargetSelector updateTargetSelector;
	TargetSelector upTimeSelector;

	/**
	 * Passed to the vibrator with repeat -1, so the pattern plays once: a 100 ms delay, then 500
	 * ms of vibration.
	 */
	public long[] pattern = { 100, 500 }; // 停止 开启
	/**
	 * Frame names of the cake atlas. A cake's type is its index in this array, and its cut pieces
	 * are found by replacing the last five characters of its name.
	 */
	private String[] phoneNameStrings;
	/**
	 * Indexed by the stored weapon type in changeWeapon; soundRids is also sampled at random for
	 * slice sounds.
	 */
	private int[] weaponRids = Constance.weaponRids;
	private int[] soundRids = Constance.soundRids;
	private int[] weaponEmtRids = Constance.weaponEmtRids;
	/**
	 * One of these particle files is picked at random for each explosion.
	 */
	private int[] destroyRids = { R.raw.explore1, R.raw.explore2,
			R.raw.explore3, R.raw.explore4 };
	// 游戏进行的时间
	public int GAMETIME = 60;
	/**
	 * Count left on the clock; set from GAMETIME in selectLevel and resetClicked and shown as two
	 * digits by showTime.
	 */
	int timeinfo = 0;
	// 数字0-9
	int[] nums = { R.drawable.zero, R.drawable.one, R.drawable.two,
			R.drawable.three, R.drawable.four, R.drawable.five, R.drawable.six,
			R.drawable.seven, R.drawable.eight, R.drawable.nine };
	/**
	 * Digit images for the score readout.
	 */
	int[] jinnums = { R.drawable.z0, R.drawable.z1, R.drawable.z2,
			R.drawable.z3, R.drawable.z4, R.drawable.z5, R.drawable.z6,
			R.drawable.z7, R.drawable.z8, R.drawable.z9 };
	/**
	 * Digit images for the combo count popup.
	 */
	int[] ljnums = { R.drawable.p0, R.drawable.p1, R.drawable.p2,
			R.drawable.p3, R.drawable.p4, R.drawable.p5, R.drawable.p6,
			R.drawable.p7, R.drawable.p8, R.drawable.p9 };

	private int[] bjRids = Constance.bjRids;
	/**
	 * Ones and tens digits of the clock, created only in TIMEMODE.
	 */
	Sprite timegeweiSprite;
	Sprite timeshiweiSprite;

	/**
	 * Clock icon that runs timerAnimateAction while the round runs.
	 */
	Sprite timeSprite;
	/**
	 * Label image for the score; the first score digit sits just to its right.
	 */
	Sprite scoreSprite;
	/**
	 * Life bar, created only in JIEJIMODE; cakes that escape drain it.
	 */
	public ProgressTimer lifeProgressTimer;
	/**
	 * Types of the special items. Cakes use types of 0 and above, which index phoneNameStrings,
	 * and a triggered special is retyped to -99 so it matches none of these cases again.
	 */
	public final int BOMB = -1;
	public final int WINE = -2;
	public final int RAIN = -3;
	public final int BINGQILIN = -4;

	/**
	 * 水果ID
	 */
	int phoneId = -1;
	/**
	 * 水果集合
	 */
	List<Sprite> phonesList;
	/**
	 * 碎片集合
	 */
	List<Sprite> suipianList;
	/**
	 * Weapon particle trail; hidden until the first move and parked off screen at (2w, w) when a
	 * touch ends.
	 */
	private ParticleSystem emitter;
	/**
	 * isAction is true while a wine or rain background effect runs and blocks hits in
	 * wyTouchesMoved; isBomb is set by BombEffect and cleared by resetClicked.
	 */
	boolean isAction, isBomb;
	/**
	 * 得分
	 */
	int mark;
	/**
	 * Last random cake index, used both for the sprite frame and as the cake's type.
	 */
	int no;
	/**
	 * 触摸的上一个点
	 */
	WYPoint lasttouchPoint;
	/**
	 * Score digit sprites; entry i shows the digit for 10 to the power i, so entry 0 is the ones
	 * digit.
	 */
	List<Sprite> scoreShowList;
	/**
	 * 触摸的点
	 */
	WYPoint touchPoint;
	/**
	 * 触摸的次数
	 */
	int cutCount;
	/**
	 * Repeating clock animation, built in the constructor and run by startGame.
	 */
	Action timerAnimateAction;
	/**
	 * Random roll for the current wave; a value above 5 sends a bomb instead of cakes.
	 */
	int boomPV;
	/**
	 * Number of cakes in a wave, drawn from 0 up to 3 or 4 depending on mode.
	 */
	int phoneCount;
	/**
	 * Counts update ticks; a wave is decided on every tenth.
	 */
	int timepinv;
	/**
	 * Index of the current background in bjRids, loaded from preferences and cycled by changeBj.
	 */
	public int bjIndex;

	/**
	 * Builds the whole scene and starts the round. The order matters: the lists and random source
	 * exist before anything spawns, the timers and clock sprites are made before startGame
	 * schedules them, and changeWeapon and initPauseButton run before startGame because startGame
	 * enables pauseButton.
	 */
	public GameLayer(MainActivity mainActivity) {
		// Marks the game layer as active; the ice cream effect checks for 2 before it resumes
		// spawning, and returnClicked sets 1.
		mainActivity.layerType = 2;
		Log.d("mode", mainActivity.mode + "");
		AudioManager.playBackgroundMusic(R.raw.game_music, 1, -1);
		this.mainActivity = mainActivity;
		// Routes the engine's node callbacks, such as jOnExit, to this object.
		setJavaVirtualMethods(this);
		mainActivity._handler.sendEmptyMessage(5);
		setTouchEnabled(true);
		random = new Random();
		phonesList = new ArrayList<Sprite>();
		suipianList = new ArrayList<Sprite>();
		scoreShowList = new ArrayList<Sprite>();
		size = Director.getInstance().getWindowSize();
		// The stored index defaults to 0 and is used directly as an index into bjRids.
		bjIndex = mainActivity.sharedPreferences.getInt(Constance.BG, 0);
		bjSprite = Sprite.make((Texture2D) Texture2D.makeJPG(bjRids[bjIndex]).autoRelease());
		bjSprite.setAutoFit(true);
		bjSprite.setContentSize(size.width, size.height);
		bjSprite.setPosition(size.width / 2, size.height / 2);
		bjSprite.autoRelease();
		this.addChild(bjSprite);
		// Sets timeinfo to GAMETIME before the clock digits below are built from it.
		selectLevel();
		updateTargetSelector = new TargetSelector(this, "update(float)",
				new Object[] { 0.0f });
		// Created but not scheduled here; startGame schedules it.
		onUpdateTime = new Timer(updateTargetSelector, 5);

		if (mainActivity.mode == StartLayer.TIMEMODE) {
			upTimeSelector = new TargetSelector(this, "updateTime(float,int)",
					new Object[] { 0.0f, 1 });
			timer = new Timer(upTimeSelector, 1.0f);
			// The ones digit sits at the top-right corner, and the tens digit and clock icon each
			// go one width further left; at 60 the ones shows nums[0] and the tens nums[6].
			timegeweiSprite = (Sprite) Sprite.make(
					(Texture2D) Texture2D.makePNG(nums[timeinfo % 10]).autoRelease())
					.autoRelease();
			timegeweiSprite.setPosition(
					size.width - timegeweiSprite.getWidth(),
					size.height - timegeweiSprite.getHeight());
			timegeweiSprite.setZOrder(151);
			this.addChild(timegeweiSprite);

			timeshiweiSprite = (Sprite) Sprite.make(
					(Texture2D) Texture2D.makePNG(nums[(timeinfo / 10) % 10]).autoRelease())
					.autoRelease();
			timeshiweiSprite.setPosition(timegeweiSprite.getPositionX()
					- timeshiweiSprite.getWidth(), size.height
					- timeshiweiSprite.getHeight());
			timeshiweiSprite.setZOrder(151);
			this.addChild(timeshiweiSprite);

			timeSprite = (Sprite) Sprite.make(
					(Texture2D) Texture2D.makePNG(R.drawable.clock1).autoRelease())
					.autoRelease();
			timeSprite.setPosition(timeshiweiSprite.getPositionX()
					- timeSprite.getWidth(), timeshiweiSprite.getPositionY());
			timeSprite.setZOrder(151);
			this.addChild(timeSprite);

			Animation timeAnim = (Animation) new Animation(0, 1.0f, new int[] {
					R.drawable.clock1, R.drawable.clock2, R.drawable.clock3,
					R.drawable.clock4 }).autoRelease();

			Animate timerAnimate = (Animate) Animate.make(timeAnim)
					.autoRelease();

			// Kept rather than run here, because startGame runs it.
			timerAnimateAction = (Action) RepeatForever.make(timerAnimate).autoRelease();
		} else if (mainActivity.mode == StartLayer.JIEJIMODE) {
			// The bar starts full in the top-right corner, 10 dp in from the edge.
			lifeProgressTimer = ProgressTimer.make(R.drawable.life);
			lifeProgressTimer.setPosition(this.size.width
					- lifeProgressTimer.getWidth() / 2 - p2d(10), this.size.height
					- lifeProgressTimer.getHeight() * 1.3f);
			lifeProgressTimer.setStyle(3);
			lifeProgressTimer.setPercentage(100);
			lifeProgressTimer.setZOrder(151);
			lifeProgressTimer.autoRelease();
			this.addChild(lifeProgressTimer);
		}
		scoreSprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makePNG(R.drawable.score).autoRelease())
				.autoRelease();
		scoreSprite.setPosition(scoreSprite.getWidth() / 2 + p2d(13),
				size.height - scoreSprite.getHeight() / 2 - p2d(20));
		scoreSprite.setZOrder(151);
		this.addChild(scoreSprite);
		scoreSprite.autoRelease();

		// The score starts with one digit sprite; showMark adds more as the score grows.
		Sprite geweiSprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makePNG(jinnums[mark % 10]).autoRelease())
				.autoRelease();
		geweiSprite.setPosition(scoreSprite.getPositionX()
				+ scoreSprite.getWidth() / 2 + geweiSprite.getWidth() / 2,
				scoreSprite.getPositionY());
		geweiSprite.setZOrder(151);
		geweiSprite.autoRelease();
		this.addChild(geweiSprite);
		scoreShowList.add(geweiSprite);

		// Five spark frames at 0.05 s each; effects run copies of this Animate on their own spark
		// sprites.
		Animation animation = (Animation) new Animation(0, 0.05f, new int[] {
				R.drawable.spk1, R.drawable.spk2, R.drawable.spk3,
				R.drawable.spk4, R.drawable.spk5 }).autoRelease();
		sparkAnimation = Animate.make(animation);
		changeWeapon();
		initPauseButton();
		photoButton = Button.make(R.drawable.photo, R.drawable.photo, this,
				"photoClicked");
		photoButton.setPosition(photoButton.getWidth() * 2 / 3,
				photoButton.getHeight() * 2 / 3);
		photoButton.setScale(0.8f);
		photoButton.setZOrder(101);
		photoButton.autoRelease();
		this.addChild(photoButton);
		// Schedules the update timer and, in TIMEMODE, the clock.
		startGame();
		autoRelease(true);
	}

	/**
	 * Saves a screenshot and shows a tip toast.
	 */
	public void photoClicked() {
		onMakeScreenshot();
	}

	/**
	 * Creates the pause button at the bottom-right and the hidden pause dialog centred on screen.
	 * Inside the dialog, the exit and restart buttons sit one button width left and right of the
	 * centred continue button.
	 */
	public void initPauseButton() {
		pauseButton = Button.make(R.drawable.pause_normal,
				R.drawable.pause_normal, this, "pauseClicked");
		pauseButton.setPosition(size.width - pauseButton.getWidth() * 2 / 3,
				pauseButton.getHeight() * 2 / 3);
		pauseButton.setClickScale(1.0f);
		pauseButton.setZOrder(101);
		pauseButton.autoRelease();
		this.addChild(pauseButton);

		pauseDialogSprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makePNG(R.drawable.dialog_bg).autoRelease())
				.autoRelease();
		pauseDialogSprite.setAnchor(0.5f, 0.5f);
		pauseDialogSprite.setAutoFit(true);
		pauseDialogSprite.setContentSize(p2d(270), p2d(180));
		pauseDialogSprite.setPosition(size.width / 2, size.height / 2);
		pauseDialogSprite.setZOrder(140);
		pauseDialogSprite.autoRelease(true);
		this.addChild(pauseDialogSprite);

		Button resumeButton = Button.make(R.drawable.jixu, R.drawable.jixu,
				this, "resumeBGUI");
		resumeButton.setAnchor(0.5f, 0.5f);
		resumeButton.setPosition(pauseDialogSprite.getWidth() / 2,
				pauseDialogSprite.getHeight() / 2);
		resumeButton.setZOrder(140);
		resumeButton.autoRelease();
		pauseDialogSprite.addChild(resumeButton);

		Button returnButton = Button.make(R.drawable.tuichu, R.drawable.tuichu,
				this, "returnClicked");
		returnButton.setAnchor(0.5f, 0.5f);
		returnButton.setPosition(
				resumeButton.getPositionX() - returnButton.getWidth(),
				resumeButton.getPositionY());
		returnButton.setZOrder(140);
		returnButton.autoRelease();
		pauseDialogSprite.addChild(returnButton);

		Button resetButton = Button.make(R.drawable.chongkai, R.drawable.chongkai,
				this, "resetClicked");
		resetButton.setAnchor(0.5f, 0.5f);
		resetButton.setPosition(
				resumeButton.getPositionX() + resetButton.getWidth(),
				resumeButton.getPositionY());
		resetButton.setZOrder(140);
		resetButton.autoRelease();
		pauseDialogSprite.addChild(resetButton);

		pauseDialogSprite.setVisible(false);
	}

	/**
	 * Moves to the next background and wraps; with three backgrounds the index goes 0, 1, 2, 0.
	 */
	public void changeBj() {
		if (bjIndex >= bjRids.length - 1) {
			bjIndex = 0;
		} else {
			bjIndex++;
		}
		bjSprite.setTexture((Texture2D) Texture2D.makeJPG(bjRids[bjIndex]).autoRelease());
	}

	/**
	 * Redraws both clock digits from timeinfo; for 47 the ones sprite gets nums[7] and the tens
	 * sprite nums[4].
	 */
	public void showTime() {
		timegeweiSprite.setTexture((Texture2D) Texture2D.makePNG(nums[timeinfo % 10])
				.autoRelease());
		timeshiweiSprite.setTexture((Texture2D) Texture2D.makePNG(nums[(timeinfo / 10) % 10])
				.autoRelease());
	}

	/**
	 * When the score gains decimal digits, adds digit sprites on the left, shifting the existing
	 * ones right by their own width, then redraws every digit sprite from mark.
	 */
	public void showMark() {
		Log.d("mark", mark + "");
		if (String.valueOf(mark).length() > scoreShowList.size()) {
			for (int j = 0; j < String.valueOf(mark).length()
					- scoreShowList.size(); j++) {
				Sprite sprite = (Sprite) Sprite.make(
						(Texture2D) Texture2D.makePNG(jinnums[(mark / (int) (Math.pow(10,
								scoreShowList.size() + j))) % 10]).autoRelease())
						.autoRelease();
				for (int i = 0; i < scoreShowList.size(); i++) {
					scoreShowList.get(i).setPosition(
							scoreShowList.get(i).getPositionX()
									+ scoreShowList.get(i).getWidth(),
							scoreShowList.get(i).getPositionY());
				}
				// The new sprite goes one width left of the last listed sprite, which holds the
				// most significant digit.
				sprite.setPosition(
						scoreShowList.get(scoreShowList.size() - 1)
								.getPositionX()
								- sprite.getWidth(), scoreShowList.get(
								scoreShowList.size() - 1).getPositionY());
				sprite.setZOrder(151);
				this.addChild(sprite);
				scoreShowList.add(sprite);
			}
		}
		// 更新所有已显示的数位
		for (int i = 0; i < scoreShowList.size(); i++) {
			// Sprite i shows (mark / 10^i) % 10; for a mark of 305 the sprites show 5, 0 and 3.
			scoreShowList.get(i).setTexture(
					(Texture2D) Texture2D
							.makePNG(
									jinnums[(mark / (int) (Math.pow(10, i)))
											% 10]).autoRelease());
		}
	}

	/**
	 * Toggles by the director's paused state: when running, it swaps the button to the resume
	 * image, pauses the UI and music and shows the dialog; when paused, it resumes through
	 * resumeBGUI.
	 */
	public void pauseClicked() {
		if (!Director.getInstance().isUIPaused()) {
			pauseButton.setTexture(
					(Texture2D) Texture2D.makePNG(R.drawable.resume_normal).autoRelease(),
					(Texture2D) Texture2D.makePNG(R.drawable.resume_normal).autoRelease(),
					(Texture2D) Texture2D.makePNG(R.drawable.resume_normal).autoRelease(),
					(Texture2D) Texture2D.makePNG(R.drawable.resume_normal).autoRelease());
			Director.getInstance().pauseUI();
			AudioManager.pauseBackgroundMusic();
			showPauseDialog();
		} else {
			resumeBGUI();
		}
	}

	/**
	 * Disables both buttons so they cannot be pressed behind the dialog, pauses background actions
	 * such as a running grid effect, and asks the activity to show its ad.
	 */
	public void showPauseDialog() {
		Director.getInstance().pauseUI();
		AudioManager.pauseBackgroundMusic();
		pauseButton.setEnabled(false);
		photoButton.setEnabled(false);
		pauseDialogSprite.setVisible(true);
		bjSprite.pauseAllActions();
		mainActivity.showPauseAd();
	}

	/**
	 * Pauses like showPauseDialog but leaves the music playing and shows no dialog.
	 */
	public void pauseBGUI() {
		Director.getInstance().pauseUI();
		pauseButton.setEnabled(false);
		bjSprite.pauseAllActions();
		mainActivity.showPauseAd();
	}

	/**
	 * Undoes showPauseDialog: restores the pause image, resumes the UI, buttons, music and
	 * background actions, and hides the dialog. The dialog's continue button calls it.
	 */
	public void resumeBGUI() {
		pauseButton.setTexture(
				(Texture2D) Texture2D.makePNG(R.drawable.pause_normal).autoRelease(),
				(Texture2D) Texture2D.makePNG(R.drawable.pause_normal).autoRelease(),
				(Texture2D) Texture2D.makePNG(R.drawable.pause_normal).autoRelease(),
				(Texture2D) Texture2D.makePNG(R.drawable.pause_normal).autoRelease());
		Director.getInstance().resumeUI();
		pauseButton.setEnabled(true);
		pauseDialogSprite.setVisible(false);
		photoButton.setEnabled(true);
		AudioManager.resumeBackgroundMusic();
		bjSprite.resumeAllActions();
		mainActivity._handler.sendEmptyMessage(5);
	}

	/**
	 * 选择关卡
	 */
	private void selectLevel() {
		// Random cake choice draws from this list, and its order fixes the cake types.
		phoneNameStrings = ZwoptexManager.getFrameNames("cake_img");
		GAMETIME = 60;
		timeinfo = GAMETIME;
	}

	// 切换刀
	private void changeWeapon() {
		// The stored weapon type picks the streak texture, the particle file and the particle
		// texture; a texture entry of -1 keeps the particle file's own texture.
		cutStreak = MotionStreak.make(0.01f,
				(Texture2D) Texture2D.makePNG(
						weaponRids[mainActivity.sharedPreferences.getInt(
								Constance.WEAPONTYPE, 0)]).autoRelease(),
				new WYColor4B(255, 255, 255, 255), 2);
		cutStreak.setZOrder(100);
		cutStreak.autoRelease();
		this.addChild(cutStreak);
		emitter = (ParticleSystem) ParticleLoader.load(
				weaponEmtRids[mainActivity.sharedPreferences.getInt(
						Constance.WEAPONTYPE, 0)]).autoRelease();
		if (Constance.weaponEmtTexRids[mainActivity.sharedPreferences
				.getInt(Constance.WEAPONTYPE, 0)] != -1) {
			emitter.setTexture((Texture2D) Texture2D.makePNG(
					Constance.weaponEmtTexRids[mainActivity.sharedPreferences
							.getInt(Constance.WEAPONTYPE, 0)]).autoRelease());
		}
		// Parked at (2w, w), off screen, and hidden until the first touch move.
		emitter.setPosition(size.width * 2, size.width);
		emitter.setBlendAdditive(true);
		emitter.setZOrder(13);
		emitter.setVisible(false);
		this.addChild(emitter);
	}

	/**
	 * 时间计时器
	 *
	 * @param delta
	 *            float
	 */
	public void updateTime(float delta, int times) {
		// Each tick takes one from timeinfo; the tick after it reaches 0 ends the round, so from
		// 60 the 61st tick calls finishGame, which unschedules this timer.
		if (timeinfo > 0) {
			timeinfo -= 1;
			showTime();
		} else {
			finishGame();
			gameover();
		}
	}

	/**
	 * True while an ice cream item is on screen; cleared when it leaves, is cut, or is removed by
	 * finishGame. Only update spawns one, and only while this is false, so one is out at a time.
	 */
	boolean haveBingqilin;

	/**
	 * 游戏主循环计时器
	 *
	 * @param delta
	 *            float
	 */
	public void update(float delta) {
		// Counts ticks so that a spawn decision happens on every tenth call.
		timepinv++;
		// Culls each live sprite that is more than 100 dp outside any screen edge.
		for (int i = 0; i < phonesList.size(); i++) {
			if (phonesList.get(i) != null) {
				if (phonesList.get(i).getPositionY() < p2d(-100)
						|| phonesList.get(i).getPositionY() > size.height
								+ p2d(100)
						|| phonesList.get(i).getPositionX() < -p2d(100)
						|| phonesList.get(i).getPositionX() > size.width
								+ p2d(100)) {
					// In JIEJIMODE a cake (type 0 or above) that leaves through the bottom costs
					// 33 percent of life: 100, 67, 34, then 1, which is at or below 10 and ends
					// the round on the third miss. Specials never cost life.
					if (mainActivity.mode == StartLayer.JIEJIMODE) {
						if (((PhoneVo) phonesList.get(i).getUserData()).type > -1
								&& phonesList.get(i).getPositionY() < -phonesList
										.get(i).getHeight() / 2) {
							lifeProgressTimer
									.setPercentage(lifeProgressTimer
											.getPercentage() - 33f);
							ScaleTo scaleToBig = (ScaleTo) ScaleTo.make(0.2f,
									1.0f, 1.2f).autoRelease();
							ScaleTo scaleToSmall = (ScaleTo) ScaleTo.make(0.1f,
									1.2f, 1.0f).autoRelease();
							Sequence cakeBGScaleSequence = Sequence.make(
									scaleToBig, scaleToSmall);
							cakeBGScaleSequence.autoRelease();
							lifeProgressTimer.runAction(cakeBGScaleSequence);
							if (lifeProgressTimer.getPercentage() <= 10f) {
								AudioManager.playEffect(R.raw.over);
								AudioManager.playEffect(R.raw.gameover);
								finishGame();
								gameover();
								// finishGame has already cleared the lists, so the loop stops
								// here.
								return;
							}
						}
					}
					if (((PhoneVo) phonesList.get(i).getUserData()).type == BINGQILIN) {
						haveBingqilin = false;
					}
					// The slot is set to null instead of removed, so the indices of other sprites,
					// which wyTouchesMoved keeps in phoneId, stay valid; every loop over the list
					// skips null slots.
					phonesList.get(i).autoRelease();
					this.removeChild(phonesList.get(i), true);
					phonesList.set(i, null);
				}
			}
		}
		for (int i = 0; i < suipianList.size(); i++) {
			if (suipianList.get(i) != null) {
				// Fragments are culled only when they fall below the screen.
				if (suipianList.get(i).getPositionY() < p2d(-100)) {
					suipianList.get(i).autoRelease();
					this.removeChild(suipianList.get(i), true);
					suipianList.set(i, null);
				}
			}
		}
		if (timepinv == 10) {
			timepinv = 0;
			// nextInt(100) > 95 holds for 96 to 99, a 4 percent chance. The ice cream is skipped
			// if one is already out or a sweet burst is running, and when it spawns it replaces
			// the wave.
			if (random.nextInt(100) > 95) {
				if (!haveBingqilin) {
					if (addSweetTimer == null) {
						haveBingqilin = true;
						addBingqilin();
						return;
					}
				}
			}
			// TIMEMODE draws boomPV from nextInt(1), which is 0, so this path sends no bombs
			// there. JIEJIMODE gives a bomb for 6 to 8 of 0 to 8 (one in three) and up to 3 cakes;
			// other modes give a bomb for 6 or 7 of 0 to 7 (one in four) and up to 4 cakes.
			if (mainActivity.mode == StartLayer.TIMEMODE) {
				boomPV = random.nextInt(1);
				phoneCount = random.nextInt(5);
			} else if (mainActivity.mode == StartLayer.JIEJIMODE) {
				boomPV = random.nextInt(9);
				phoneCount = random.nextInt(4);
			} else {
				boomPV = random.nextInt(8);
				phoneCount = random.nextInt(5);
			}
			// In JIEJIMODE wine needs 96 to 99 (4 percent) and rain 91 to 99 (9 percent of the
			// remaining ticks); other modes use 9 percent for each. A special replaces the wave.
			if (mainActivity.mode == StartLayer.JIEJIMODE) {

				if (random.nextInt(100) > 95) {
					addWine();
					return;
				}
				if (random.nextInt(100) > 90) {
					addRain();
					return;
				}
			} else {
				if (random.nextInt(100) > 90) {
					addWine();
					return;
				}
				if (random.nextInt(100) > 90) {
					addRain();
					return;
				}
			}
			// Otherwise the wave holds phoneCount cakes, which may be 0.
			if (boomPV > 5) {
				addBomb();
			} else {
				for (int i = 0; i < phoneCount; i++) {
					// The random frame index doubles as the cake type, and hp 1 means one entry
					// into the cake splits it.
					no = random.nextInt(phoneNameStrings.length);
					Sprite sprite = (Sprite) ZwoptexManager
							.makeSprite(phoneNameStrings[no]).autoRelease();
					initPhonesLevel1(sprite);
					sprite.setRotation(random.nextInt(360));
					sprite.setZOrder(99);
					sprite.setScale(0.7f);
					PhoneVo phoneVo = new PhoneVo();
					phoneVo.type = no;
					phoneVo.hp = 1;
					sprite.setUserData(phoneVo);
					this.addChild(sprite);
					sprite.autoRelease();
					// Each cake spins by 90 to 359 degrees over 5 to 9 seconds.
					RotateBy rotateBy = (RotateBy) RotateBy.make(
							random.nextInt(5) + 5, random.nextInt(270) + 90)
							.autoRelease();
					sprite.runAction(rotateBy);
					phonesList.add(sprite);
				}
			}
		}
	}

	/**
	 * Launches a bomb from the bottom edge, either from x between w/4 and w/2 moving right or from
	 * x between 5w/8 and 7w/8 moving left, under a random downward acceleration. It carries type
	 * BOMB and hp -1, so slicing it never lowers hp or extends a combo, and a skull particle
	 * emitter rides on it as a child.
	 */
	public void addBomb() {
		Sprite sprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makePNG(R.drawable.boob).autoRelease()).autoRelease();
		sprite.setScale(0.9f);
		sprite.setAnchorY(0.4f);
		switch (random.nextInt(2)) {
		case 0:
			sprite.setPosition(size.width / 4 + (size.width / 4)
					* random.nextFloat(), 0);
			sprite.setVelocity(
					p2d((80 + random.nextInt(100)) / 1.5f),
					p2d((350 + random.nextInt(200)) / 1.5f));
			break;
		case 1:
			sprite.setPosition(size.width
					- (size.width / 8 + (size.width / 4) * random.nextFloat()),
					0);
			sprite.setVelocity(
					p2d((-80 - random.nextInt(100)) / 1.5f),
					p2d((450 + random.nextInt(100)) / 1.5f));
			break;
		}

		sprite.setAccelerationY(p2d((-450 - random.nextInt(200)) / 1.5f));
		PhoneVo phoneVo = new PhoneVo();
		phoneVo.type = BOMB;
		phoneVo.hp = -1;
		ParticleSystem destroyEmitter = (ParticleSystem) ParticleLoader.load(
				R.raw.kulou).autoRelease();
		destroyEmitter.setTexture((Texture2D) Texture2D.makePNG(R.drawable.kl)
				.autoRelease());
		destroyEmitter.setBlendAdditive(false);
		destroyEmitter.autoRelease();
		// This first position is replaced below; the second, in the bomb's local space, puts the
		// skull at four fifths of its height.
		destroyEmitter.setPosition(sprite.getPositionX(),
				sprite.getPositionY());
		destroyEmitter.setZOrder(130);
		destroyEmitter.setPosition(sprite.getWidth() / 2,
				(sprite.getHeight() * 4) / 5);
		sprite.addChild(destroyEmitter);
		sprite.setUserData(phoneVo);
		sprite.setZOrder(128);
		this.addChild(sprite);
		sprite.autoRelease(true);

		// After 1 s the callback removes the node that ran this delay.
		DelayTime delayTime = (DelayTime) DelayTime.make(1f).autoRelease();
		delayTime.setCallback(new Action.Callback() {

			@Override
			public void onStart(int arg0) {
			}

			@Override
			public void onStop(int arg0) {
				Action action = Action.from(arg0);
				Node node = action.getTarget();
				node.autoRelease();
				GameLayer.this.removeChild(node, true);
			}

			@Override
			public void onUpdate(int arg0, float arg1) {
			}

		});
		destroyEmitter.runAction(delayTime);

		RotateBy rotateBy = (RotateBy) RotateBy.make(random.nextInt(5) + 5,
				random.nextInt(270) + 180).autoRelease();
		sprite.runAction(rotateBy);
		phonesList.add(sprite);
		AudioManager.playEffect(R.raw.bombarc);
	}

	/**
	 * Ends the round in stages: spawning stops and the bomb shakes for 1 s; then explosion sounds,
	 * a fire burst at the bomb, vibration and finishGame follow, and a 1.5 s shake of the whole
	 * layer ends by calling gameover.
	 */
	public void BombEffect(final Sprite bombSprite) {
		// isBomb stops the ice cream effect from rescheduling spawning after the bomb.
		isBomb = true;
		((PhoneVo) bombSprite.getUserData()).type = -99;
		Action boomShake = (Action) Shake.make(1.0f, 2).autoRelease();
		Scheduler.getInstance().unschedule(onUpdateTime);
		AudioManager.playEffect(R.raw.bomb);
		boomShake.setCallback(new Action.Callback() {
			@Override
			public void onStart(int arg0) {

			}

			@Override
			public void onStop(int arg0) {
				AudioManager.playEffect(R.raw.boomsound);
				AudioManager.playEffect(R.raw.over);
				AudioManager.playEffect(R.raw.gameover);
				ParticleSystem destroyEmitter = (ParticleSystem) ParticleLoader
						.load(destroyRids[random.nextInt(destroyRids.length)])
						.autoRelease();
				destroyEmitter.setTexture((Texture2D) Texture2D
						.makePNG(R.drawable.fire).autoRelease());
				destroyEmitter.setBlendAdditive(true);
				destroyEmitter.autoRelease();
				// The bomb's position is read here, before finishGame below removes the bomb.
				destroyEmitter.setPosition(bombSprite.getPositionX(),
						bombSprite.getPositionY());
				destroyEmitter.setZOrder(130);
				GameLayer.this.addChild(destroyEmitter);
				DelayTime delayTime = (DelayTime) DelayTime.make(1f).autoRelease();
				delayTime.setCallback(new Action.Callback() {

					@Override
					public void onStart(int arg0) {
					}

					@Override
					public void onStop(int arg0) {
						Action action = Action.from(arg0);
						Node node = action.getTarget();
						node.autoRelease();
						GameLayer.this.removeChild(node, true);
					}

					@Override
					public void onUpdate(int arg0, float arg1) {
					}

				});
				destroyEmitter.runAction(delayTime);
				mainActivity.vibrator.vibrate(pattern, -1);
				Action shake = (Action) Shake.make(1.5f, 10).autoRelease();
				// Clears flying sprites and stops the timers, including a running sweet burst,
				// before the final shake.
				finishGame();
				shake.setCallback(new Action.Callback() {

					@Override
					public void onStart(int arg0) {
					}

					@Override
					public void onStop(int arg0) {
						gameover();
					}

					@Override
					public void onUpdate(int arg0, float arg1) {
					}

				});
				GameLayer.this.runAction(shake);
			}

			@Override
			public void onUpdate(int arg0, float arg1) {
			}

		});
		bombSprite.runAction(boomShake);
	}

	/**
	 * Throws a wine bottle up from the bottom like a cake, spinning it by 720 to 1079 degrees.
	 */
	public void addWine() {
		Sprite sprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makePNG(R.drawable.wine).autoRelease()).autoRelease();
		sprite.setRotation(random.nextInt(360));
		PhoneVo phoneVo = new PhoneVo();
		phoneVo.type = WINE;
		phoneVo.hp = -1;
		sprite.setScale(0.8f);
		sprite.setUserData(phoneVo);
		sprite.setZOrder(128);
		this.addChild(sprite);
		sprite.autoRelease();
		RotateBy rotateBy = (RotateBy) RotateBy.make(random.nextInt(5) + 5,
				random.nextInt(360) + 720).autoRelease();
		sprite.runAction(rotateBy);
		phonesList.add(sprite);
		downPhones(sprite);
	}

	/**
	 * Template for the spark flash; each use runs its own copy.
	 */
	Animate sparkAnimation;

	/**
	 * Breaks the bottle: hides it, plays a spark and two particle bursts that are removed after 1
	 * s, and drops two glass shards into suipianList. Where the framebuffer-object extension is
	 * reported, the background also zooms to 1.5 and back while twirling for 4 s, and during that
	 * time slicing, spawning and the clock are paused.
	 */
	public void WineEffect(final Sprite wineSprite) {
		AudioManager.playEffect(R.raw.boliposui);
		((PhoneVo) wineSprite.getUserData()).type = -99;
		wineSprite.setVisible(false);

		final Sprite sparkSprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makePNG(R.drawable.spk1).autoRelease()).autoRelease();
		sparkSprite.setPosition(wineSprite.getPositionX(),
				wineSprite.getPositionY());
		sparkSprite.setRotation(wineSprite.getRotation());
		sparkSprite.autoRelease();
		// Copied so this spark runs its own action rather than the shared template.
		Animate animate = (Animate) sparkAnimation.copy().autoRelease();
		animate.setCallback(new Action.Callback() {
			@Override
			public void onStart(int arg0) {
			}

			@Override
			public void onStop(int arg0) {
				GameLayer.this.removeChild(sparkSprite, true);
			}

			@Override
			public void onUpdate(int arg0, float arg1) {
			}
		});
		sparkSprite.setZOrder(130);
		this.addChild(sparkSprite);
		sparkSprite.runAction(animate);
		final ParticleSystem destroyEmitter = (ParticleSystem) ParticleLoader
				.load(R.raw.jiupinsuipian).autoRelease();
		destroyEmitter
				.setTexture((Texture2D) Texture2D.makePNG(R.drawable.bl).autoRelease());
		destroyEmitter.setBlendAdditive(true);
		destroyEmitter.autoRelease();
		destroyEmitter.setPosition(wineSprite.getPositionX(),
				wineSprite.getPositionY());
		destroyEmitter.setZOrder(130);
		this.addChild(destroyEmitter);

		DelayTime delayTime = (DelayTime) DelayTime.make(1f).autoRelease();
		delayTime.setCallback(new Action.Callback() {

			@Override
			public void onStart(int arg0) {
			}

			@Override
			public void onStop(int arg0) {
				Action action = Action.from(arg0);
				Node node = action.getTarget();
				node.autoRelease();
				GameLayer.this.removeChild(node, true);
			}

			@Override
			public void onUpdate(int arg0, float arg1) {
			}

		});
		destroyEmitter.runAction(delayTime);

		final ParticleSystem hongjiuEmitter = (ParticleSystem) ParticleLoader
				.load(R.raw.hongjiuzhi).autoRelease();
		hongjiuEmitter.setBlendAdditive(false);
		hongjiuEmitter.setTexture((Texture2D) Texture2D.makePNG(R.drawable.r4)
				.autoRelease());
		hongjiuEmitter.autoRelease();
		hongjiuEmitter.setPosition(wineSprite.getPositionX(),
				wineSprite.getPositionY());
		hongjiuEmitter.setZOrder(130);
		this.addChild(hongjiuEmitter);

		DelayTime delayTimehong = (DelayTime) DelayTime.make(1f).autoRelease();
		delayTimehong.setCallback(new Action.Callback() {

			@Override
			public void onStart(int arg0) {
			}

			@Override
			public void onStop(int arg0) {
				Action action = Action.from(arg0);
				Node node = action.getTarget();
				node.autoRelease();
				GameLayer.this.removeChild(node, true);
			}

			@Override
			public void onUpdate(int arg0, float arg1) {
			}

		});
		hongjiuEmitter.runAction(delayTimehong);

		for (int i = 0; i < 2; i++) {
			Sprite sprite;
			if (i == 0) {
				sprite = (Sprite) Sprite.make(
						(Texture2D) Texture2D.makePNG(R.drawable.w1).autoRelease())
						.autoRelease();
			} else {
				sprite = (Sprite) Sprite.make(
						(Texture2D) Texture2D.makePNG(R.drawable.w2).autoRelease())
						.autoRelease();
			}
			sprite.setScale(0.8f);
			sprite.setRotation(wineSprite.getRotation());
			// After the 1.5 divisor each shard gets an x speed of -200 to 199 and a y speed of 67
			// to 200, then falls under gravity; update culls it below the screen.
			sprite.setVelocity(p2d((-300 + random.nextInt(600)) / 1.5f),
					p2d((300 - random.nextInt(200)) / 1.5f));
			sprite.setAccelerationY(p2d((-380 + random.nextInt(50)) / 1.5f));
			sprite.setPosition(wineSprite.getPositionX(),
					wineSprite.getPositionY());
			this.addChild(sprite);
			suipianList.add(sprite);
		}

		// Without the extension the effect ends here and isAction stays false.
		if (Director.getInstance().isExtensionSupported("GL_OES_framebuffer_object"))
		{
			bjSprite.stopAllActions();
			IntervalAction scaleTo = (IntervalAction) ScaleTo.make(2.0f, 1.0f,
					1.5f).autoRelease();
			IntervalAction scaleToback = (IntervalAction) scaleTo.reverse()
					.autoRelease();
			IntervalAction sequence = (IntervalAction) Sequence.make(scaleTo,
					scaleToback).autoRelease();
			IntervalAction twirl = (IntervalAction) Twirl.make(4, WYGridSize.make(
					12, 20), size.width / 2, size.height / 2, 1, 1)
					.autoRelease();
			IntervalAction seq = (IntervalAction) Sequence.make(twirl,
					(FiniteTimeAction) StopGrid.make().autoRelease()).autoRelease();
			IntervalAction spawn = (IntervalAction) Spawn.make(sequence, seq)
					.autoRelease();
			spawn.setCallback(new Action.Callback() {
				@Override
				public void onStart(int pointer) {
					// isAction blocks hits in wyTouchesMoved, and the update timer and, in
					// TIMEMODE, the clock and its icon stop until onStop.
					isAction = true;
					Scheduler.getInstance().unschedule(onUpdateTime);
					if (mainActivity.mode == StartLayer.TIMEMODE) {
						Scheduler.getInstance().unschedule(timer);
						timeSprite.pauseAllActions();
					}
					AudioManager.playEffect(R.raw.zuijiu);
				}

				@Override
				public void onStop(int pointer) {
					isAction = false;
					Scheduler.getInstance().schedule(onUpdateTime);
					if (mainActivity.mode == StartLayer.TIMEMODE) {
						Scheduler.getInstance().schedule(timer);
						timeSprite.resumeAllActions();
					}
					// On screens wider than 800 the background is rescaled to the screen width
					// after the zoom.
					if (size.width > 800) {
						bjSprite.setScale(size.width / bjSprite.getWidth());
					}
				}

				@Override
				public void onUpdate(int pointer, float dt) {
				}

			});
			bjSprite.runAction(spawn);
		}
	}

	/**
	 * Drops the rain item in from above the top edge through upPhones.
	 */
	public void addRain() {
		Sprite sprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makePNG(R.drawable.xiayu).autoRelease())
				.autoRelease();
		PhoneVo phoneVo = new PhoneVo();
		phoneVo.type = RAIN;
		phoneVo.hp = -1;
		sprite.setUserData(phoneVo);
		sprite.setZOrder(128);
		this.addChild(sprite);
		sprite.autoRelease();
		phonesList.add(sprite);
		upPhones(sprite);
	}

	/**
	 * Hides the item and starts rain particles at the top centre. Where the framebuffer-object
	 * extension is reported, a ripple of 5 or 6 s runs on the background, pausing slicing,
	 * spawning and the clock as WineEffect does.
	 */
	public void RainEffect(final Sprite rainSprite) {
		AudioManager.playEffect(R.raw.shandian);
		((PhoneVo) rainSprite.getUserData()).type = -99;
		ParticleSystem rainParticleSystem = (ParticleSystem) ParticleLoader
				.load(R.raw.xiayu).autoRelease();
		rainParticleSystem.setTexture((Texture2D) Texture2D.makePNG(R.drawable.sd)
				.autoRelease());
		rainParticleSystem.setBlendAdditive(true);
		rainParticleSystem.autoRelease();
		rainParticleSystem.setPosition(size.width / 2, size.height);
		rainParticleSystem.setZOrder(130);
		this.addChild(rainParticleSystem);
		rainSprite.setVisible(false);

		if (Director.getInstance().isExtensionSupported("GL_OES_framebuffer_object")) {
			AudioManager.playEffect(R.raw.rain);
			bjSprite.stopAllActions();

			IntervalAction ripple = (IntervalAction) Ripple3D.make(
					random.nextInt(2) + 5, WYGridSize.make(12, 20),
					size.width / 2, size.height / 2, 0, 0,
					p2d(random.nextInt(150) + 150), 0,
					p2d(random.nextInt(120) + 120),
					-p2d(random.nextInt(100) + 100), 4).autoRelease();
			IntervalAction seq = (IntervalAction) Sequence.make(ripple,
					(FiniteTimeAction) StopGrid.make().autoRelease()).autoRelease();
			seq.setCallback(new Action.Callback() {
				@Override
				public void onStart(int pointer) {
					isAction = true;
					Scheduler.getInstance().unschedule(onUpdateTime);
					if (mainActivity.mode == StartLayer.TIMEMODE) {
						Scheduler.getInstance().unschedule(timer);
						timeSprite.pauseAllActions();
					}
				}

				@Override
				public void onStop(int pointer) {
					isAction = false;
					Scheduler.getInstance().schedule(onUpdateTime);
					if (mainActivity.mode == StartLayer.TIMEMODE) {
						Scheduler.getInstance().schedule(timer);
						timeSprite.resumeAllActions();
					}
				}

				@Override
				public void onUpdate(int pointer, float dt) {
				}

			});
			bjSprite.runAction(seq);
		}
	}

	/**
	 * Throws an ice cream item up from the bottom, spinning it by 360 to 719 degrees.
	 */
	public void addBingqilin() {
		Sprite sprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makePNG(R.drawable.bingqilin).autoRelease())
				.autoRelease();
		sprite.setRotation(random.nextInt(360));
		PhoneVo phoneVo = new PhoneVo();
		phoneVo.type = BINGQILIN;
		phoneVo.hp = -1;
		sprite.setScale(0.8f);
		sprite.setUserData(phoneVo);
		sprite.setZOrder(128);
		this.addChild(sprite);
		sprite.autoRelease();
		RotateBy rotateBy = (RotateBy) RotateBy.make(random.nextInt(5) + 5,
				random.nextInt(360) + 360).autoRelease();
		sprite.runAction(rotateBy);
		phonesList.add(sprite);
		downPhones(sprite);
	}

	/**
	 * Non-null only while a sweet burst runs; update spawns no ice cream meanwhile, and finishGame
	 * and the fade callback below clear it.
	 */
	Timer addSweetTimer;

	/**
	 * Splits the ice cream into two falling halves with a spark and a splash, and shows an overlay
	 * that fades over 2.5 s. While the fade runs, normal spawning stops and addMoreSweets throws
	 * cakes in from the sides; when it ends the burst stops, and normal spawning resumes unless
	 * the bomb has gone off or the layer was left.
	 */
	public void BingQiLinEffect(  final Sprite bqlSprite) {
		haveBingqilin = false;
		((PhoneVo) bqlSprite.getUserData()).type = -99;
		AudioManager.playEffect(soundRids[random.nextInt(soundRids.length)]);
		bqlSprite.setVisible(false);
		final Sprite sparkSprite1 = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makePNG(R.drawable.spk1).autoRelease()).autoRelease();
		sparkSprite1.setPosition(bqlSprite.getPositionX(),
				bqlSprite.getPositionY());
		sparkSprite1.setRotation(bqlSprite.getRotation());
		sparkSprite1.autoRelease();
		Animate animate1 = (Animate) sparkAnimation.copy().autoRelease();
		animate1.setCallback(new Action.Callback() {
			@Override
			public void onStart(int arg0) {
			}

			@Override
			public void onStop(int arg0) {
				GameLayer.this.removeChild(sparkSprite1, true);
			}

			@Override
			public void onUpdate(int arg0, float arg1) {
			}
		});
		sparkSprite1.setZOrder(130);
		this.addChild(sparkSprite1);
		sparkSprite1.runAction(animate1);
		ParticleSystem yetizhiEmitter = (ParticleSystem) ParticleLoader.load(
				R.raw.cut_qiaokeli).autoRelease();
		yetizhiEmitter.setBlendAdditive(false);
		yetizhiEmitter.setTexture((Texture2D) Texture2D.makePNG(R.drawable.r10)
				.autoRelease());
		yetizhiEmitter.autoRelease();
		yetizhiEmitter.setPosition(bqlSprite.getPositionX(),
				bqlSprite.getPositionY());
		yetizhiEmitter.setZOrder(130);
		yetizhiEmitter.setScale(bqlSprite.getScale());
		this.addChild(yetizhiEmitter);
		final Sprite bzSprite = (Sprite) ZwoptexManager.makeSprite(
				"DessertNinja_NeapolitanCake_004.png").autoRelease();
		bzSprite.setPosition(bqlSprite.getPositionX(),
				bqlSprite.getPositionY());
		bzSprite.setRotation(bqlSprite.getRotation());
		this.addChild(bzSprite);
		FadeTo fadeTo = FadeTo.make(2.5f, 200, 10);
		fadeTo.autoRelease();
		fadeTo.setCallback(new Action.Callback() {

			@Override
			public void onStart(int arg0) {
				// The fade's start switches from normal waves to the side burst.
				Scheduler.getInstance().unschedule(onUpdateTime);
				addMoreSweets();
			}

			@Override
			public void onStop(int arg0) {
				GameLayer.this.removeChild(bzSprite, true);
				Log.d("bingqilin", "onStop");
				// Also stopped by finishGame. The null check keeps it from being unscheduled
				// twice, and spawning from resuming after the game has ended.
				if (addSweetTimer != null) {
					Scheduler.getInstance().unschedule(addSweetTimer);
					addSweetTimer = null;
					if (mainActivity.layerType == 2
							&& !isBomb) {
						Scheduler.getInstance().schedule(onUpdateTime);
					}
				}
			}

			@Override
			public void onUpdate(int arg0, float arg1) {
			}

		});
		bzSprite.runAction(fadeTo);
		for (int i = 0; i < 2; i++) {
			Sprite bingqilinSprite;
			if (i == 0) {
				bingqilinSprite = (Sprite) Sprite.make(
						(Texture2D) Texture2D.makePNG(R.drawable.bql1).autoRelease())
						.autoRelease();
			} else {
				bingqilinSprite = (Sprite) Sprite.make(
						(Texture2D) Texture2D.makePNG(R.drawable.bql2).autoRelease())
						.autoRelease();
			}
			bingqilinSprite.setScale(0.8f);
			bingqilinSprite.setRotation(bqlSprite.getRotation());
			bingqilinSprite.setVelocity(
					p2d((-300 + random.nextInt(600)) / 1.5f),
					p2d((300 - random.nextInt(200)) / 1.5f));
			bingqilinSprite.setAccelerationY(p2d((-380 + random
					.nextInt(50)) / 1.5f));
			bingqilinSprite.setPosition(bqlSprite.getPositionX(),
					bqlSprite.getPositionY());
			this.addChild(bingqilinSprite);
			suipianList.add(bingqilinSprite);
		}
	}

	/**
	 * Schedules addSweet every 0.15 s; over the 2.5 s fade that comes to about 16 cakes.
	 */
	public void addMoreSweets() {
		TargetSelector timeSelector = new TargetSelector(this,
				"addSweet(float,int)", new Object[] { 0.0f, 1 });
		addSweetTimer = new Timer(timeSelector, 0.15f);
		Scheduler.getInstance().schedule(addSweetTimer);
		AudioManager.playEffect(R.raw.addsound);
	}

	/**
	 * Odd counts launch from the right and even counts from the left, so the first call (count 1)
	 * comes from the right. Each sweet is an ordinary cake with hp 1 that can be cut and counted
	 * in combos.
	 */
	public void addSweet(float delta, int times) {
		addSweetCount++;
		no = random.nextInt(phoneNameStrings.length);
		Sprite sprite = (Sprite) ZwoptexManager.makeSprite(
				phoneNameStrings[no]).autoRelease();
		if (addSweetCount % 2 == 0) {
			leftPhones(sprite);
		} else {
			rightPhones(sprite);
		}
		sprite.setRotation(random.nextInt(360));
		sprite.setZOrder(99);
		sprite.setScale(0.7f);
		PhoneVo phoneVo = new PhoneVo();
		phoneVo.type = no;
		phoneVo.hp = 1;
		sprite.setUserData(phoneVo);
		this.addChild(sprite);
		sprite.autoRelease();
		RotateBy rotateBy = (RotateBy) RotateBy.make(random.nextInt(5) + 5,
				random.nextInt(360) + 360).autoRelease();
		sprite.runAction(rotateBy);
		phonesList.add(sprite);
	}

	int addSweetCount;

	/**
	 * 初始化水果的第一关
	 */
	private void initPhonesLevel1(Sprite sprite) {

		// Level 1 launches every cake from the bottom.
		downPhones(sprite);
	}

	/**
	 * Starts the sprite just above the top edge at x between w/6 and 5w/12, moving right and down;
	 * the upward acceleration slows its fall and carries it back up and off the top.
	 */
	private void upPhones(Sprite sprite) {
		sprite.setPosition(
				size.width / 6 + (size.width / 4) * random.nextFloat(),
				size.height + sprite.getHeight() / 2);
		sprite.setVelocity(p2d((100 + random.nextInt(100)) / 1.5f),
				p2d((-200 - random.nextInt(100)) / 1.5f));
		sprite.setAccelerationY(p2d((300 - random.nextInt(50)) / 1.5f));
	}

	/**
	 * Starts the sprite on the bottom edge, either in the band w/6 to 5w/12 moving right or in the
	 * mirrored band moving left. After the 1.5 divisor its upward speed is 320 to 386 and its
	 * gravity 300 to 366, so it rises, slows and falls back.
	 */
	private void downPhones(Sprite sprite) {
		switch (random.nextInt(2)) {
		case 0:
			sprite.setPosition(size.width / 6 + (size.width / 4)
					* random.nextFloat(), 0);
			sprite.setVelocity(
					p2d((80 + random.nextInt(100)) / 1.5f),
					p2d((480 + random.nextInt(100)) / 1.5f));
			break;
		case 1:
			sprite.setPosition(
					size.width - (size.width / 6 + (size.width / 4) * random
							.nextFloat()), 0);
			sprite.setVelocity(
					p2d((-80 - random.nextInt(100)) / 1.5f),
					p2d((480 + random.nextInt(100)) / 1.5f));
			break;
		}

		sprite.setAccelerationY(p2d((-450 - random.nextInt(100)) / 1.5f));
	}

	/**
	 * Starts just off the left edge at a height between h/3 and h/3 + h/5, with an x speed of 333
	 * to 466 toward the right and a small upward kick of 100 to 153.
	 */
	private void leftPhones(Sprite sprite) {
		sprite.setPosition(-sprite.getWidth() / 2, size.height / 3 + random
				.nextFloat()
				* size.height / 5);
		sprite.setVelocity(
				p2d((500 + random.nextInt(200)) / 1.5f),
				p2d((150 + random.nextInt(80)) / 1.5f));
		sprite.setAccelerationY(p2d((-200 - random.nextInt(80)) / 1.5f));
	}

	/**
	 * Mirror of leftPhones, entering from just off the right edge and moving left.
	 */
	private void rightPhones(Sprite sprite) {
		sprite.setPosition(size.width + sprite.getWidth() / 2, size.height / 3
				+ random.nextFloat() * size.height / 5);
		sprite.setVelocity(
				p2d((-500 - random.nextInt(200)) / 1.5f),
				p2d((150 + random.nextInt(80)) / 1.5f));
		sprite.setAccelerationY(p2d((-200 - random.nextInt(80)) / 1.5f));
	}

	/**
	 * Resumes the UI, ends the round and stops the music before switching to the loading scene.
	 */
	public void sureClicked() {
		Director.getInstance().resumeUI();
		finishGame();
		AudioManager.stopBackgroundMusic();
		mainActivity._handler.sendEmptyMessage(4);
		mainActivity.scenceType = 5;
		Director.getInstance().replaceScene(new LoadingScence(mainActivity));
	}

	/**
	 * Hides the return dialog and hands control back to the round.
	 */
	public void cancelClicked() {
		returnDialogSprite.setVisible(false);
		pauseButton.setEnabled(true);
		Director.getInstance().resumeUI();
	}

	// 重新开始
	public void resetClicked() {
		mainActivity._handler.sendEmptyMessage(5);
		// Clears the bomb and grid-effect flags so slicing and the ice cream callback behave as at
		// a fresh start.
		isBomb = false;
		isAction = false;
		// finishGame stops the timers and removes flying sprites before the scene is rebuilt.
		finishGame();
		photoButton.setEnabled(true);
		pauseButton.setEnabled(true);
		pauseButton
				.setTexture(
						(Texture2D) Texture2D.makePNG(R.drawable.pause_normal)
								.autoRelease(),
						(Texture2D) Texture2D.makePNG(R.drawable.pause_normal)
								.autoRelease(),
						(Texture2D) Texture2D.makePNG(R.drawable.pause_normal)
								.autoRelease(),
						(Texture2D) Texture2D.makePNG(R.drawable.pause_normal)
								.autoRelease());
		if (infoDialogSprite != null) {
			infoDialogSprite.setVisible(false);
		}
		pauseDialogSprite.setVisible(false);
		// The old score digits are removed and replaced by a single zero digit at the start
		// position, as in the constructor.
		mark = 0;

		for (int i = 0; i < scoreShowList.size(); i++) {
			scoreShowList.get(i).autoRelease();
			this.removeChild(scoreShowList.get(i), true);
		}
		scoreShowList = new ArrayList<Sprite>();
		Sprite geweiSprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makePNG(jinnums[mark % 10]).autoRelease())
				.autoRelease();
		geweiSprite.setPosition(scoreSprite.getPositionX()
				+ scoreSprite.getWidth() / 2 + geweiSprite.getWidth() / 2,
				scoreSprite.getPositionY());
		geweiSprite.setZOrder(151);
		this.addChild(geweiSprite);
		scoreShowList.add(geweiSprite);
		timeinfo = GAMETIME;
		// The old background is dropped together with any running grid action, and a fresh one is
		// built from the current bjIndex.
		bjSprite.stopAllActions();
		this.removeChild(bjSprite, true);
		bjSprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makeJPG(bjRids[bjIndex]).autoRelease()).autoRelease();
		bjSprite.setAutoFit(true);
		bjSprite.setContentSize(size.width, size.height);
		bjSprite.setPosition(size.width / 2, size.height / 2);
		// Explicit z -1 keeps the new background under the sprites of z 0, added before or after.
		bjSprite.setZOrder(-1);
		this.addChild(bjSprite);
		// In TIMEMODE the clock shows GAMETIME again; in JIEJIMODE the life bar refills to 100.
		if (mainActivity.mode == StartLayer.TIMEMODE) {
			timeshiweiSprite.setVisible(true);
			timeSprite.resumeAllActions();
			showTime();
		} else if (mainActivity.mode == StartLayer.JIEJIMODE) {
			lifeProgressTimer.setPercentage(100);
		}
		showMark();
		// startGame reschedules the update timer and, in TIMEMODE, the clock.
		startGame();
		AudioManager.resumeBackgroundMusic();
		Director.getInstance().resumeUI();
	}

	/**
	 * Leaves the round for the loading scene. Setting layerType to 1 first keeps a pending ice
	 * cream fade callback from rescheduling spawning.
	 */
	public void returnClicked() {
		mainActivity.layerType = 1;
		Director.getInstance().resumeUI();
		pauseDialogSprite.setVisible(false);
		if (infoDialogSprite != null) {
			infoDialogSprite.setVisible(false);
		}
		bjSprite.stopAllActions();
		pauseButton.setEnabled(true);
		AudioManager.stopBackgroundMusic();
		finishGame();
		mainActivity._handler.sendEmptyMessage(4);
		mainActivity.scenceType = 5;
		Director.getInstance().replaceScene(new LoadingScence(mainActivity));
	}

	/**
	 * Opens the ranking view through the activity.
	 */
	public void rankClicked() {
		mainActivity.showRanking();
	}

	/**
	 * 游戏结束
	 */
	private void gameover() {
		// Submits the score, then builds the result text: the score line plus, in every mode, a
		// second line, since the switch has only a default branch.
		mainActivity.submitScore(mark);
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(mainActivity.getString(R.string.mark));
		stringBuffer.append(mark);

		switch (mainActivity.mode) {
		default:
			stringBuffer.append("\n");
			stringBuffer.append(mainActivity.getString(R.string.passlevel));
			pauseButton.setEnabled(false);
			photoButton.setEnabled(false);
			if (mainActivity.mode == StartLayer.TIMEMODE) {
				timeSprite.pauseAllActions();
			}
			AudioManager.pauseBackgroundMusic();
			// The dialog and its buttons are built on the first game over and only relabelled and
			// shown on later ones; restart sits one button width right of centre, ranking at
			// centre, and exit one width left.
			if (infoDialogSprite == null) {
				infoDialogSprite = (Sprite) Sprite.make(
						(Texture2D) Texture2D.makePNG(R.drawable.dialog_bg).autoRelease())
						.autoRelease(true);
				infoDialogSprite.setAnchor(0.5f, 0.5f);
				infoDialogSprite.setAutoFit(true);
				infoDialogSprite.setContentSize(p2d(330), p2d(200));
				infoDialogSprite.setPosition(size.width / 2,
						size.height / 2);
				infoDialogSprite.setZOrder(140);
				this.addChild(infoDialogSprite);
				infoLabel = Label.make(stringBuffer.toString(), 20, 1);
				infoLabel.setColor(WYColor3B.make(255, 255, 255));
				infoLabel.setPosition(infoDialogSprite.getWidth() / 2,
						(infoDialogSprite.getHeight() * 3) / 5);
				infoLabel.autoRelease();
				infoDialogSprite.addChild(infoLabel);
				Button resetButton = Button.make(R.drawable.chongkai,
						R.drawable.chongkai, this, "resetClicked");
				resetButton.autoRelease();
				resetButton.setAnchor(0.5f, 0.5f);
				resetButton.setScale(0.8f);
				resetButton.setPosition(infoDialogSprite.getWidth()
						/ 2.0f + resetButton.getWidth(), resetButton.getHeight()
						* 3.0f / 4.0f);
				resetButton.setZOrder(140);
				infoDialogSprite.addChild(resetButton);

				Button rankButton = Button.make(R.drawable.ranking,
						R.drawable.ranking, this, "rankClicked");
				rankButton.autoRelease();
				rankButton.setAnchor(0.5f, 0.5f);
				rankButton.setScale(1f);
				rankButton.setPosition(infoDialogSprite.getWidth() / 2f,
						rankButton.getHeight() * 3.0f / 4.0f);
				rankButton.setZOrder(140);
				infoDialogSprite.addChild(rankButton);

				Button returnButton = Button.make(R.drawable.tuichu,
						R.drawable.tuichu, this, "returnClicked");
				returnButton.autoRelease();
				returnButton.setAnchor(0.5f, 0.5f);
				returnButton.setPosition(infoDialogSprite.getWidth() / 2f
						- returnButton.getWidth(), returnButton.getHeight()
						* 3f / 4f);
				returnButton.setZOrder(140);
				returnButton.setScale(0.8f);
				infoDialogSprite.addChild(returnButton);
			} else {
				infoLabel.setText(stringBuffer.toString());
				infoDialogSprite.setVisible(true);
			}
			mainActivity.showPauseAd();
			break;
		}
	}

	/**
	 * 游戏开始
	 */
	public void startGame() {
		// Enables pause, schedules the update timer and, in TIMEMODE, the clock and its icon
		// animation, then plays the start sound.
		pauseButton.setEnabled(true);
		Log.d("startGame", "startGame");
		Scheduler.getInstance().schedule(onUpdateTime);
		if (mainActivity.mode == StartLayer.TIMEMODE) {
			timeSprite.runAction(timerAnimateAction);
			Scheduler.getInstance().schedule(timer);
		}
		AudioManager.playEffect(R.raw.start);
	}

	/**
	 * 游戏结束
	 */
	public void finishGame() {
		// Stops a running sweet burst and clears the field before the other timers are stopped.
		if (addSweetTimer != null) {
			Scheduler.getInstance().unschedule(addSweetTimer);
			addSweetTimer = null;
		}
		pauseButton.setEnabled(false);
		Log.d("finishGame", "finishGame");
		Scheduler.getInstance().unschedule(onUpdateTime);
		if (mainActivity.mode == StartLayer.TIMEMODE) {
			Scheduler.getInstance().unschedule(timer);
		}
		// Each live cake and special is removed and its slot nulled; removing an ice cream clears
		// haveBingqilin.
		for (int i = 0; i < phonesList.size(); i++) {
			if (phonesList.get(i) != null) {
				Log.d("removeChild", "removeChild");
				if (((PhoneVo) phonesList.get(i).getUserData()).type == BINGQILIN) {
					haveBingqilin = false;
				}
				phonesList.get(i).autoRelease();
				this.removeChild(phonesList.get(i), true);
				phonesList.set(i, null);
			}
		}
		Log.d("finishGame2", "finishGame2");
		// Falling fragments are removed too.
		for (int i = 0; i < suipianList.size(); i++) {
			if (suipianList.get(i) != null) {
				Log.d("suipianList", "suipianList removeChild");
				suipianList.get(i).autoRelease();
				this.removeChild(suipianList.get(i), true);
				suipianList.set(i, null);
			}
		}
		Log.d("finishGame3", "finishGame3");
	}

	/**
	 * Starts a new streak segment at the touch and forgets the previous point, so the first move
	 * event of a stroke cannot cut anything. Returns true to claim the touch.
	 */
	@Override
	public boolean wyTouchesBegan(MotionEvent event) {
		if (!Director.getInstance().isUIPaused()) {
			touchPoint = Director.getInstance().convertToGL(event.getX(0),
					event.getY(0));
			cutStreak.addPoint(touchPoint.x, touchPoint.y, true);
			lasttouchPoint = null;
		}
		return true;
	}

	/**
	 * Drives slicing. Each move extends the streak, moves the weapon particles, and tests each
	 * live sprite whose box holds the touch point; a step counts only when the previous point
	 * exists and lies more than 8 dp away. Entering a box from outside removes one hp, and then
	 * combo scoring and either a special's effect or the cake's destruction follow. While a grid
	 * effect runs (isAction) no sprite is tested.
	 */
	@Override
	public boolean wyTouchesMoved(MotionEvent event) {
		if(!Director.getInstance().isUIPaused()){
			touchPoint = Director.getInstance().convertToGL(event.getX(0),
					event.getY(0));
			cutStreak.addPoint(touchPoint.x, touchPoint.y);
			if (!emitter.isVisible()) {
				emitter.setVisible(true);
			}
			emitter.setPosition(touchPoint.x, touchPoint.y);
			for (int i = 0; i < phonesList.size(); i++) {
				if (!isAction && phonesList.get(i) != null) {
					if (phonesList
							.get(i)
							.getBoundingBoxRelativeToParent()
							.containsPoint(touchPoint)) {
						// The first move after a touch begins has no previous point and is
						// ignored.
						if (lasttouchPoint == null) {
						} else {
							if (Math.abs(WYPoint.distance(lasttouchPoint,
									touchPoint)) > p2d(8)) {
								// A step that enters the box from outside lowers hp by one;
								// specials have hp -1 and stay unchanged. Steps that stay inside
								// the box still reach the scoring below.
								if (!(phonesList
										.get(i)
										.getBoundingBoxRelativeToParent()
										.containsPoint(lasttouchPoint))) {
									if (((PhoneVo) phonesList.get(i).getUserData()).hp > 0) {
										((PhoneVo) phonesList.get(i)
												.getUserData()).hp -= 1;
										Log.d("hp",
												((PhoneVo) phonesList.get(i)
														.getUserData()).hp + "");
										AudioManager
												.playEffect(soundRids[random
														.nextInt(soundRids.length)]);
									}
								}
								// A hit extends the combo only if all four hold: a different list
								// slot from the last sliced one, less than 500 ms since the last
								// slice, a type of 0 or above, and hp already at 0. Specials have
								// negative types and hp -1, so they never extend a combo. Any
								// other slice resets the count to 1.
								if (phoneId != i
										&& System.currentTimeMillis()
												- lastTime < 500
										&& ((PhoneVo) phonesList
												.get(i).getUserData()).type > -1
										&& ((PhoneVo) phonesList.get(i)
												.getUserData()).hp == 0) {
									// 必须是正常水果
									// 到此处连击状态
									cutCount++;
									Log.d("cutCount", cutCount + "");
									// Combo rewards start at two cuts in a row.
									if (cutCount >= 2) {
										// Voice chance by combo length: 30 percent at 2, 40 at 3,
										// 30 at 4, 50 at 5 and 30 from 6 on.
										switch (cutCount) {
										case 2:
											if (random.nextInt(10) > 6) {
												AudioManager
														.playEffect(R.raw.nice);
											}
											break;
										case 3:
											if (random.nextInt(10) > 5) {
												AudioManager
														.playEffect(R.raw.good);
											}
											break;
										case 4:
											if (random.nextInt(10) > 6) {
												AudioManager
														.playEffect(R.raw.perfect);
											}
											break;
										case 5:
											if (random.nextInt(10) > 4) {
												AudioManager
														.playEffect(R.raw.cool);
											}
											break;
										case 6:
											if (random.nextInt(10) > 6) {
												AudioManager
														.playEffect(R.raw.hero);
											}
											break;
										default:
											if (random.nextInt(10) > 6) {
												AudioManager
														.playEffect(R.raw.hero);
											}
											break;
										}
										// A 10 percent chance adds a fire burst at the touch
										// point.
										if (random.nextInt(10) > 8) {
											ParticleSystem destroyEmitter = (ParticleSystem) ParticleLoader
													.load(destroyRids[random
															.nextInt(destroyRids.length)])
													.autoRelease();
											destroyEmitter
													.setTexture((Texture2D) Texture2D
															.makePNG(R.drawable.fire)
															.autoRelease());
											destroyEmitter
													.setBlendAdditive(true);
											destroyEmitter.autoRelease();
											destroyEmitter
													.setPosition(
															touchPoint.x,
															touchPoint.y);
											destroyEmitter.setZOrder(130);
											this.addChild(destroyEmitter);
										}
										// The popup shows the hit image with the combo count to
										// its left: one digit below 10, and tens and ones digits
										// from 10 on, so a combo of 12 shows 1 and 2.
										final ShowSprite showSprite = new ShowSprite();
										showSprite.setPosition(
												touchPoint.x,
												touchPoint.y);
										showSprite.setZOrder(138);
										showSprite.autoRelease(true);
										this.addChild(showSprite);
										Sprite hitSprite = (Sprite) Sprite
												.make((Texture2D) Texture2D
														.makePNG(
																R.drawable.hit_y)
														.autoRelease())
												.autoRelease();
										hitSprite.setPosition(
												showSprite.getWidth() / 2,
												showSprite.getHeight() / 2);
										hitSprite.setZOrder(100);
										hitSprite.autoRelease();
										showSprite.addChild(hitSprite);
										if (cutCount < 10) {
											Sprite lianjigeweiSprite = (Sprite) Sprite
													.make((Texture2D) Texture2D
															.makePNG(ljnums[cutCount % 10])
															.autoRelease())
													.autoRelease();
											lianjigeweiSprite
													.setScale(1.4f);
											lianjigeweiSprite.setPosition(
													hitSprite.getPositionX()
															- hitSprite
																	.getWidth()
															/ 2
															- lianjigeweiSprite
																	.getWidth()
															/ 2,
													hitSprite
															.getPositionY());
											lianjigeweiSprite.setZOrder(100);
											lianjigeweiSprite.autoRelease();
											showSprite
													.addChild(lianjigeweiSprite);
										} else {
											Sprite lianjishiweiSprite = (Sprite) Sprite
													.make((Texture2D) Texture2D
															.makePNG(ljnums[(cutCount / 10) % 10])
															.autoRelease())
													.autoRelease();
											lianjishiweiSprite
													.setScale(1.4f);
											lianjishiweiSprite.setPosition(
													hitSprite.getPositionX()
															- hitSprite
																	.getWidth()
															/ 2
															- lianjishiweiSprite
																	.getWidth(),
													hitSprite
															.getPositionY());
											lianjishiweiSprite.setZOrder(100);
											lianjishiweiSprite
													.autoRelease();
											showSprite
													.addChild(lianjishiweiSprite);

											Sprite lianjigeweiSprite = (Sprite) Sprite
													.make((Texture2D) Texture2D
															.makePNG(ljnums[cutCount % 10])
															.autoRelease())
													.autoRelease();
											lianjigeweiSprite 
													.setScale(1.4f);
											lianjigeweiSprite.setPosition(
													hitSprite.getPositionX()
															- hitSprite
																	.getWidth()
															/ 2
															- lianjigeweiSprite
																	.getWidth()
															/ 2,
													hitSprite
															.getPositionY());
											lianjigeweiSprite.setZOrder(100);
											lianjigeweiSprite.autoRelease();
											showSprite
													.addChild(lianjigeweiSprite);
										}
										// Weapons of type 2 and above add a random bonus of 10 to
										// 59.
										int addMark = 0;
										if (mainActivity.sharedPreferences
												.getInt(Constance.WEAPONTYPE, 0) >= 2) {
											addMark = random.nextInt(50) + 10;
										}
										// The popup grows from 0.2 to 0.6 over 0.5 s, then fades
										// over 1 s and is removed.
										ScaleTo scaleTo = (ScaleTo) ScaleTo
												.make(0.5f, 0.2f, 0.6f)
												.autoRelease();
										FadeTo fadeTo = (FadeTo) FadeTo
												.make(1.0f, 255, 0, true)
												.autoRelease();
										fadeTo.setCallback(new Action.Callback() {
											@Override
											public void onStart(int arg0) {
											}

											@Override
											public void onStop(int arg0) {
												GameLayer.this
														.removeChild(
																showSprite,
																true);
											}

											@Override
											public void onUpdate(int arg0,
													float arg1) {
											}
										});
										showSprite.setScale(0.2f);
										showSprite
												.runAction((Action) Sequence
														.make(scaleTo,
																fadeTo)
														.autoRelease());
										// Combo score is ten per combo step plus the bonus; a
										// three-cut combo with a basic weapon adds 30, on top of
										// the 1 to 10 from the default branch below.
										mark += cutCount * 10 + addMark;
										showMark();
									}
								} else {
									// Any slice that does not extend the combo restarts the count
									// at 1.
									cutCount = 1;
								}
								// lastTime marks this slice for the 500 ms combo window.
								lastTime = System.currentTimeMillis();
								// The specials BOMB, WINE, RAIN and BINGQILIN have cases. Each
								// effect returns at once, so only one special fires per move event
								// and later slots are not checked.
								switch (((PhoneVo) phonesList
										.get(i).getUserData()).type) {
								case BOMB:
									BombEffect(phonesList.get(i));
									return true;
								case WINE:
									WineEffect(phonesList.get(i));
									return true;
								case RAIN:
									RainEffect(phonesList.get(i));
									return true;
								case BINGQILIN:
									BingQiLinEffect(phonesList.get(i));
									return true;
								default:
									// Each qualifying step into a cake adds 1 to 10 points,
									// whether or not the cake splits.
									mark += random.nextInt(10) + 1;
									showMark();
									// Only at hp 0 is the cake destroyed, with particles, a
									// splash, a fading base frame and two flying pieces.
									if (((PhoneVo) phonesList.get(i)
											.getUserData()).hp == 0) {
										ParticleSystem destroyEmitter = (ParticleSystem) ParticleLoader
												.load(R.raw.chocolate)
												.autoRelease();
										destroyEmitter.setTexture((Texture2D) Texture2D
												.makePNG(R.drawable.breadxie)
												.autoRelease());
										destroyEmitter.setBlendAdditive(false);
										destroyEmitter.autoRelease();
										destroyEmitter.setPosition(
												phonesList.get(i)
														.getPositionX(),
												phonesList.get(i)
														.getPositionY());
										destroyEmitter.setZOrder(130);
										this.addChild(destroyEmitter);
										// liquidRids is indexed by cake type. An entry of -1 means
										// that cake has no juice splash.
										if (Constance.liquidRids[((PhoneVo) phonesList
														.get(i).getUserData()).type] != -1) {
											ParticleSystem yetizhiEmitter = (ParticleSystem) ParticleLoader
													.load(R.raw.cut_qiaokeli)
													.autoRelease();
											yetizhiEmitter.setBlendAdditive(false);
											yetizhiEmitter
													.setTexture((Texture2D) Texture2D
															.makePNG(
																	Constance.liquidRids[((PhoneVo) phonesList
																					.get(i)
																					.getUserData()).type])
															.autoRelease());
											yetizhiEmitter.autoRelease();
											yetizhiEmitter.setPosition(phonesList
													.get(i).getPositionX(),
													phonesList.get(i)
															.getPositionY());
											yetizhiEmitter.setZOrder(130);
											yetizhiEmitter.setScale(phonesList
													.get(i).getScale());
											this.addChild(yetizhiEmitter);
										}
										// The name's last five characters are replaced by "4.png"
										// for the base and by "2.png" and "3.png" for the pieces;
										// a name ending "_001.png" gives "_004.png".
										final Sprite bzSprite = (Sprite) ZwoptexManager
												.makeSprite(
														phoneNameStrings[((PhoneVo) phonesList
																		.get(i)
																		.getUserData()).type]
																.substring(
																		0,
																		phoneNameStrings[((PhoneVo) phonesList
																						.get(i)
																						.getUserData()).type]
																				.length() - 5)
																+ "4.png")
												.autoRelease();
										bzSprite.setPosition(
												phonesList.get(i)
														.getPositionX(),
												phonesList.get(i)
														.getPositionY());
										bzSprite.setRotation(phonesList.get(i)
												.getRotation());
										this.addChild(bzSprite);
										FadeTo fadeTo = FadeTo.make(
												2.5f, 200, 10);
										fadeTo.autoRelease();
										fadeTo.setCallback(new Action.Callback() {
											@Override
											public void onStart(int arg0) {
											}

											@Override
											public void onStop(int arg0) {
												GameLayer.this.removeChild(
														bzSprite, true);
											}

											@Override
											public void onUpdate(int arg0,
													float arg1) {
											}
										});
										bzSprite.runAction(fadeTo);
										// Roll that decides, in a combo, whether the pieces burst
										// apart.
										int fly = random.nextInt(10);
										for (int j = 2; j < 4; j++) {
											Sprite sprite = (Sprite) ZwoptexManager
													.makeSprite(
															phoneNameStrings[((PhoneVo) phonesList
																			.get(i)
																			.getUserData()).type]
																	.substring(
																			0,
																			phoneNameStrings[((PhoneVo) phonesList
																							.get(i)
																							.getUserData()).type]
																					.length() - 5)
																	+ j
																	+ ".png")
													.autoRelease();
											// A missing piece frame is skipped.
											if (sprite != null) {
												sprite.setScale(0.7f);
												sprite.setZOrder(99);
												sprite.setRotation(phonesList
														.get(i).getRotation());
												// In a combo, a roll of 7 to 9 (30 percent) throws
												// piece 2 hard left and piece 3 hard right at 333 to
												// 666 after the divisor; otherwise the pieces spread
												// gently.
												if (cutCount > 1) {
													if (fly > 6) {
														if (j == 2) {
															sprite.setVelocity(
																	p2d((-500 - random
																			.nextInt(500)) / 1.5f),
																	p2d((random
																			.nextInt(1000) - 500) / 1.5f));
														} else {
															sprite.setVelocity(
																	p2d((500 + random
																			.nextInt(500)) / 1.5f),
																	p2d((1000 - random
																			.nextInt(500)) / 1.5f));
														}
													} else {
														sprite.setVelocity(
																p2d((-200 + random
																		.nextInt(400)) / 1.5f),
																p2d((200 - random
																		.nextInt(100)) / 1.5f));
													}
												} else {
													sprite.setVelocity(
															p2d((-300 + random
																	.nextInt(600)) / 1.5f),
															p2d((300 - random
																	.nextInt(200)) / 1.5f));
												}
												sprite.setAccelerationY(p2d((-380 + random
														.nextInt(50)) / 1.5f));
												sprite.setPosition(
														phonesList.get(i)
																.getPositionX(),
														phonesList.get(i)
																.getPositionY());
												this.addChild(sprite);
												suipianList.add(sprite);
											}
											// A spark is made on each pass of the loop, so a split
											// shows two.
											final Sprite sparkSprite = (Sprite) Sprite
													.make(
															(Texture2D) Texture2D
																	.makePNG(
																			R.drawable.spk1)
																	.autoRelease())
													.autoRelease();
											sparkSprite.setPosition(
													phonesList.get(i)
															.getPositionX(),
													phonesList.get(i)
															.getPositionY());
											sparkSprite.setRotation(phonesList
													.get(i).getRotation());
											sparkSprite.autoRelease();
											Animate animate = (Animate) sparkAnimation
													.copy().autoRelease();
											animate.setCallback(new Action.Callback() {
												@Override
												public void onStart(int arg0) {
												}

												@Override
												public void onStop(int arg0) {
													GameLayer.this
															.removeChild(
																	sparkSprite,
																	true);

												}

												@Override
												public void onUpdate(int arg0,
														float arg1) {
												}

											});
											sparkSprite.setZOrder(100);
											this.addChild(sparkSprite);
											sparkSprite.runAction(animate);
										}
										// The cut cake is removed and its slot nulled; phoneId
										// then holds the slot, so the next slice must hit another
										// sprite to continue the combo.
										phonesList.get(i).autoRelease();
										this.removeChild(phonesList.get(i),
												true);
										phonesList.set(i, null);
									}
									phoneId = i;
									break;
								}
							}
						}
					}
				}
			}
			// Saved for the next move's distance and entry checks.
			lasttouchPoint = touchPoint;
		}
		return true;
	}

	/**
	 * Time in milliseconds of the last slice step that reached the combo check.
	 */
	long lastTime;

	/**
	 * Ends a stroke: the combo count drops to 0 and the weapon particles are parked off screen.
	 */
	@Override
	public boolean wyTouchesEnded(MotionEvent event) {
		if (!Director.getInstance().isUIPaused()) {
			cutCount = 0;
			if (emitter.isVisible()) {
				emitter.setPosition(size.width * 2, size.width);
			}
		}
		return true;
	}

	/**
	 * Shared random source for spawning, sounds, scoring and effects.
	 */
	Random random;

	/**
	 * Converts a density-independent size to pixels for this screen; the layout offsets and launch
	 * speeds in this class pass through it.
	 */
	public float p2d(float p) {
		return ResolutionIndependent.resolveDp(p);
	}

	/**
	 * The page control and scrollable layer callbacks do nothing here.
	 */
	@Override
	public void onPageChanged(int page, int index) {
	}

	@Override
	public void onPageClicked(int page, int index) {
	}

	@Override
	public void onEndFling(int index) {
	}

	@Override
	public void onScrollOffsetChanged(int offset) {
	}

	@Override
	public void onStartFling(int index) {
	}

	/**
	 * Writes a JPEG named from the current time in milliseconds into a fixed folder, then shows
	 * the share tip.
	 */
	public void onMakeScreenshot() {
		Director.getInstance().makeScreenshot(
				"/sdcard/CakeNinja/" + System.currentTimeMillis() + ".jpg");
		// The toast is shown on the UI thread.
		mainActivity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(GameLayer.this.mainActivity,
						GameLayer.this.mainActivity.getString(R.string.sharetips), Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	@Override
	public void onPagePositionChanged(int page, int index, float offset) {
	}

	@Override
	public void onScrollableChildNotVisible(int page, int index) {
	}

	/**
	 * Engine virtual methods that need no Java work here.
	 */
	@Override
	public void jDraw() {
	}

	@Override
	public void jOnEnter() {
	}

	@Override
	public void jOnEnterTransitionDidFinish() {
	}

	/**
	 * Runs when the layer leaves the scene: releases the spark template and unschedules the update
	 * selector and, in TIMEMODE, the clock selector, the clock animation and the update timer.
	 */
	@Override
	public void jOnExit() {
		sparkAnimation.autoRelease();
		unschedule(updateTargetSelector);
		if (mainActivity.mode == StartLayer.TIMEMODE) {
			unschedule(upTimeSelector);
			timerAnimateAction.autoRelease();
			Scheduler.getInstance().unschedule(onUpdateTime);
		}
	}
}
