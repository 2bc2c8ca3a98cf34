// Stand-in for the WiEngine 2D engine: a texture is its resource id and the image's real pixel
// size; nothing is uploaded to a GPU.
package com.wiyun.engine.opengl;

import com.wiyun.engine.BaseWYObject;

public class Texture2D extends BaseWYObject {
	private final int resId;
	private final int width;
	private final int height;

	Texture2D(int resId, int width, int height) {
		this.resId = resId;
		this.width = width;
		this.height = height;
	}

	public static Texture2D makePNG(int resId) {
		return TextureManager.getInstance().texture(resId);
	}

	public static Texture2D makeJPG(int resId) {
		return TextureManager.getInstance().texture(resId);
	}

	public void loadTexture() {
	}

	public int getResId() {
		return resId;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
