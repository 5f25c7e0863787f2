/*
 * Stand-in for the Google Analytics SDK v3's Tracker. No analytics server is here, so each hit
 * is logged under the tag "GoogleAnalytics" with its tracking id.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;

public class Tracker {
	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void send(Map<String, String> hit) {
		Log.i("GoogleAnalytics", trackingId + " " + hit);
	}
}
