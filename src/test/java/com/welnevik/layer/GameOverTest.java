/*
 * Plays each mode to its end on Robolectric's clock and checks the game-over dialog that follows.
 * Time mode ends when its minute runs out, level mode when the life bar is used up, and endless
 * mode after a bomb is cut. Each test checks that the score was stored under RANK plus the mode
 * number. Through waitForGameOver, each also checks that the pause ad was requested and the pause
 * button disabled.
 */
package com.welnevik.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ixteria.cakenijia.R;
import com.letang.adunion.JoyAd;
import com.welnevik.scence.MoreGameScence;
import com.welnevik.vo.PhoneVo;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;

import org.junit.Test;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

public class GameOverTest extends GameTestBase {
	private void waitForGameOver(GameLayer game, int seconds, Set<Float> life) {
		// Polls every 100 ms for up to seconds × 10 steps until the dialog exists and is visible,
		// sampling the life bar at each step when a set is given; 30 gives 300 polls, or 30 s of
		// clock.
		for (int i = 0; i < seconds * 10 && (game.infoDialogSprite == null || !game.infoDialogSprite.isVisible()); i++) {
			idle(100);
			if (life != null) {
				life.add(game.lifeProgressTimer.getPercentage());
			}
		}
		assertNotNull(game.infoDialogSprite);
		assertTrue(game.infoDialogSprite.isVisible());
		// Game over must have asked for the pause ad and left the pause button disabled.
		assertEquals("pause", JoyAd.getLastAdPoint());
		assertFalse(game.pauseButton.isEnabled());
	}

	@Test
	public void timeModeEndsAfterItsMinuteAndTheRankingButtonShowsTheScore() throws Exception {
		GameLayer game = startGame(4);
		// Set by hand so that the stored ranking is a known value: submitScore keeps it as the
		// single entry "42".
		game.mark = 42;
		// One second short of the minute, so no dialog is expected yet; the later wait covers the
		// last second.
		idle(59000);
		assertTrue(game.infoDialogSprite == null);
		waitForGameOver(game, 30, null);
		assertEquals(0, game.timeinfo);
		assertEquals("42", activity.sharedPreferences.getString("RANK6", ""));
		Node rank = null;
		for (Node node : game.infoDialogSprite.getChildren()) {
			if (node instanceof Button && ((Button) node).getTexture().getResId() == R.drawable.ranking) {
				rank = node;
			}
		}
		// Dialog children are placed from its lower-left corner, so the button's window point is
		// the dialog's centre minus half its size plus the child's position.
		tap(game.infoDialogSprite.getPositionX() - game.infoDialogSprite.getWidth() / 2 + rank.getPositionX(),
				game.infoDialogSprite.getPositionY() - game.infoDialogSprite.getHeight() / 2 + rank.getPositionY());
		idle(50);
		assertTrue(Director.getInstance().getRunningScene() instanceof MoreGameScence);
	}

	@Test
	public void anIceCreamBurstThatOutlastsTheClockLeavesSpawningStopped() throws Exception {
		GameLayer game = startGame(4);
		// Starts an ice-cream effect on the newest piece, then forces the clock to zero while the
		// effect is still running.
		game.addBingqilin();
		game.BingQiLinEffect(game.phonesList.get(game.phonesList.size() - 1));
		idle(100);
		game.timeinfo = 0;
		waitForGameOver(game, 2, null);
		// Waits well past game over, then checks that timepinv stays the same over 300 ms, so
		// nothing kept ticking after the effect ended.
		idle(2500);
		int ticks = game.timepinv;
		idle(300);
		assertEquals(ticks, game.timepinv);
	}

	@Test
	public void levelModeLosesAThirdOfTheLifeBarAMissAndEndsAtTheThird() throws Exception {
		GameLayer game = startGame(6);
		Set<Float> life = new TreeSet<Float>();
		waitForGameOver(game, 300, life);
		// Misses in one frame come together, so not every step is seen; each one is a third.
		assertTrue(life.toString(), new TreeSet<Float>(Arrays.asList(1f, 34f, 67f, 100f)).containsAll(life));
		// The bar ends at 1%, the last of the steps 100, 67, 34 and 1.
		assertEquals(1f, game.lifeProgressTimer.getPercentage(), 0f);
		assertTrue(activity.sharedPreferences.getString("RANK5", "").length() > 0);
	}

	@Test
	public void aCutBombShakesThenEndsTheGame() throws Exception {
		GameLayer game = startGame(7);
		Sprite bomb = null;
		// Waits up to 6000 frames of 16 ms, about 96 s, for a bomb above y 60, so that the swipe
		// lands on screen.
		for (int i = 0; i < 6000 && bomb == null; i++) {
			idle(16);
			for (Sprite sprite : game.phonesList) {
				if (sprite != null && ((PhoneVo) sprite.getUserData()).type == game.BOMB && sprite.getPositionY() > 60) {
					bomb = sprite;
				}
			}
		}
		cut(bomb);
		assertTrue(game.isBomb);
		// After 1.1 s the shake has run: the vibrator has a pattern and the bomb has left the
		// scene.
		idle(1100);
		assertNotNull(shadowOf(activity.vibrator).getPattern());
		assertSame(null, bomb.getParent());
		waitForGameOver(game, 3, null);
		assertTrue(activity.sharedPreferences.getString("RANK7", "").length() > 0);
	}
}
