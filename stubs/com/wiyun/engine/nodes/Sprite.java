// Stand-in for the WiEngine 2D engine: a sprite takes its texture's (or frame's) size; with auto
// fit it keeps the content size it is given.
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

public class Sprite extends Node {
	private Texture2D texture;
	private boolean autoFit;

	public static Sprite make(Texture2D texture) {
		Sprite sprite = new Sprite();
		sprite.setTexture(texture);
		return sprite;
	}

	public static Sprite make(Texture2D texture, WYRect frame) {
		Sprite sprite = new Sprite();
		sprite.texture = texture;
		sprite.setContentSize(frame.size.width, frame.size.height);
		return sprite;
	}

	public void setTexture(Texture2D texture) {
		this.texture = texture;
		if (!autoFit) {
			setContentSize(texture.getWidth(), texture.getHeight());
		}
	}

	public Texture2D getTexture() {
		return texture;
	}

	public void setAutoFit(boolean autoFit) {
		this.autoFit = autoFit;
	}
}
