/*
 * Drives full games with touch and back-key events and checks the game layer's state after each
 * step. It covers choosing each mode, scoring single cuts and combos, pause, resume and restart,
 * the photo button and the growing score display. waitForCakes and only pick cakes that a swipe
 * from their left would hit alone, so each cut in these tests scores exactly one piece.
 */
package com.welnevik.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.ixteria.cakenijia.R;
import com.welnevik.scence.GameScence;
import com.welnevik.ui.ShowSprite;
import com.welnevik.vo.PhoneVo;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYPoint;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class GameTest extends GameTestBase {
	/**
	 * Normal cakes (type 0 and up, not cut yet) well inside the window, each the only piece under
	 * the two points of its swipe, waiting for the spawner.
	 */
	private List<Sprite> waitForCakes(GameLayer game, int count) {
		// Up to 4000 frames of 16 ms, about 64 s, for enough pieces to meet every condition at the
		// same moment.
		for (int tries = 0; tries < 4000; tries++) {
			List<Sprite> cakes = new ArrayList<Sprite>();
			for (Sprite cake : game.phonesList) {
				// phonesList can hold null entries, so their positions default to 0 and the null
				// check below rejects them.
				float x = cake == null ? 0 : cake.getPositionX(), y = cake == null ? 0 : cake.getPositionY();
				// x > 150 keeps the swipe's start, 120 px to the left, inside the window; the two
				// only checks keep the swipe's middle point off every piece and leave this cake
				// alone under its centre.
				if (cake != null && ((PhoneVo) cake.getUserData()).type > -1 && ((PhoneVo) cake.getUserData()).hp == 1
						&& y > 100 && x > 150 && x < 650 && only(game, x - 60, y, null) && only(game, x, y, cake)) {
					cakes.add(cake);
				}
			}
			if (cakes.size() >= count) {
				return cakes;
			}
			idle(16);
		}
		throw new AssertionError("no cakes");
	}

	/**
	 * True when no piece other than cake has its box over (x, y); with null it checks that no
	 * piece at all is there.
	 */
	private boolean only(GameLayer game, float x, float y, Sprite cake) {
		for (Sprite other : game.phonesList) {
			if (other != null && other != cake
					&& other.getBoundingBoxRelativeToParent().containsPoint(WYPoint.make(x, y))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Taps a button of a dialog sprite (anchor 0.5), whose children are placed from its corner.
	 */
	private void tapIn(Node dialog, Node button) {
		tap(dialog.getPositionX() - dialog.getWidth() / 2 + button.getPositionX(),
				dialog.getPositionY() - dialog.getHeight() / 2 + button.getPositionY());
	}

	@Test
	public void eachModeReachesTheGameAndExitReturnsToTheMenu() throws Exception {
		// The index of each mode cake in cakesList, paired with the mode number it sets: time 6,
		// level 5, endless 7.
		int[] cakes = { 4, 6, 7 };
		int[] modes = { 6, 5, 7 };
		GameLayer game = startGame(cakes[0]);
		for (int i = 0; i < cakes.length; i++) {
			if (i > 0) {
				StartLayer layer = activity.startScence.startLayer;
				idle(1000);
				// Coming back from a game leaves the menu at level 2, so only the mode cake is cut
				// here, without cutting play first.
				cut(layer.cakesList.get(cakes[i]));
				idle(1600);
				passLoading();
				game = activity.gameScence.gameLayer;
			}
			assertTrue(Director.getInstance().getRunningScene() instanceof GameScence);
			assertEquals(modes[i], activity.mode);
			// Only time mode builds the clock and only level mode builds the life bar.
			assertEquals(modes[i] == 6, game.timer != null);
			assertEquals(modes[i] == 5, game.lifeProgressTimer != null);
			back();
			// Child 1 of the pause dialog is exit, which sets scenceType 5 and leads through the
			// loading screen to the menu.
			tapIn(game.pauseDialogSprite, game.pauseDialogSprite.getChildren().get(1));
			assertEquals(5, activity.scenceType);
			passLoading();
			assertSame(activity.startScence, Director.getInstance().getRunningScene());
			// Level 2 is the state that the next pass of the loop relies on to cut a mode cake
			// directly.
			assertEquals(2, activity.startScence.startLayer.level);
		}
	}

	@Test
	public void aCutCakeRaisesTheScoreAndIsRemoved() throws Exception {
		GameLayer game = startGame(4);
		Sprite cake = waitForCakes(game, 1).get(0);
		cut(cake);
		// A single cake adds between 1 and 10.
		assertTrue("mark " + game.mark, game.mark >= 1 && game.mark <= 10);
		assertNull(cake.getParent());
		assertFalse(game.phonesList.contains(cake));
	}

	@Test
	public void aComboInOneStrokeAddsTenAStepAndTheWeaponBonus() throws Exception {
		launch();
		// Weapon 2 is saved and that first activity is torn down, so the game started next reads
		// the weapon from preferences.
		activity.editor.putInt("WEAPONTYPE", 2).commit();
		controller.pause().stop().destroy();
		GameLayer game = startGame(4);
		List<Sprite> cakes = waitForCakes(game, 2);
		Sprite first = cakes.get(0), second = cakes.get(1);
		touch(MotionEvent.ACTION_DOWN, first.getPositionX() - 120, first.getPositionY());
		touch(MotionEvent.ACTION_MOVE, first.getPositionX() - 60, first.getPositionY());
		touch(MotionEvent.ACTION_MOVE, first.getPositionX(), first.getPositionY());
		int afterFirst = game.mark;
		touch(MotionEvent.ACTION_MOVE, second.getPositionX() - 60, second.getPositionY());
		touch(MotionEvent.ACTION_MOVE, second.getPositionX(), second.getPositionY());
		int added = game.mark - afterFirst;
		// 2 x 10 for the second step, 10 to 59 for weapon 2, then 1 to 10 for the cake.
		assertTrue("added " + added, added >= 31 && added <= 89);
		// cutCount counts the cakes in the current stroke and goes back to 0 when the finger
		// lifts.
		assertEquals(2, game.cutCount);
		boolean hit = false;
		for (Node node : game.getChildren()) {
			// At least one ShowSprite must have been added to the layer by the combo.
			hit |= node instanceof ShowSprite;
		}
		assertTrue(hit);
		touch(MotionEvent.ACTION_UP, second.getPositionX(), second.getPositionY());
		assertEquals(0, game.cutCount);
	}

	@Test
	public void pauseStopsTheClockUntilResumeAndRestartClearsTheScore() throws Exception {
		GameLayer game = startGame(4);
		idle(2100);
		// The tap comes after 2.1 s of play; while the game is paused, 3 s of clock must leave
		// timeinfo unchanged.
		tap(game.pauseButton.getPositionX(), game.pauseButton.getPositionY());
		assertTrue(Director.getInstance().isUIPaused());
		assertTrue(game.pauseDialogSprite.isVisible());
		assertEquals(AudioManager.PAUSED, AudioManager.getBackgroundState());
		int time = game.timeinfo;
		idle(3000);
		assertEquals(time, game.timeinfo);
		// Child 0 of the pause dialog is resume, 1 is exit and 2 is restart, as the taps in these
		// tests use them.
		Node resume = game.pauseDialogSprite.getChildren().get(0);
		tapIn(game.pauseDialogSprite, resume);
		assertFalse(Director.getInstance().isUIPaused());
		assertFalse(game.pauseDialogSprite.isVisible());
		assertEquals(AudioManager.PLAYING, AudioManager.getBackgroundState());
		idle(1100);
		assertTrue(game.timeinfo < time);

		back();
		assertTrue(game.pauseDialogSprite.isVisible());
		// A three-digit score before the restart checks that the display goes back to a single
		// digit.
		game.mark = 250;
		game.showMark();
		tapIn(game.pauseDialogSprite, game.pauseDialogSprite.getChildren().get(2));
		assertEquals(0, game.mark);
		assertEquals(60, game.timeinfo);
		assertEquals(1, game.scoreShowList.size());
		assertFalse(Director.getInstance().isUIPaused());
		// Crumbs cut after the restart lie over the new background.
		cut(waitForCakes(game, 1).get(0));
		assertSame(game.bjSprite, game.getChildren().get(0));
	}

	@Test
	public void photoButtonSavesAScreenshotUnderTheGameFolder() throws Exception {
		GameLayer game = startGame(7);
		tap(game.photoButton.getPositionX(), game.photoButton.getPositionY());
		idle(50);
		// Only the folder is checked, since the file name is the time of the shot.
		assertTrue(Director.getInstance().getScreenshotPath().startsWith("/sdcard/CakeNinja/"));
		assertEquals(activity.getString(R.string.sharetips), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theScoreGainsDigitsOnTheLeftAndRedrawsEachOne() throws Exception {
		GameLayer game = startGame(7);
		Sprite units = game.scoreShowList.get(0);
		float unitsX = units.getPositionX();
		// 95 and then 305 grows the display from one digit to three; the list holds the units
		// first, so 305 reads z5, z0, z3.
		game.mark = 95;
		game.showMark();
		game.mark = 305;
		game.showMark();
		assertEquals(3, game.scoreShowList.size());
		int[] expected = { R.drawable.z5, R.drawable.z0, R.drawable.z3 };
		for (int i = 0; i < 3; i++) {
			assertTrue(isSprite(game.scoreShowList.get(i), expected[i]));
		}
		// Each gained digit moved the others right by its width and took the last one's place.
		assertEquals(unitsX + 2 * units.getWidth(), units.getPositionX(), 0.01f);
		assertEquals(unitsX + units.getWidth(), game.scoreShowList.get(1).getPositionX(), 0.01f);
		assertNotNull(game.scoreShowList.get(2).getParent());
	}
}
