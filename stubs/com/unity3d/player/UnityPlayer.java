/*
 * Stand-in for the Unity engine's UnityPlayer (com.unity3d.player), which can't be had here.
 * It keeps the activity that the engine runs in and logs each message that the Java side sends
 * to the game's scripts, under the tag "Unity", as gameObject.method(message).
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static final String TAG = "Unity";

	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i(TAG, gameObject + "." + method + "(" + message + ")");
	}
}
