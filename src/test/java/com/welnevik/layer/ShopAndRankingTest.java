/*
 * Checks that shop choices are stored and then used by the menu and the game. Also checks that
 * submitted scores are ranked per mode and shown in columns on the rank screen. Screens are
 * reached by cutting menu cakes by index and passing loading. Results are read from
 * SharedPreferences, from activity fields and from the running scene's layers.
 */
package com.welnevik.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixteria.cakenijia.R;
import com.welnevik.scence.MoreGameScence;
import com.welnevik.scence.ShopScence;
import com.welnevik.util.Constance;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ShopAndRankingTest extends GameTestBase {
	@Test
	public void theShopSavesWeaponAndBackgroundForTheMenuAndTheGame() throws Exception {
		startMenu();
		StartLayer start = activity.startScence.startLayer;
		cut(start.cakesList.get(2));
		idle(1500);
		assertEquals(2, activity.scenceType);
		passLoading();
		assertTrue(Director.getInstance().getRunningScene() instanceof ShopScence);
		ShopLayer shop = ((ShopScence) Director.getInstance().getRunningScene()).shopLayer;

		// Tapping weapon 3 and background 5 must store those indices at once, before any scene
		// change.
		Sprite weapon = shop.weaponList.get(3), bj = shop.bjList.get(5);
		tap(weapon.getPositionX(), weapon.getPositionY());
		tap(bj.getPositionX(), bj.getPositionY());
		assertEquals(3, activity.sharedPreferences.getInt(Constance.WEAPONTYPE, 0));
		assertEquals(5, activity.sharedPreferences.getInt(Constance.BG, 0));

		back();
		boolean fingerShown = false;
		for (Node node : shop.getChildren()) {
			fingerShown |= isSprite(node, R.drawable.finger) && node.isVisible();
		}
		assertTrue(fingerShown);

		// Cutting the shop's cake returns to the same start scene, whose cut streak must now use
		// weapon 3's texture.
		cut(shop.cakeSprite);
		idle(20);
		assertEquals(3, activity.scenceType);
		passLoading();
		assertSame(activity.startScence, Director.getInstance().getRunningScene());
		assertEquals(Constance.weaponRids[3], start.cutStreak.getTexture().getResId());

		idle(500);
		// Cake 1 opens the mode menu and cake 7 there starts a game, whose background index must
		// be the stored 5.
		cut(start.cakesList.get(1));
		idle(1600);
		cut(start.cakesList.get(7));
		idle(1600);
		passLoading();
		assertSame(activity.gameScence, Director.getInstance().getRunningScene());
		assertEquals(5, activity.gameScence.gameLayer.bjIndex);
	}

	/** The scores shown in the column of x, top to bottom, without their rank. */
	private static List<String> column(Node layer, float x) {
		List<String> scores = new ArrayList<String>();
		for (Node node : layer.getChildren()) {
			// Labels within 1 unit of x form the column, in child order. Only the text after the
			// last space is kept, so "1. 300" gives "300", and text without a space stays whole.
			if (node instanceof Label && Math.abs(node.getPositionX() - x) < 1) {
				String text = ((Label) node).getText();
				scores.add(text.substring(text.lastIndexOf(' ') + 1));
			}
		}
		return scores;
	}

	@Test
	public void theRankCakeShowsEachModesScoresAndItsCloseButtonReturns() throws Exception {
		startMenu();
		// Mode 6 gets 120 and 300, and mode 7 gets 50. The left quarter column must list 300 then
		// 120, the middle column none, and the right column 50.
		activity.mode = 6;
		activity.submitScore(120);
		activity.submitScore(300);
		activity.mode = 7;
		activity.submitScore(50);
		cut(activity.startScence.startLayer.cakesList.get(0));
		idle(1500);
		assertTrue(Director.getInstance().getRunningScene() instanceof MoreGameScence);

		Node layer = runningLayer();
		float width = Director.getInstance().getWindowSize().width;
		assertEquals("[300, 120]", column(layer, width / 4).toString());
		assertEquals("[]", column(layer, width / 2).toString());
		assertEquals("[50]", column(layer, width * 3 / 4).toString());

		// The last Button child is taken as the close button; if there is none, close stays null
		// and the tap throws.
		Button close = null;
		for (Node node : layer.getChildren()) {
			if (node instanceof Button) {
				close = (Button) node;
			}
		}
		tap(close.getPositionX(), close.getPositionY());
		idle(100);
		assertSame(activity.startScence, Director.getInstance().getRunningScene());
	}

	@Test
	public void submitScoreKeepsTheFiveBestOfTheModeBestFirst() {
		launch();
		activity.mode = 5;
		// Of seven scores only the best five stay, so 15 and 5 drop out. Mode 5 is stored as
		// comma-joined text under RANK5, and mode 6's key stays unset.
		for (int score : new int[] { 40, 900, 15, 300, 70, 120, 5 }) {
			activity.submitScore(score);
		}
		assertEquals("900,300,120,70,40", activity.sharedPreferences.getString("RANK5", null));
		assertEquals("", activity.sharedPreferences.getString("RANK6", ""));
	}
}
