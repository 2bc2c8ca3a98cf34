/*
 * Presses the start menu's buttons and cakes and checks what each does on Android: the about
 * dialog, the share screenshot and toast, the ad points and banner, the rate link, the exit
 * confirmation and the photo scene. A button is found either by a StartLayer field or by its
 * normal image, and pressed by a tap at its position. Results come from Robolectric shadows and
 * from static state in the Director and the ad classes.
 */
package com.welnevik.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.ixteria.cakenijia.R;
import com.letang.adunion.JoyAd;
import com.letang.adunion.JoyBannerAd;
import com.letang.adunion.JoyBannerAdPosition;
import com.welnevik.scence.MakePhotoScence;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.sound.AudioManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MenuButtonsTest extends GameTestBase {
	private StartLayer menu() throws Exception {
		startMenu();
		idle(500);
		return activity.startScence.startLayer;
	}

	/**
	 * Matches the normal image, which is the first id given to Button.make. A missing button fails
	 * the test with its id instead of returning null.
	 */
	private static Button button(Node layer, int resId) {
		for (Node node : layer.getChildren()) {
			if (node instanceof Button && ((Button) node).getTexture().getResId() == resId) {
				return (Button) node;
			}
		}
		throw new AssertionError("no button " + resId);
	}

	/**
	 * Button.click is package-private to the engine's nodes package, so a press goes through a tap
	 * at the node's position, followed by a 100 wait.
	 */
	private void press(Node button) {
		tap(button.getPositionX(), button.getPositionY());
		idle(100);
	}

	@Test
	public void aboutShowsTheAboutTextAndShareTakesAScreenshot() throws Exception {
		StartLayer layer = menu();
		press(layer.aboutButton);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(about.isShowing());
		assertEquals(activity.getString(R.string.aboutContent), shadowOf(about).getMessage().toString());
		about.dismiss();

		// The path outlives a test, so it must change here.
		String before = Director.getInstance().getScreenshotPath();
		press(layer.shareButton);
		String path = Director.getInstance().getScreenshotPath();
		assertNotEquals(before, path);
		// The share screenshot must go under /sdcard/; the photo test checks a deeper folder.
		assertTrue(path.startsWith("/sdcard/"));
		assertEquals(activity.getString(R.string.sharetips), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theMenuShowsItsAdsAndGiftAndRateButtonsWork() throws Exception {
		StartLayer layer = menu();
		assertEquals("menu", JoyAd.getLastAdPoint());
		// The last ad point outlives a test; the log is this test's own.
		boolean askedMenu = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JoyAd")) {
			askedMenu |= item.msg.equals("showAd menu");
		}
		assertTrue(askedMenu);
		// initBannerAd stores the position and showBannerAd sets the flag, so the menu must have
		// called both.
		assertTrue(JoyBannerAd.isShown());
		assertSame(JoyBannerAdPosition.POS_LEFT_TOP, JoyBannerAd.getPosition());

		press(button(layer, R.drawable.gift));
		assertEquals("gift", JoyAd.getLastAdPoint());

		press(button(layer, R.drawable.rate));
		// getNextStartedActivity gives null if rate started nothing, and this test then fails at
		// getAction.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.ixteria.cakenijia", intent.getDataString());
	}

	@Test
	public void theExitCakeAsksFirstAndOnlySureFinishes() throws Exception {
		StartLayer layer = menu();
		// Cutting the cake at index 3 must bring up a confirmation dialog after 1100. Its negative
		// button closes the dialog and keeps the activity alive.
		cut(layer.cakesList.get(3));
		idle(1100);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(100);
		assertFalse(ask.isShowing());
		assertFalse(activity.isFinishing());

		idle(500);
		cut(layer.cakesList.get(3));
		idle(1100);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		// The second cut must bring a new dialog, not the dismissed one again, and only its
		// positive button finishes the activity.
		assertNotSame(ask, again);
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void thePhotoScreenSavesAScreenshotAndItsCloseButtonReturns() throws Exception {
		menu();
		String before = Director.getInstance().getScreenshotPath();
		// The photo scene is pushed directly. Pushing it alone must take a new screenshot, play
		// the camera click and show the share tip.
		MakePhotoScence photo = new MakePhotoScence(activity);
		Director.getInstance().pushScene(photo);
		idle(100);
		assertSame(photo, Director.getInstance().getRunningScene());
		assertNotEquals(before, Director.getInstance().getScreenshotPath());
		assertEquals(R.raw.camera_click, AudioManager.getLastEffect());
		assertTrue(Director.getInstance().getScreenshotPath().startsWith("/sdcard/CakeNinja/"));
		assertEquals(activity.getString(R.string.sharetips), ShadowToast.getTextOfLatestToast());

		press(button(photo.makephotoLayer, R.drawable.level_close));
		assertSame(activity.startScence, Director.getInstance().getRunningScene());
	}
}
