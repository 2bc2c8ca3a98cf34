// Stand-in for the WiEngine 2D engine: plays nothing; it keeps the background music's state and
// the effects asked for.
package com.wiyun.engine.sound;

import java.util.HashSet;
import java.util.Set;

public class AudioManager {
	public static final int STOPPED = 0;
	public static final int PLAYING = 1;
	public static final int PAUSED = 2;

	private static final Set<Integer> preloaded = new HashSet<Integer>();
	private static int backgroundState = STOPPED;
	private static int lastEffect;

	public static synchronized void preloadEffect(int resId, int format) {
		preloaded.add(resId);
	}

	public static synchronized void playEffect(int resId) {
		lastEffect = resId;
	}

	public static synchronized void removeAllEffects() {
		preloaded.clear();
	}

	public static synchronized void playBackgroundMusic(int resId, int format, int loops) {
		// The resource, format and loop count are ignored, and only the state changes, while the
		// engine plays that track the given number of times.
		backgroundState = PLAYING;
	}

	public static synchronized void stopBackgroundMusic() {
		backgroundState = STOPPED;
	}

	public static synchronized void pauseBackgroundMusic() {
		if (backgroundState == PLAYING) {
			backgroundState = PAUSED;
		}
	}

	public static synchronized void resumeBackgroundMusic() {
		if (backgroundState == PAUSED) {
			backgroundState = PLAYING;
		}
	}

	public static synchronized int getBackgroundState() {
		return backgroundState;
	}

	public static synchronized int getLastEffect() {
		return lastEffect;
	}
}
