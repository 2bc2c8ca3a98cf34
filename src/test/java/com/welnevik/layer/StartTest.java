/*
 * Checks the loading screen in three cases. The bar must fill before the start menu shows. Back on
 * the first loading screen must empty the Director and free the atlas frames. A loading that never
 * ends must show a close button. The layer is read from the running scene and kept across waits.
 */
package com.welnevik.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.welnevik.scence.LoadingScence;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.utils.ZwoptexManager;

import org.junit.Test;

public class StartTest extends GameTestBase {
	@Test
	public void loadingFillsTheBarThenATapOpensTheStartMenu() throws Exception {
		launch();
		idle(20);
		LoadingLayer loading = (LoadingLayer) runningLayer();
		passLoading();
		// Full means exactly 100, with no tolerance.
		assertEquals(100f, loading.loadpreSpriteProgressTimer.getPercentage(), 0f);
		assertSame(activity.startScence, Director.getInstance().getRunningScene());
	}

	@Test
	public void backOnTheFirstLoadingScreenPopsItAndFreesTheAtlases() throws Exception {
		launch();
		idle(20);
		final LoadingLayer loading = (LoadingLayer) runningLayer();
		// Back is pressed only after isShow turns true. Afterwards no scene runs, and an atlas
		// frame name makes no sprite.
		waitFor(() -> loading.isShow);
		back();
		idle(50);
		assertNull(Director.getInstance().getRunningScene());
		assertNull(ZwoptexManager.makeSprite("DessertNinja_NeapolitanCake_001.png"));
	}

	@Test
	public void aLoadingThatNeverEndsShowsTheCloseButtonAfter15sWhichFinishes() throws Exception {
		startMenu();
		activity.scenceType = 1;
		Director.getInstance().pushScene(new LoadingScence(activity));
		// The waits of 14900 and then 200, 15100 in all, fall on either side of the 15 s point.
		idle(14900);
		LoadingLayer loading = (LoadingLayer) runningLayer();
		assertFalse(loading.closeButton.isVisible());
		idle(200);
		assertTrue(loading.closeButton.isVisible());
		tap(loading.closeButton.getPositionX(), loading.closeButton.getPositionY());
		assertTrue(activity.isFinishing());
	}
}
