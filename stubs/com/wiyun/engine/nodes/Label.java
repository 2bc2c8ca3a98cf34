// Stand-in for the WiEngine 2D engine: a text label keeps its text and colour.
package com.wiyun.engine.nodes;

import com.wiyun.engine.types.WYColor3B;

public class Label extends Node {
	private String text;
	private WYColor3B color;

	public static Label make(String text, float fontSize, int style) {
		Label label = new Label();
		label.text = text;
		return label;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setColor(WYColor3B color) {
		this.color = color;
	}

	public WYColor3B getColor() {
		return color;
	}
}
