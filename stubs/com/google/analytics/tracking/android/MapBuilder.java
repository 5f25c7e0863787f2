/*
 * Stand-in for the Google Analytics SDK v3's MapBuilder: it gives an event's or an exception's
 * hit fields under the Measurement Protocol's parameter names.
 */
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder {
	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	private MapBuilder set(String name, Object value) {
		fields.put(name, value == null ? null : String.valueOf(value));
		return this;
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		return new MapBuilder().set("&t", "event").set("&ec", category).set("&ea", action)
				.set("&el", label).set("&ev", value);
	}

	public static MapBuilder createException(String description, Boolean fatal) {
		return new MapBuilder().set("&t", "exception").set("&exd", description)
				.set("&exf", Boolean.TRUE.equals(fatal) ? "1" : "0");
	}

	public Map<String, String> build() {
		return new LinkedHashMap<String, String>(fields);
	}
}
