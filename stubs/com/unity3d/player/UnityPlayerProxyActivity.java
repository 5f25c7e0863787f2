/*
 * Stand-in for the Unity engine's UnityPlayerProxyActivity, which can't be had here: it opens
 * the app's launch activity with the extras of its own intent, then finishes.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UnityPlayerProxyActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (launch != null) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				launch.putExtras(extras);
			}
			startActivity(launch);
		}
		finish();
	}
}
