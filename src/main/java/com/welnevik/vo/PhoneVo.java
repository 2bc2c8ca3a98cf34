/*
 * Plain mutable holder for the canCut flag and the type and hp integers.
 */
package com.welnevik.vo;

public class PhoneVo {
	public boolean canCut;
	public int type;
	public int hp;
}
