package com.welnevik.layer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.ixteria.cakenijia.MainActivity;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Starts MainActivity as Android does, on an 800x480 landscape display, and drives it with the
 * looper's clock, touches on the engine view and the back key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public abstract class GameTestBase {
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	protected void launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void finish() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	protected static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300 && !condition.call(); i++) {
			Thread.sleep(10);
			idle(50);
		}
		assertTrue(condition.call());
	}

	protected static Node runningLayer() {
		return Director.getInstance().getRunningScene().getChildren().get(0);
	}

	/**
	 * The loading screen (scenceType as set) fills its bar; a tap opens what it loaded.
	 */
	protected void passLoading() throws Exception {
		idle(20);
		final LoadingLayer loading = (LoadingLayer) runningLayer();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return loading.isShow;
			}
		});
		tap(400, 240);
		idle(100);
	}

	protected void startMenu() throws Exception {
		launch();
		passLoading();
		idle(1000);
	}

	/**
	 * From the start menu, cuts play, then the mode cake at that index of StartLayer.cakesList (4
	 * time, 6 level, 7 endless), and passes the loading screen into the game.
	 */
	protected GameLayer startGame(int modeCake) throws Exception {
		startMenu();
		StartLayer layer = activity.startScence.startLayer;
		cut(layer.cakesList.get(1));
		idle(1600);
		cut(layer.cakesList.get(modeCake));
		idle(1600);
		passLoading();
		return activity.gameScence.gameLayer;
	}

	protected void touch(int action, float x, float glY) {
		View view = activity.getWindow().getDecorView().findViewById(android.R.id.content);
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, 480 - glY, 0);
		((android.view.ViewGroup) view).getChildAt(0).dispatchTouchEvent(event);
		event.recycle();
	}

	protected void tap(float x, float glY) {
		touch(MotionEvent.ACTION_DOWN, x, glY);
		touch(MotionEvent.ACTION_UP, x, glY);
	}

	/**
	 * A cut: down left of the node, then a move into its centre.
	 */
	protected void cut(Node node) {
		float x = node.getPositionX(), y = node.getPositionY();
		touch(MotionEvent.ACTION_DOWN, x - 120, y);
		touch(MotionEvent.ACTION_MOVE, x - 60, y);
		touch(MotionEvent.ACTION_MOVE, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	protected void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	protected static boolean isSprite(Node node, int resId) {
		return node instanceof Sprite && ((Sprite) node).getTexture().getResId() == resId;
	}
}
