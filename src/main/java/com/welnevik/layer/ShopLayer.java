/*
 * Lets the player pick a weapon and a background by tapping their thumbnails. The tapped index is
 * saved under WEAPONTYPE or BG in the activity's preferences, and a marker sprite moves behind the
 * chosen item. A motion streak drawn with the chosen weapon's texture follows the finger, and it
 * is rebuilt whenever the weapon changes. Swiping across the exit cake from outside its box hides
 * the cake, sets scenceType to 3, calls the start layer's changeWeapon and replaces the scene with
 * the loading screen.
 */
package com.welnevik.layer;

import android.view.MotionEvent;

import com.welnevik.scence.LoadingScence;
import com.welnevik.util.Constance;
import com.ixteria.cakenijia.MainActivity;
import com.ixteria.cakenijia.R;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.MoveBy;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.INodeVirtualMethods;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.MotionStreak;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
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
 * 商店: a tap chooses the weapon (WEAPONTYPE) and the game background (BG); cutting the exit cake
 * goes back to the start menu.
 */
public class ShopLayer extends Layer implements INodeVirtualMethods {
	MainActivity mainActivity;
	private WYSize size;
	/**
	 * The saved WEAPONTYPE and BG values are indexes into these two tables.
	 */
	private int[] weaponRids = Constance.weaponRids;
	private int[] bjRids = Constance.bjRids;
	/**
	 * Index i of each list is weaponRids[i] and bjRids[i].
	 */
	List<Sprite> weaponList;
	List<Sprite> bjList;
	Sprite weaponMarkSprite;
	Sprite bjMarkSprite;
	MotionStreak cutStreak;
	Sprite exitBGSprite;
	Sprite cakeSprite;
	private Sprite fingerSprite;
	/**
	 * A template that showCutExit copies on each hint, so this one instance is never run itself.
	 */
	MoveBy downMoveBy;
	/**
	 * lasttouchPoint holds the previous point of the stroke, which the move handler needs to tell
	 * whether the swipe crossed into the cake's box.
	 */
	WYPoint touchPoint;
	WYPoint lasttouchPoint;
	/**
	 * Set once the exit cake is cut, so later moves cannot start a second scene change.
	 */
	boolean isCut;

	public ShopLayer(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
		setJavaVirtualMethods(this);
		setTouchEnabled(true);
		initViews();
		autoRelease(true);
	}

	private void initViews() {
		size = Director.getInstance().getWindowSize();
		weaponList = new ArrayList<Sprite>();
		bjList = new ArrayList<Sprite>();
		Sprite bgSprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makeJPG(R.drawable.start_bg).autoRelease()).autoRelease();
		bgSprite.setAutoFit(true);
		bgSprite.setContentSize(size.width, size.height);
		bgSprite.setPosition(size.width / 2, size.height / 2);
		addChild(bgSprite);

