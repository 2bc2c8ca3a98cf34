package com.welnevik.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.wiyun.engine.nodes.Director;

import org.junit.Test;

public class StartTest extends GameTestBase {
	@Test
	public void loadingFillsTheBarThenATapOpensTheStartMenu() throws Exception {
		launch();
		idle(20);
		LoadingLayer loading = (LoadingLayer) runningLayer();
		passLoading();
		assertEquals(100f, loading.loadpreSpriteProgressTimer.getPercentage(), 0f);
		assertSame(activity.startScence, Director.getInstance().getRunningScene());
	}
}
