/*
 * Posts a "claim your coins" reminder each time this receiver gets a broadcast, unless the user
 * has switched these notifications off in the "preferenceGcm" settings. It picks one of three
 * fixed messages at random. The notification plays the default sound, clears itself when tapped,
 * and opens MainActivity with the extra notifiType=claim. It then records an analytics event.
 */
package com.brameren.slotstournament;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.brameren.slotstournament.utils.GoogleAnalyticsUtils;
import com.brameren.slotstournament.utils.SlotConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@SuppressLint("InlinedApi")
public class ClaimAlarmReceiver extends BroadcastReceiver {

	// Random index in [0, max)
	public static int random(Integer max) {
		return new Random().nextInt(max);
	}
	
	/**
	 * Rebuilt on every onReceive, so between calls it only holds the previous call's three
	 * messages.
	 */
	private List<String> gcmMessageList;
	
	@Override
	public void onReceive(Context context, Intent intent) {
        
		SharedPreferences settings = context.getSharedPreferences("preferenceGcm", Context.MODE_PRIVATE); 
		// A missing key reads as 1, so reminders are on by default; only a stored 0 stops them.
		int isOpen = settings.getInt("preferenceGcmIsOpen", 1);
		if(isOpen == 0) { 
			return;
		}
		
		gcmMessageList = new ArrayList<String>();
		gcmMessageList.add(SlotConstant.GCM_MESSAGE_1);
		gcmMessageList.add(SlotConstant.GCM_MESSAGE_2);
		gcmMessageList.add(SlotConstant.GCM_MESSAGE_3);
		// With three messages, size() is 3 and the index is 0, 1 or 2.
		String message = gcmMessageList.get(random(gcmMessageList.size()));
		
		@SuppressWarnings("deprecation")
		int icon = context.getResources().getIdentifier(
				"ic_launcher", "drawable", context.getPackageName());
		long when = System.currentTimeMillis();
		
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		@SuppressWarnings("deprecation")
		Notification notification = new Notification(icon, message, when);
		String title = SlotConstant.APP_NAME;
		Intent notificationIntent = new Intent(context, MainActivity.class);
		notificationIntent.putExtra("notifiType", "claim");
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent and replaces
		// its extras with these.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.defaults = Notification.DEFAULT_SOUND;
		notification.setLatestEventInfo(context, title, message,
				contentIntent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// ID 0 is also used by GCMIntentService, so each new notification replaces whichever of
		// the two was shown last.
		notificationManager.notify(0, notification);
		
		// An analytics failure is swallowed so it cannot undo or interrupt the notification
		// already posted.
		try {
			GoogleAnalyticsUtils.getEventTrack("notifi_show_claim", "SHOW", "NOTIFICATION", 1L);
		} catch (Exception e) {}
	}
	
	/**
	 * True only when both the top and the base activity of the most recent task belong to
	 * SlotConstant.APP_PACKAGE; any exception, including an empty task list, yields false.
	 */
	private boolean isTopActivity(Context context){
		boolean topActivity=false;
		try {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
			ActivityManager.RunningTaskInfo info = activityManager.getRunningTasks(1).get(0); 
			Log.e("--ClaimAlarmReceiver--", info.topActivity.getPackageName()+" == "+info.baseActivity.getPackageName());
			if(info.topActivity.getPackageName().equals(SlotConstant.APP_PACKAGE) && info.baseActivity.getPackageName().equals(SlotConstant.APP_PACKAGE)){
				topActivity = true;   
			}
		} catch (Exception e) {}
		return topActivity;  
	}

}
