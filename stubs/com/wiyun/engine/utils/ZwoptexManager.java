// Stand-in for the WiEngine 2D engine: reads Zwoptex atlas plists (raw resources) for their frame
// names, in file order, and frame sizes, and makes sprites of those frames.
package com.wiyun.engine.utils;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZwoptexManager {
	/**
	 * Only each frame's rectangle is read, so the offset, source size and rotated entries in the
	 * plist are ignored, while the engine applies them to the sprite.
	 */
	private static final Pattern FRAME = Pattern.compile(
			"<key>([^<]+)</key>\\s*<dict>\\s*<key>frame</key>\\s*<string>\\{\\{(-?\\d+),\\s*(-?\\d+)\\},\\s*\\{(\\d+),\\s*(\\d+)\\}\\}</string>");
	private static final Map<String, Map<String, WYRect>> atlases = new HashMap<String, Map<String, WYRect>>();
	private static final Map<String, Texture2D> textures = new HashMap<String, Texture2D>();

	public static synchronized void addZwoptex(String name, int resId, Texture2D texture) {
		Map<String, WYRect> frames = new LinkedHashMap<String, WYRect>();
		Matcher m = FRAME.matcher(read(resId));
		while (m.find()) {
			frames.put(m.group(1), WYRect.make(Float.parseFloat(m.group(2)), Float.parseFloat(m.group(3)),
					Float.parseFloat(m.group(4)), Float.parseFloat(m.group(5))));
		}
		atlases.put(name, frames);
		textures.put(name, texture);
	}

	private static String read(int resId) {
		try (InputStream in = Director.getInstance().getContext().getResources().openRawResource(resId)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static synchronized String[] getFrameNames(String name) {
		return atlases.get(name).keySet().toArray(new String[0]);
	}

	/**
	 * A sprite of the named frame from any atlas added, or null when no atlas holds it.
	 */
	public static synchronized Sprite makeSprite(String frameName) {
		for (Map.Entry<String, Map<String, WYRect>> atlas : atlases.entrySet()) {
			WYRect frame = atlas.getValue().get(frameName);
			if (frame != null) {
				return Sprite.make(textures.get(atlas.getKey()), frame);
			}
		}
		return null;
	}

	public static synchronized void removeAllZwoptex() {
		atlases.clear();
		textures.clear();
	}
}
