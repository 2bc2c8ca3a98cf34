// Stand-in for the WiEngine 2D engine: a particle emitter node that draws nothing.
package com.wiyun.engine.particle;

import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.opengl.Texture2D;

public class ParticleSystem extends Node {
	public void setTexture(Texture2D texture) {
	}

	public void setBlendAdditive(boolean additive) {
	}
}
