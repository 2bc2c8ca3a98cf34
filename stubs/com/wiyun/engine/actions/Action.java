// Stand-in for the WiEngine 2D engine: an action run on a node, stepped by the Director's frames.
// Its callback gets an int that from(int) turns back into the action while it runs.
package com.wiyun.engine.actions;

import com.wiyun.engine.BaseWYObject;
import com.wiyun.engine.nodes.Node;

import java.util.HashMap;
import java.util.Map;

public abstract class Action extends BaseWYObject {
	public interface Callback {
		void onStart(int actionPointer);

		void onStop(int actionPointer);

		void onUpdate(int actionPointer, float t);
	}

	private static final Map<Integer, Action> running = new HashMap<Integer, Action>();
	private static int nextPointer = 1;

	private final int pointer;
	private Callback callback;
	private Node target;
	private boolean started;

	protected Action() {
		synchronized (running) {
			pointer = nextPointer++;
		}
	}

	public static Action from(int pointer) {
		synchronized (running) {
			return running.get(pointer);
		}
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public Node getTarget() {
		return target;
	}

	public abstract Action copy();

	public Action reverse() {
		return copy();
	}

	public void start(Node target) {
		this.target = target;
		started = true;
		synchronized (running) {
			running.put(pointer, this);
		}
		begin();
		if (callback != null) {
			callback.onStart(pointer);
		}
	}

	/**
	 * Reads the target's state when the action starts.
	 */
	protected void begin() {
	}

	public abstract void step(float dt);

	public abstract boolean isDone();

	protected void updated(float t) {
		if (callback != null) {
			callback.onUpdate(pointer, t);
		}
	}

	public void stop() {
		if (!started) {
			return;
		}
		started = false;
		end();
		if (callback != null) {
			callback.onStop(pointer);
		}
		synchronized (running) {
			running.remove(pointer);
		}
	}

	/**
	 * Stops what the action runs inside it.
	 */
	protected void end() {
	}
}
