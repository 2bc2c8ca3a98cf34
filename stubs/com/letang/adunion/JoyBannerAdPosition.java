// Stand-in for the ad SDK (com.letang.adunion), which no registry serves: where a banner shows.
package com.letang.adunion;

public enum JoyBannerAdPosition {
	POS_LEFT_TOP
}
