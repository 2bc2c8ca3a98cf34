// Stand-in for the WiEngine 2D engine: a button calls its selector, a method named on its target,
// when a touch that began on it ends on it.
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;

public class Button extends Node {
	private Texture2D texture;
	private final Object target;
	private final String selector;

	private Button(Object target, String selector) {
		this.target = target;
		this.selector = selector;
	}

	public static Button make(int normalResId, int selectedResId, Object target, String selector) {
		Button button = new Button(target, selector);
		button.setTexture(Texture2D.makePNG(normalResId), Texture2D.makePNG(selectedResId), null, null);
		return button;
	}

	public void setTexture(Texture2D normal, Texture2D selected, Texture2D disabled, Texture2D focused) {
		texture = normal;
		setContentSize(normal.getWidth(), normal.getHeight());
	}

	public Texture2D getTexture() {
		return texture;
	}

	public void setClickScale(float scale) {
	}

	void click() {
		try {
			target.getClass().getMethod(selector).invoke(target);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
		}
	}
}
