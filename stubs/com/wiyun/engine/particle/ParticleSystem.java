// Stand-in for the WiEngine 2D engine: a particle emitter node that draws nothing.
package com.wiyun.engine.particle;

import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.opengl.Texture2D;

public class ParticleSystem extends Node {
	private Texture2D texture;
	private boolean blendAdditive;

	public void setTexture(Texture2D texture) {
		this.texture = texture;
	}

	public void setBlendAdditive(boolean additive) {
		blendAdditive = additive;
	}
}
