/*
 * Empty Node subclass that adds no members of its own.
 */
package com.welnevik.ui;

import com.wiyun.engine.nodes.Node;

public class ShowSprite extends Node {
}
