/*
 * Sends Google Analytics hits. Each call first gets the tracker for the fixed property id through
 * the Unity player's current activity, then sends one event map or one exception map built by
 * MapBuilder.
 */
package com.brameren.slotstournament.utils;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.unity3d.player.UnityPlayer;

/**
 * 向 Google Analytics 发送事件和异常统计
 */
public class GoogleAnalyticsUtils {

	/**
	 * Looked up again on every hit, so UnityPlayer.currentActivity must be set before the first
	 * send.
	 */
	private static Tracker getTracker() {
		return GoogleAnalytics.getInstance(UnityPlayer.currentActivity).getTracker(SlotConstant.GOOGLE_ANALYTICS_PROPERTY_ID);
	}

	public static void getEventTrack(String category, String action, String label, Long value) {
		getTracker().send(MapBuilder.createEvent(category, action, label, value).build());
	}

	public static void getExceptionTrack(String description, boolean fatal) {
		getTracker().send(MapBuilder.createException(description, fatal).build());
	}
}
