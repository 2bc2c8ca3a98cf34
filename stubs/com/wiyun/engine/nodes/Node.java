// Stand-in for the WiEngine 2D engine: a node of the scene tree. Nothing is drawn; position,
// anchor, size, scale, rotation, z order, visibility, alpha, velocity and acceleration are kept
// and moved as the engine would.
package com.wiyun.engine.nodes;

import com.wiyun.engine.BaseWYObject;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;
import java.util.List;

public class Node extends BaseWYObject {
	private Node parent;
	final List<Node> children = new ArrayList<Node>();
	private final List<Action> actions = new ArrayList<Action>();
	private float x, y;
	private float anchorX = 0.5f, anchorY = 0.5f;
	private float width, height;
	private float scaleX = 1, scaleY = 1;
	private float rotation;
	private int zOrder;
	private boolean visible = true;
	private int alpha = 255;
	private Object userData;
	private boolean enabled = true;
	private float velocityX, velocityY, accelerationY;
	private boolean running;
	private boolean actionsPaused;
	private INodeVirtualMethods virtualMethods;

	public void setJavaVirtualMethods(INodeVirtualMethods methods) {
		virtualMethods = methods;
	}

	public void addChild(Node child) {
		synchronized (Director.LOCK) {
			child.parent = this;
			insert(child);
			if (running) {
				child.onEnter();
				child.onEnterTransitionDidFinish();
			}
		}
	}

	private void insert(Node child) {
		int i = children.size();
		while (i > 0 && children.get(i - 1).zOrder > child.zOrder) {
			i--;
		}
		children.add(i, child);
	}

	public void removeChild(Node child, boolean cleanup) {
		synchronized (Director.LOCK) {
			if (child == null || !children.remove(child)) {
				return;
			}
			if (child.running) {
				child.onExit();
			}
			if (cleanup) {
				child.cleanup();
			}
			child.parent = null;
		}
	}

	public Node getParent() {
		return parent;
	}

	public List<Node> getChildren() {
		synchronized (Director.LOCK) {
			return new ArrayList<Node>(children);
		}
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getPositionX() {
		return x;
	}

	public float getPositionY() {
		return y;
	}

	public void setAnchor(float x, float y) {
		anchorX = x;
		anchorY = y;
	}

	public void setAnchorY(float y) {
		anchorY = y;
	}

	public void setContentSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void setScale(float scale) {
		scaleX = scale;
		scaleY = scale;
	}

	public float getScale() {
		return scaleX;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public float getRotation() {
		return rotation;
	}

	public void setZOrder(int z) {
		synchronized (Director.LOCK) {
			zOrder = z;
			if (parent != null && parent.children.remove(this)) {
				parent.insert(this);
			}
		}
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setUserData(Object data) {
		userData = data;
	}

	public Object getUserData() {
		return userData;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setVelocity(float vx, float vy) {
		velocityX = vx;
		velocityY = vy;
	}

	public void setAccelerationY(float ay) {
		accelerationY = ay;
	}

	/**
	 * The box from position, anchor, size and scale, in the parent's coordinates.
	 */
	public WYRect getBoundingBoxRelativeToParent() {
		return WYRect.make(x - anchorX * width * scaleX, y - anchorY * height * scaleY, width * scaleX,
				height * scaleY);
	}

	WYRect getBoundingBoxInWorld() {
		// Rotation is left out of this box and of each parent's step below, unlike the engine,
		// whose node-to-world transform includes rotation.
		WYRect r = getBoundingBoxRelativeToParent();
		for (Node p = parent; p != null; p = p.parent) {
			WYRect box = p.getBoundingBoxRelativeToParent();
			r = WYRect.make(box.origin.x + r.origin.x * p.scaleX, box.origin.y + r.origin.y * p.scaleY,
					r.size.width * p.scaleX, r.size.height * p.scaleY);
		}
		return r;
	}

	public void runAction(Action action) {
		synchronized (Director.LOCK) {
			actions.remove(action);
			actions.add(action);
			action.start(this);
		}
	}

	public void stopAllActions() {
		synchronized (Director.LOCK) {
			List<Action> stopped = new ArrayList<Action>(actions);
			actions.clear();
			for (Action action : stopped) {
				action.stop();
			}
		}
	}

	public void pauseAllActions() {
		actionsPaused = true;
	}

	public void resumeAllActions() {
		actionsPaused = false;
	}

	public void unschedule(TargetSelector selector) {
		Scheduler.getInstance().unscheduleSelector(selector);
	}

	void step(float dt) {
		if (!actionsPaused) {
			for (Action action : new ArrayList<Action>(actions)) {
				if (action.getTarget() == this && actions.contains(action)) {
					action.step(dt);
					if (action.isDone() && actions.remove(action)) {
						action.stop();
					}
				}
			}
		}
		velocityY += accelerationY * dt;
		x += velocityX * dt;
		y += velocityY * dt;
	}

	void onEnter() {
		running = true;
		if (virtualMethods != null) {
			virtualMethods.jOnEnter();
		}
		for (Node child : getChildren()) {
			child.onEnter();
		}
	}

	void onEnterTransitionDidFinish() {
		if (virtualMethods != null) {
			virtualMethods.jOnEnterTransitionDidFinish();
		}
		for (Node child : getChildren()) {
			child.onEnterTransitionDidFinish();
		}
	}

	void onExit() {
		running = false;
		if (virtualMethods != null) {
			virtualMethods.jOnExit();
		}
		for (Node child : getChildren()) {
			child.onExit();
		}
	}

	private void cleanup() {
		stopAllActions();
		for (Node child : getChildren()) {
			child.cleanup();
		}
	}
}
