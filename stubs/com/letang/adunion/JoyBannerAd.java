// Stand-in for the ad SDK (com.letang.adunion), which no registry serves: it shows no banner; it
// keeps and logs where the banner was asked for and whether it shows.
package com.letang.adunion;

import android.app.Activity;
import android.util.Log;

public class JoyBannerAd {
	private static final String TAG = "JoyBannerAd";
	private static JoyBannerAdPosition position;
	private static boolean shown;

	public void initBannerAd(Activity activity, JoyBannerAdPosition pos) {
		position = pos;
		Log.d(TAG, "initBannerAd " + pos);
	}

	public void showBannerAd() {
		shown = true;
		Log.d(TAG, "showBannerAd");
	}

	public void closeBannerAd() {
		shown = false;
		Log.d(TAG, "closeBannerAd");
	}

	public void destroyBannerAd() {
		shown = false;
		Log.d(TAG, "destroyBannerAd");
	}

	public static JoyBannerAdPosition getPosition() {
		return position;
	}

	public static boolean isShown() {
		return shown;
	}
}
