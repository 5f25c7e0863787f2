/*
 * Stand-in for the Vungle video ad SDK, which can't be had here. No ad network is here, so no
 * ad is ever cached: isAdPlayable() is false and playAd() tells each listener that the ad is
 * unavailable.
 */
package com.vungle.publisher;

public class VunglePub {
	private static final VunglePub INSTANCE = new VunglePub();

	private EventListener[] listeners = new EventListener[0];

	public static VunglePub getInstance() {
		return INSTANCE;
	}

	public void setEventListeners(EventListener... eventListeners) {
		listeners = eventListeners;
	}

	public boolean isAdPlayable() {
		return false;
	}

	public void playAd() {
		for (EventListener listener : listeners) {
			listener.onAdUnavailable("No ad is cached: no ad network is reachable");
		}
	}
}
