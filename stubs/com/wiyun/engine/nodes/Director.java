// Stand-in for the WiEngine 2D engine: the Director keeps the scene stack and steps frames on the
// main looper, about 60 a second (actions, timers, movement); touches and the back key go to the
// running scene. Nothing is drawn, so a screenshot only keeps its path.
package com.wiyun.engine.nodes;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;

import java.util.ArrayList;
import java.util.List;

public class Director {
	static final Object LOCK = new Object();
	private static final long FRAME_MS = 16;
	private static final Director INSTANCE = new Director();

	private Context context;
	private Handler handler;
	private final List<Scene> scenes = new ArrayList<Scene>();
	private Scene runningScene;
	private boolean ticking;
	private boolean uiPaused;
	private long lastFrame;
	private Button touchedButton;
	private String screenshotPath;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			if (ticking) {
				step();
				handler.postDelayed(this, FRAME_MS);
			}
		}
	};

	public static Director getInstance() {
		return INSTANCE;
	}

	/**
	 * Called by the engine view that shows the scenes.
	 */
	public void attach(Context context) {
		this.context = context;
		handler = new Handler(Looper.getMainLooper());
	}

	public Context getContext() {
		return context;
	}

	public WYSize getWindowSize() {
		// The display's full pixel size is used here, while the engine reports the size of its GL
		// surface, which can be smaller when system bars take space.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return WYSize.make(metrics.widthPixels, metrics.heightPixels);
	}

	public WYPoint convertToGL(float x, float y) {
		return WYPoint.make(x, getWindowSize().height - y);
	}

	public void runWithScene(Scene scene) {
		synchronized (LOCK) {
			scenes.clear();
			scenes.add(scene);
		}
		resume();
	}

	public void pushScene(Scene scene) {
		synchronized (LOCK) {
			scenes.add(scene);
		}
	}

	public void popScene() {
		synchronized (LOCK) {
			if (!scenes.isEmpty()) {
				scenes.remove(scenes.size() - 1);
			}
		}
	}

	public void replaceScene(Scene scene) {
		synchronized (LOCK) {
			if (!scenes.isEmpty()) {
				scenes.remove(scenes.size() - 1);
			}
			scenes.add(scene);
		}
	}

	public Scene getRunningScene() {
		synchronized (LOCK) {
			return runningScene;
		}
	}

	public void pause() {
		ticking = false;
		if (handler != null) {
			handler.removeCallbacks(frame);
		}
	}

	public void resume() {
		if (!ticking && handler != null) {
			ticking = true;
			lastFrame = SystemClock.uptimeMillis();
			handler.post(frame);
		}
	}

	/**
	 * Stops the frames and leaves the running scene; the next runWithScene starts afresh.
	 */
	public void end() {
		pause();
		synchronized (LOCK) {
			Scene scene = runningScene;
			runningScene = null;
			scenes.clear();
			touchedButton = null;
			uiPaused = false;
			Scheduler.getInstance().unscheduleAll();
			if (scene != null) {
				scene.onExit();
			}
		}
	}

	public void pauseUI() {
		uiPaused = true;
	}

	public void resumeUI() {
		uiPaused = false;
	}

	public boolean isUIPaused() {
		return uiPaused;
	}

	public void runOnGLThread(final Runnable runnable) {
		// This runs on the main looper under the shared lock, unlike the engine, which queues the
		// runnable for its own GL render thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (LOCK) {
					runnable.run();
				}
			}
		});
	}

	public void runThread(Runnable runnable) {
		new Thread(runnable).start();
	}

	public boolean isExtensionSupported(String name) {
		// This is always true here, whatever the name, while the engine checks the name against
		// the extensions the GL driver reports.
		return true;
	}

	public void makeScreenshot(String path) {
		screenshotPath = path;
	}

	public String getScreenshotPath() {
		return screenshotPath;
	}

	void step() {
		synchronized (LOCK) {
			long now = SystemClock.uptimeMillis();
			float dt = (now - lastFrame) / 1000f;
			lastFrame = now;
			Scene top = scenes.isEmpty() ? null : scenes.get(scenes.size() - 1);
			if (top != runningScene) {
				Scene old = runningScene;
				runningScene = top;
				touchedButton = null;
				if (old != null) {
					old.onExit();
				}
				if (top != null) {
					top.onEnter();
					top.onEnterTransitionDidFinish();
				}
			}
			if (runningScene == null || uiPaused) {
				return;
			}
			Scheduler.getInstance().step(dt);
			List<Node> nodes = new ArrayList<Node>();
			collect(runningScene, nodes);
			for (Node node : nodes) {
				node.step(dt);
			}
		}
	}

	private static void collect(Node node, List<Node> out) {
		out.add(node);
		for (Node child : node.children) {
			collect(child, out);
		}
	}

	/**
	 * A touch goes to the topmost visible, enabled button under it, else to the touch-enabled
	 * layers, topmost first, until one takes it.
	 */
	public void dispatchTouch(MotionEvent event) {
		synchronized (LOCK) {
			if (runningScene == null) {
				return;
			}
			WYPoint point = convertToGL(event.getX(), event.getY());
			int action = event.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				touchedButton = buttonAt(runningScene, point);
			}
			if (touchedButton != null) {
				if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					Button button = touchedButton;
					touchedButton = null;
					if (action == MotionEvent.ACTION_UP && hits(button, point)) {
						button.click();
					}
				}
				return;
			}
			List<Node> nodes = new ArrayList<Node>();
			collect(runningScene, nodes);
			for (int i = nodes.size() - 1; i >= 0; i--) {
				if (nodes.get(i) instanceof Layer && ((Layer) nodes.get(i)).isTouchEnabled()) {
					Layer layer = (Layer) nodes.get(i);
					boolean taken;
					if (action == MotionEvent.ACTION_DOWN) {
						taken = layer.wyTouchesBegan(event);
					} else if (action == MotionEvent.ACTION_MOVE) {
						taken = layer.wyTouchesMoved(event);
					} else {
						taken = layer.wyTouchesEnded(event);
					}
					if (taken) {
						return;
					}
				}
			}
		}
	}

	private static boolean hits(Button button, WYPoint point) {
		return button.isVisible() && button.isEnabled() && button.getBoundingBoxInWorld().containsPoint(point);
	}

	private static Button buttonAt(Node node, WYPoint point) {
		if (!node.isVisible()) {
			return null;
		}
		for (int i = node.children.size() - 1; i >= 0; i--) {
			Button button = buttonAt(node.children.get(i), point);
			if (button != null) {
				return button;
			}
		}
		if (node instanceof Button && hits((Button) node, point)) {
			return (Button) node;
		}
		return null;
	}

	/**
	 * The back key; true when the running scene handled it.
	 */
	public boolean dispatchBack() {
		synchronized (LOCK) {
			return runningScene != null && runningScene.onBackButton();
		}
	}
}
