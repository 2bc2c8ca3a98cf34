// Stand-in for the WiEngine 2D engine: caches each texture by resource id, reading the image's
// pixel size once.
package com.wiyun.engine.opengl;

import android.graphics.BitmapFactory;

import com.wiyun.engine.BaseWYObject;
import com.wiyun.engine.nodes.Director;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class TextureManager extends BaseWYObject {
	private static final TextureManager INSTANCE = new TextureManager();
	private final Map<Integer, Texture2D> textures = new HashMap<Integer, Texture2D>();

	public static TextureManager getInstance() {
		return INSTANCE;
	}

	synchronized Texture2D texture(int resId) {
		Texture2D texture = textures.get(resId);
		if (texture == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Only the image bounds are decoded, so no pixels are held, while the engine loads the
			// whole image into a GL texture.
			options.inJustDecodeBounds = true;
			try (InputStream in = Director.getInstance().getContext().getResources().openRawResource(resId)) {
				BitmapFactory.decodeStream(in, null, options);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			texture = new Texture2D(resId, options.outWidth, options.outHeight);
			textures.put(resId, texture);
		}
		return texture;
	}

	public synchronized void removeTexture(int resId) {
		textures.remove(resId);
	}

	public synchronized void removeAllTextures() {
		textures.clear();
	}
}