		// The weapons in a row at 70% of the height, the backgrounds in a row below them.
		for (int i = 0; i < weaponRids.length; i++) {
			Sprite sprite = (Sprite) Sprite.make(
					(Texture2D) Texture2D.makePNG(weaponRids[i]).autoRelease()).autoRelease();
			// Evenly spaced with equal gaps at both ends: with three weapons on an 800-wide window
			// the centres fall at 200, 400 and 600, all at 70% of the height.
			sprite.setPosition(size.width * (i + 1) / (weaponRids.length + 1), size.height * 0.7f);
			sprite.setZOrder(5);
			addChild(sprite);
			weaponList.add(sprite);
		}
		for (int i = 0; i < bjRids.length; i++) {
			Sprite sprite = (Sprite) Sprite.make(
					(Texture2D) Texture2D.makeJPG(bjRids[i]).autoRelease()).autoRelease();
			// Scaled so each thumbnail is one of bjRids.length + 2 equal slices of the width while
			// the centres are bjRids.length + 1 slices apart, which leaves gaps; four backgrounds
			// on 800 px are about 133 px wide and 160 px apart.
			sprite.setScale(size.width / (bjRids.length + 2) / sprite.getWidth());
			sprite.setPosition(size.width * (i + 1) / (bjRids.length + 1), size.height * 0.45f);
			sprite.setZOrder(5);
			addChild(sprite);
			bjList.add(sprite);
		}
		weaponMarkSprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makePNG(R.drawable.spk1).autoRelease()).autoRelease();
		// Z 4 puts each marker under the thumbnails at z 5, so it shows behind the chosen item.
		weaponMarkSprite.setZOrder(4);
		addChild(weaponMarkSprite);
		bjMarkSprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makePNG(R.drawable.spk1).autoRelease()).autoRelease();
		bjMarkSprite.setZOrder(4);
		addChild(bjMarkSprite);
		// Needs both lists filled and both markers added first, since it reads positions from the
		// lists and moves the markers.
		markChoice();

		int imgResId = R.drawable.exit_text_cn;
		if (!mainActivity.isChinese) {
			imgResId = R.drawable.exit_text_en;
		}
		Sprite exitSprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makePNG(imgResId).autoRelease()).autoRelease();
		// Bottom-right: one of its own widths in from the right edge and 45 dp up.
		exitSprite.setPosition(size.width - exitSprite.getWidth(), p2d(45));
		addChild(exitSprite);
		exitBGSprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makePNG(R.drawable.exit_plate).autoRelease()).autoRelease();
		exitBGSprite.setPosition(exitSprite.getPositionX(),
				exitSprite.getPositionY() + exitBGSprite.getHeight() / 2 + p2d(10));
		exitBGSprite.setZOrder(5);
		addChild(exitBGSprite);
		Sprite shadowSprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makePNG(R.drawable.exit_shadow).autoRelease()).autoRelease();
		shadowSprite.setPosition(exitBGSprite.getPositionX() + p2d(5), exitBGSprite.getPositionY() - p2d(8));
		shadowSprite.setZOrder(3);
		addChild(shadowSprite);
		String[] cakeStrings = ZwoptexManager.getFrameNames("cake_img");
		cakeSprite = (Sprite) ZwoptexManager.makeSprite(
				cakeStrings[new Random().nextInt(cakeStrings.length)]).autoRelease();
		cakeSprite.setPosition(exitBGSprite.getPositionX(), exitBGSprite.getPositionY());
		cakeSprite.setRotation(30);
		cakeSprite.setScale(0.6f);
		cakeSprite.setZOrder(99);
		addChild(cakeSprite);

		initCutStreak();
		fingerSprite = (Sprite) Sprite.make(
				(Texture2D) Texture2D.makePNG(R.drawable.finger).autoRelease()).autoRelease();
		fingerSprite.setVisible(false);
		// With the anchor at the bottom-right corner, the position that showCutExit sets is that
		// corner.
		fingerSprite.setAnchor(1f, 0f);
		fingerSprite.setZOrder(200);
		addChild(fingerSprite);
		// Moves 100 dp left and 100 dp down over 0.8 seconds.
		downMoveBy = MoveBy.make(0.8f, p2d(-100), p2d(-100));
	}

	/**
	 * The streak of the weapon now saved in WEAPONTYPE, as StartLayer builds it.
	 */
	private void initCutStreak() {
		// Drops the previous weapon's streak so that only one is drawn.
		removeChild(cutStreak, true);
		cutStreak = (MotionStreak) MotionStreak.make(0.01f, (Texture2D) Texture2D
				.makePNG(weaponRids[mainActivity.sharedPreferences.getInt(Constance.WEAPONTYPE, 0)]).autoRelease(),
				new WYColor4B(255, 255, 255, 255), 2).autoRelease();
		cutStreak.setZOrder(100);
		addChild(cutStreak);
	}

	/**
	 * Puts the markers behind the saved weapon and background (default 0).
	 */
	private void markChoice() {
		// Both saved indexes must be valid for the lists, or get throws; with nothing saved each
		// reads 0, the first item.
		Sprite weapon = weaponList.get(mainActivity.sharedPreferences.getInt(Constance.WEAPONTYPE, 0));
		weaponMarkSprite.setPosition(weapon.getPositionX(), weapon.getPositionY());
		Sprite bj = bjList.get(mainActivity.sharedPreferences.getInt(Constance.BG, 0));
		bjMarkSprite.setPosition(bj.getPositionX(), bj.getPositionY());
	}

	/**
	 * The finger slides toward the exit cake, as StartLayer.showCut does.
	 */
	public void showCutExit() {
		fingerSprite.stopAllActions();
		// Starts 60 dp right of and 40 dp above the plate's centre, so the 100 dp diagonal slide
		// ends 40 dp left of and 60 dp below it.
		fingerSprite.setPosition(exitBGSprite.getPositionX() + p2d(60), exitBGSprite.getPositionY() + p2d(40));
		fingerSprite.setVisible(true);
		// A fresh copy is made after stopAllActions, so a repeated hint restarts from the start
		// point instead of stacking moves.
		MoveBy moveBy = (MoveBy) downMoveBy.copy().autoRelease();
		moveBy.setCallback(new Action.Callback() {

			@Override
			public void onUpdate(int t, float dt) {
			}

			@Override
			public void onStop(int t) {
				// Hides the finger once the slide ends.
				fingerSprite.setVisible(false);
			}

			@Override
			public void onStart(int t) {
			}
		});
		fingerSprite.runAction(moveBy);
	}

	public float p2d(float p) {
		return ResolutionIndependent.resolveDp(p);
	}

	@Override
	public boolean wyTouchesBegan(MotionEvent event) {
		touchPoint = Director.getInstance().convertToGL(event.getX(0), event.getY(0));
		// Resetting the last point to the down point means a stroke that starts on the cake cannot
		// cut it until the stroke has left the cake's box and come back in.
		lasttouchPoint = touchPoint;
		cutStreak.addPoint(touchPoint.x, touchPoint.y, true);
		// Each touch that lands on a weapon saves its index at once and rebuilds the streak; if
		// boxes overlapped, the last match would win.
		for (int i = 0; i < weaponList.size(); i++) {
			if (weaponList.get(i).getBoundingBoxRelativeToParent().containsPoint(touchPoint)) {
				mainActivity.editor.putInt(Constance.WEAPONTYPE, i);
				mainActivity.editor.commit();
				initCutStreak();
			}
		}
		for (int i = 0; i < bjList.size(); i++) {
			if (bjList.get(i).getBoundingBoxRelativeToParent().containsPoint(touchPoint)) {
				mainActivity.editor.putInt(Constance.BG, i);
				mainActivity.editor.commit();
			}
		}
		// Runs on every touch so the markers follow what was just saved; a touch elsewhere leaves
		// them where they were.
		markChoice();
		return true;
	}

	/**
	 * The exit cake is cut as on the start menu: the swipe enters its box from outside and moves
	 * more than 8 dp.
	 */
	@Override
	public boolean wyTouchesMoved(MotionEvent event) {
		touchPoint = Director.getInstance().convertToGL(event.getX(0), event.getY(0));
		cutStreak.addPoint(touchPoint.x, touchPoint.y);
		// All three must hold: the point is inside the cake's box, the previous point was outside
		// it, and the step is longer than 8 dp, so a slow drag onto the cake does not cut it.
		if (!isCut && cakeSprite.getBoundingBoxRelativeToParent().containsPoint(touchPoint)
				&& !cakeSprite.getBoundingBoxRelativeToParent().containsPoint(lasttouchPoint)
				&& WYPoint.distance(lasttouchPoint, touchPoint) > p2d(8)) {
			isCut = true;
			cakeSprite.setVisible(false);
			AudioManager.playEffect(Constance.soundRids[new Random().nextInt(Constance.soundRids.length)]);
			mainActivity.scenceType = 3;
			// Reached through the activity, so the start scene and its layer must already exist
			// when the shop is open.
			mainActivity.startScence.startLayer.changeWeapon();
			Director.getInstance().replaceScene(new LoadingScence(mainActivity));
		}
		// Updated after the check so that the next move is compared with this one.
		lasttouchPoint = touchPoint;
		return true;
	}

	@Override
	public void jDraw() {
	}

	@Override
	public void jOnEnter() {
	}

	@Override
	public void jOnEnterTransitionDidFinish() {
	}

	@Override
	public void jOnExit() {
	}
}
