/*
 * Stand-in for the Google Analytics Android SDK v3, which no registry serves: it hands out a
 * Tracker for a tracking id.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {
	private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

	public static GoogleAnalytics getInstance(Context context) {
		return INSTANCE;
	}

	public Tracker getTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
