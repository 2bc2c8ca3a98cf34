// Stand-in for the WiEngine 2D engine: the timers stepped with each frame.
package com.wiyun.engine.nodes;

import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;
import java.util.List;

public class Scheduler {
	private static final Scheduler INSTANCE = new Scheduler();
	private final List<Timer> timers = new ArrayList<Timer>();

	public static Scheduler getInstance() {
		return INSTANCE;
	}

	public void schedule(Timer timer) {
		synchronized (Director.LOCK) {
			if (!timers.contains(timer)) {
				timer.reset();
				timers.add(timer);
			}
		}
	}

	public void unschedule(Timer timer) {
		synchronized (Director.LOCK) {
			timers.remove(timer);
		}
	}

	void unscheduleSelector(TargetSelector selector) {
		synchronized (Director.LOCK) {
			for (Timer timer : new ArrayList<Timer>(timers)) {
				if (timer.selector == selector) {
					timers.remove(timer);
				}
			}
		}
	}

	void unscheduleAll() {
		timers.clear();
	}

	void step(float dt) {
		for (Timer timer : new ArrayList<Timer>(timers)) {
			if (timers.contains(timer)) {
				timer.step(dt);
			}
		}
	}
}
