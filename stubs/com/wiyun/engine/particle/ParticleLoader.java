// Stand-in for the WiEngine 2D engine: reads a particle file from a raw resource (a missing one
// fails) and gives an emitter that draws nothing.
package com.wiyun.engine.particle;

import com.wiyun.engine.nodes.Director;

import java.io.IOException;
import java.io.InputStream;

public class ParticleLoader {
	public static ParticleSystem load(int resId) {
		try (InputStream in = Director.getInstance().getContext().getResources().openRawResource(resId)) {
			while (in.read() != -1) {
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return new ParticleSystem();
	}
}
