/* Stand-in for the Luckgame ad SDK's dialog listener, called by the ad dialog's buttons. */
package com.luckgame.lug.ads.canvas.listener;

public interface OnExitListener {
	void onExitEvent();
}
