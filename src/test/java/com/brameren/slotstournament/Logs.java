package com.brameren.slotstournament;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** What the app logged under one tag: the Unity stand-in's messages, the ad SDK's calls. */
public final class Logs {
	public static List<String> of(String tag) {
		List<String> messages = new ArrayList<String>();
		// Only messages under this exact tag, in the order logged; empty if there are none.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}
}
