/* Stand-in for the Vungle video ad SDK's event callbacks, which can't be had here. */
package com.vungle.publisher;

public interface EventListener {
	void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);

	void onAdStart();

	void onAdEnd(boolean wasCallToActionClicked);

	void onAdPlayableChanged(boolean isAdPlayable);

	void onAdUnavailable(String reason);
}
