/*
 * Central table of string keys and Android resource ids, all public and static so any class can
 * index them directly. soundRids holds 8 raw sound ids. liquidRids holds 30 drawable ids in which
 * -1 marks an index with no image, so callers must test for -1 there just as with the weapon
 * particle textures.
 */
package com.welnevik.util;

import com.ixteria.cakenijia.R;

/**
 * weaponRids, weaponEmtRids and weaponEmtTexRids hold 8 entries each and share one weapon index,
 * so keep them aligned. A -1 entry means no resource and must be checked before loading.
 */
public class Constance {
	/**
	 * Each key string equals its constant's name, so the stored value stays fixed only while both
	 * are kept identical.
	 */
	public static final String  BG="BG";
	public static final String WEAPON="WEAPON";
	
	public static final String WEAPONTYPE="WEAPONTYPE";
	
	public static final String OPENBG="OPENBG";//角色额外背景
	
	//存储武器图片
	public static int[] weaponRids	=new int[]{
    	R.drawable.slice_body_07,
    	R.drawable.slice_body_06,
    	R.drawable.slice_body_02,
    	R.drawable.slice_body_01,
    	R.drawable.slice_body_03,
    	R.drawable.slice_body_04,
    	R.drawable.slice_body_05,
    	R.drawable.baoxue,
    	
    };
	//存储武器砍中粒子效果图片
	public static int[] weaponEmtRids	=new int[]{
    	R.raw.kiss,
    	R.raw.fykd,
    	R.raw.fire,
    	R.raw.shuangzhiaishang,
    	R.raw.ylgm,
    	R.raw.qrtt,
    	R.raw.xzhy,
    	R.raw.bxzr,
    	
    };
	
	//粒子效果图片
		public static int[] weaponEmtTexRids	=new int[]{
			R.drawable.kiss,
			R.drawable.yezi,
			R.drawable.fire,
			R.drawable.fire,
			R.drawable.fire,
			-1,
			-1,
			R.drawable.fire,
	    	
	    };
    
	//音效
	public static int[] soundRids=new int[]{
		R.raw.slice_banana,
		R.raw.slice_bomb,
		R.raw.slice_kiwifriut,
		R.raw.slice_pear,
		R.raw.slice_strawberry,
		R.raw.slice_tomato,
		R.raw.slice_watermelon,
		R.raw.slice_apple
	}; 
	
	//液体
	public static int[] liquidRids=new int[]{
		-1,-1,R.drawable.r5,-1,
		R.drawable.r4,R.drawable.r3,R.drawable.r4,R.drawable.r2,
		R.drawable.r14,R.drawable.r5,R.drawable.r10,R.drawable.r1,
		R.drawable.r11,R.drawable.r10,R.drawable.r1,R.drawable.r13,
		R.drawable.r11,R.drawable.r6,R.drawable.r2,R.drawable.r4,
		R.drawable.r6,R.drawable.r13,R.drawable.r2,-1,
		R.drawable.r4,-1,R.drawable.r9,R.drawable.r4,
		R.drawable.r8,-1
	};

	/**
	 * Eleven background drawables at indices 0 to 10. The position in this array is the index, not
	 * the number in the file name; for example, index 0 is bg11 and index 1 is bg1.
	 */
	public static int[] bjRids=new int[]{
		R.drawable.bg11,
		R.drawable.bg1,
		R.drawable.bg7,
		R.drawable.bg5,
		R.drawable.bg6,
		R.drawable.bg2,
		R.drawable.bg3,
		R.drawable.bg8,
		R.drawable.bg4,
		R.drawable.bg9,
		R.drawable.bg10,
	};
}
