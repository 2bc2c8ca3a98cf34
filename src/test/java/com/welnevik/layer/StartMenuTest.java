/*
 * Checks how the start menu reacts to cuts and taps on its cakes. After each wait it reads
 * StartLayer's fields: level, cakesList, cutStreak and sprite positions.
 */
package com.welnevik.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixteria.cakenijia.R;
import com.wiyun.engine.nodes.Node;

import org.junit.Test;

public class StartMenuTest extends GameTestBase {
	/**
	 * Fails the test when no child uses the finger image.
	 */
	private Node finger(StartLayer layer) {
		for (Node node : layer.getChildren()) {
			if (isSprite(node, R.drawable.finger)) {
				return node;
			}
		}
		throw new AssertionError("no finger");
	}

	@Test
	public void cuttingPlayOpensTheModeMenuAndCuttingBackReturns() throws Exception {
		startMenu();
		StartLayer layer = activity.startScence.startLayer;
		cut(layer.cakesList.get(1));
		// One cut must leave exactly three points in the streak.
		assertEquals(3, layer.cutStreak.getPoints().size());
		idle(1600);
		assertEquals(2, layer.level);
		// At level 2, cake 4 must sit level with the time background, within 0.01.
		assertEquals(layer.timeBGSprite.getPositionY(), layer.cakesList.get(4).getPositionY(), 0.01f);
		cut(layer.cakesList.get(5));
		idle(1600);
		assertEquals(1, layer.level);
	}

	@Test
	public void twoTapsOnACakeAndBackShowTheFinger() throws Exception {
		startMenu();
		StartLayer layer = activity.startScence.startLayer;
		Node finger = finger(layer);
		Node cake = layer.cakesList.get(2);
		idle(500);
		tap(cake.getPositionX(), cake.getPositionY());
		assertTrue(!finger.isVisible());
		tap(cake.getPositionX(), cake.getPositionY());
		assertTrue(finger.isVisible());
		idle(1000);
		assertTrue(!finger.isVisible());
		back();
		assertTrue(finger.isVisible());
		// After back, the finger must sit 60 to the right of the exit background.
		assertEquals(layer.exitBGSprite.getPositionX() + 60, finger.getPositionX(), 0.01f);
	}
}
