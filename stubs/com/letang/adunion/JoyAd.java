// Stand-in for the ad SDK (com.letang.adunion), which no registry serves: it reaches no ad network
// and shows no ad; it keeps and logs the ad points asked for.
package com.letang.adunion;

import android.app.Activity;
import android.util.Log;

public class JoyAd {
	private static final String TAG = "JoyAd";
	private static String lastAdPoint;

	public void initAd(Activity activity) {
		Log.d(TAG, "initAd");
	}

	public void showAd(String adPoint) {
		lastAdPoint = adPoint;
		Log.d(TAG, "showAd " + adPoint);
	}

	public void resumeAd(Activity activity) {
		Log.d(TAG, "resumeAd");
	}

	public void destroyAd() {
		Log.d(TAG, "destroyAd");
	}

	public boolean haveSupportAd() {
		return false;
	}

	public int getSwitchTime() {
		return 0;
	}

	public static String getLastAdPoint() {
		return lastAdPoint;
	}
}
