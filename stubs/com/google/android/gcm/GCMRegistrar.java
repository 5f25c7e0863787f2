/*
 * Stand-in for the GCM client library's GCMRegistrar, which no registry serves. It keeps the
 * registration id and the "registered on the game's server" flag in the app's preferences and
 * sends the register and unregister requests to the GCM service as intents. No GCM service is
 * here to answer them: its answer is a REGISTRATION intent handed to the app's
 * GCMBaseIntentService.
 */
package com.google.android.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class GCMRegistrar {
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	/** Every device here has the GCM service, so there is nothing to refuse. */
	public static void checkDevice(Context context) {
	}

	/** Throws unless the app declares its C2D_MESSAGE permission. */
	public static void checkManifest(Context context) {
		String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
		try {
			context.getPackageManager().getPermissionInfo(permission, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + permission);
		}
	}

	public static String getRegistrationId(Context context) {
		// The GCM library answers "" once the app's version has changed; this stub keeps the
		// stored id across updates.
		return prefs(context).getString(PROPERTY_REG_ID, "");
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	public static void register(Context context, String... senderIds) {
		Intent intent = request(context, "com.google.android.c2dm.intent.REGISTER");
		intent.putExtra("sender", TextUtils.join(",", senderIds));
		context.startService(intent);
	}

	public static void unregister(Context context) {
		context.startService(request(context, "com.google.android.c2dm.intent.UNREGISTER"));
	}

	private static Intent request(Context context, String action) {
		Intent intent = new Intent(action);
		intent.setPackage("com.google.android.gsf");
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		return intent;
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
