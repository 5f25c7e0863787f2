/*
 * Handles Google Cloud Messaging callbacks for the app. Registration IDs are passed to
 * ServerUtilities on register and unregister. Incoming messages go through the Intent overload of
 * generateNotification, which checks the user's on/off setting and the message's game ID. Only
 * then does it hand the text to the String overload, which builds the actual notification.
 * Deleted-message reports skip those checks and go straight to the String overload. Both paths
 * post under notification ID 0, which opens the Unity proxy activity.
 */
package com.brameren.slotstournament;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.brameren.slotstournament.utils.ServerUtilities;
import com.brameren.slotstournament.utils.SlotConstant;
import com.unity3d.player.UnityPlayerProxyActivity;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "--GCMIntentService--";

	public GCMIntentService() {
		// The sender ID from SlotConstant is given to the base class, which uses it when
		// registering with GCM.
		super(SlotConstant.GCM_SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.e(TAG, "Device registered: regId = " + registrationId);
		ServerUtilities.register(context, registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.e(TAG, "Device unregistered");
		// The server is told about the unregistration only if GCMRegistrar records this device as
		// registered there.
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			ServerUtilities.unregister(context, registrationId);
		} else {
			Log.e(TAG, "Ignoring unregister callback");
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.e(TAG, "Received message");
		generateNotification(context, intent);
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.e(TAG, "Received deleted messages notification");
		// For example, total 5 gives "From GCM: server deleted 5 pending messages!", shown even
		// when the user has turned notifications off.
		String message = "From GCM: server deleted " + total
				+ " pending messages!";
		generateNotification(context, message);
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.e(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.e(TAG, "Received recoverable error: " + errorId);
		// The base class decides whether the error is retried.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Drops the message unless the "gameId" extra equals the stored preferenceGameId, which
	 * defaults to SlotConstant.GAME_ID. For example, a stored "21412" and an extra "21412" pass. A
	 * missing extra is compared as an empty string.
	 */
	private static void generateNotification(Context context, Intent intent) {		
		try {
			SharedPreferences settings = context.getSharedPreferences("preferenceGcm", Context.MODE_PRIVATE);
			int isOpen = settings.getInt("preferenceGcmIsOpen", 1);
			String id = context.getSharedPreferences("preferencePlayer", Context.MODE_PRIVATE).getString("preferenceGameId", SlotConstant.GAME_ID);
			if(isOpen == 0) {
				return;	
			}

			String current_gameid = "";
			if(intent.getStringExtra("gameId") != null) {
				current_gameid = intent.getStringExtra("gameId");
			}
			if(!current_gameid.equals(id)) {
				return;	
			}
			
			String message = "";
			if(intent.getStringExtra("message") != null) {
				message = intent.getStringExtra("message");
			}
			
			// Only a setting of exactly 1 shows the message; a value such as 2 passes the earlier
			// check but shows nothing.
			if(isOpen == 1) {
				generateNotification(context, message); 
			}
		} catch(Exception e) {
			Log.e(TAG, "generateNotification():"+e.toString());
		}
	}

	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private static void generateNotification(Context context, String message) {
		// getIdentifier returns 0 when the package has no drawable named ic_launcher.
		int icon = context.getResources().getIdentifier(
				"ic_launcher", "drawable", context.getPackageName());
		long when = System.currentTimeMillis();

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(icon, message, when);

		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = context.getApplicationContext()
					.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}

		// The title is the app label from the package manager, falling back to
		// SlotConstant.APP_NAME when the label is empty.
		String appName = "";
		if (packageManager != null) {
			appName = (String) packageManager.getApplicationLabel(applicationInfo);
		}

		if ("".equals(appName)) {
			appName = SlotConstant.APP_NAME;
		}

		// Unlike ClaimAlarmReceiver, tapping opens UnityPlayerProxyActivity and carries no extras.
		Intent notificationIntent = new Intent(context, UnityPlayerProxyActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.setLatestEventInfo(context, appName, message,
				contentIntent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// Reusing ID 0 means a newer message replaces the older one instead of stacking.
		notificationManager.notify(0, notification);
	}
}
