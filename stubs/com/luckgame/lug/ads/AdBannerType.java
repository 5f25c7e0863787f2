/* Stand-in for the Luckgame ad SDK's banner positions: the one that the app asks for. */
package com.luckgame.lug.ads;

public enum AdBannerType {
	CENTER_BOTTOM
}
