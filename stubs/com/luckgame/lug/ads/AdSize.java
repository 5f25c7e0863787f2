/*
 * Stand-in for the Luckgame ad SDK's screen measures, which can't be had here: it reads them
 * from the system display.
 */
package com.luckgame.lug.ads;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class AdSize {
	public static boolean isLargeScreen = (Resources.getSystem().getConfiguration().screenLayout
			& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

	private static DisplayMetrics metrics() {
		return Resources.getSystem().getDisplayMetrics();
	}

	public static float getScale() {
		return metrics().density;
	}

	public static int getScreenWidth() {
		return metrics().widthPixels;
	}

	public static boolean isWideScreen() {
		return metrics().widthPixels > metrics().heightPixels;
	}
}
