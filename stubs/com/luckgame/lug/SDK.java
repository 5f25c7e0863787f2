/*
 * Stand-in for the Luckgame ad SDK's entry point, which can't be had here. No ad server is
 * here, so each call is logged under the tag "LuckgameSDK" with the activity it was made for,
 * and exit() answers as a player's yes to the exit dialog would.
 */
package com.luckgame.lug;

import android.app.Activity;
import android.util.Log;

import com.luckgame.lug.ads.AdBannerType;
import com.luckgame.lug.ads.canvas.listener.OnExitListener;

public class SDK {
	public static final String TAG = "LuckgameSDK";

	private static void log(String call, Activity activity) {
		Log.i(TAG, activity == null ? call : call + " " + activity.getClass().getSimpleName());
	}

	public static void onCreate(Activity activity) {
		log("onCreate", activity);
	}

	public static void showFullScreen(Activity activity) {
		log("showFullScreen", activity);
	}

	public static void adRequestBanner(Activity activity, AdBannerType type) {
		log("adRequestBanner " + type, activity);
	}

	public static void onResume(Activity activity) {
		log("onResume", activity);
	}

	public static void onPause(Activity activity) {
		log("onPause", activity);
	}

	public static void onDestroy(Activity activity) {
		log("onDestroy", activity);
	}

	public static void onBackPressed() {
		log("onBackPressed", null);
	}

	public static void showBanner(Activity activity) {
		log("showBanner", activity);
	}

	public static void hideBanner(Activity activity) {
		log("hideBanner", activity);
	}

	public static void showGameAd(Activity activity, int index) {
		log("showGameAd " + index, activity);
	}

	public static void exit(Activity activity, OnExitListener listener) {
		log("exit", activity);
		listener.onExitEvent();
	}

	public static void exitExtra() {
		log("exitExtra", null);
	}
}
