/*
 * Static bridge methods that the Unity player calls to reach Android services: an email chooser,
 * preference-backed flags and a persisted device identifier, storage and file-count figures, ad
 * display through SDK and Vungle, GCM registration, a one-shot claim alarm, installed-app checks
 * and process exit. Each method reads UnityPlayer.currentActivity when it is called, so the Unity
 * player must already hold an activity before any of them run. Results go back to Unity through
 * UnitySendMessage to the "DataMgr" object, as the Vungle listener does. Preferences are kept in
 * separate files: "preferenceGcm", the UUID file, and "preferencePlayer", which GcmMethod fills
 * before it registers.
 */
package com.brameren.slotstournament.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.luckgame.lug.SDK;
import com.luckgame.lug.ads.AdBannerType;
import com.luckgame.lug.ads.canvas.listener.OnExitListener;
import com.brameren.slotstournament.ClaimAlarmReceiver;
import com.unity3d.player.UnityPlayer;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class SlotsTournamentUtils {
	private static final String TAG = "--SlotsTournamentUtils--";

	/**
	 * Builds an ACTION_SEND intent with a single recipient and opens it through a chooser titled
	 * "Send Email", so the user picks the mail app. The chooser is started from the current Unity
	 * activity.
	 */
	public static void SendEmail(String email, String strBody, String strSubject) {
		String[] recipients = new String[] { email };
		Intent intentEmail = new Intent(Intent.ACTION_SEND);
		intentEmail.setType("plain/text");
		intentEmail.putExtra(Intent.EXTRA_EMAIL, recipients);
		intentEmail.putExtra(Intent.EXTRA_SUBJECT, strSubject);
		intentEmail.putExtra(Intent.EXTRA_TEXT, strBody);
		Activity curActivity = UnityPlayer.currentActivity;
		curActivity.startActivity(Intent.createChooser(intentEmail, "Send Email"));
	}

	public static final String PREFERENCE_UUID_KEY = "preferenceUuid";
	public static final String PREFERENCE_UUID_ID = "preferenceUuidId";

	/**
	 * Returns the stored GCM flag. The default is 1 when setGcmStatus has never been called, so
	 * the flag reads as on until something writes another value.
	 */
	public static int getGcmOpenStatus() {
		Activity curActivity = UnityPlayer.currentActivity;
		SharedPreferences settings = curActivity.getSharedPreferences("preferenceGcm", Context.MODE_PRIVATE);
		return settings.getInt("preferenceGcmIsOpen", 1);
	}

	/**
	 * commit writes synchronously, so a getGcmOpenStatus call made straight afterwards sees the
	 * new value.
	 */
	public static void setGcmStatus(int status) {
		Activity curActivity = UnityPlayer.currentActivity;
		SharedPreferences settings = curActivity.getSharedPreferences("preferenceGcm", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("preferenceGcmIsOpen", status);
		editor.commit();
	}

	/**
	 * Tries three sources in turn: the stored value, then a device-derived UUID when the stored
	 * value is missing or "0", then a random UUID if that also gives "0". The winner is saved, so
	 * later calls return it without recomputing. Example: on a fresh install where getDeviceId
	 * throws for lack of permission, getSlotUniqueId returns "0", a random UUID is stored, and
	 * every later call returns that same string.
	 */
	public static String getUUID() {
		String uuid = "0";
		Activity curActivity = UnityPlayer.currentActivity;
		SharedPreferences settings = curActivity.getSharedPreferences(PREFERENCE_UUID_KEY, Context.MODE_PRIVATE);
		uuid = settings.getString(PREFERENCE_UUID_ID, "0");
		if (uuid == null || "0".equals(uuid)) {
			uuid = getSlotUniqueId(curActivity);
			if (uuid == null || "0".equals(uuid)) {
				uuid = "0";
				try {
					uuid = UUID.randomUUID().toString();
				} catch (Exception e) {
				}
			}
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(PREFERENCE_UUID_ID, uuid);
			editor.commit();
		}
		// Logs at error level on every call, including calls that only read the stored value.
		Log.e(TAG, "getUUID()--" + uuid);
		return uuid;
	}

	/**
	 * Prefixing each value with "" turns a null from any source into the string "null", so
	 * hashCode still works. Any exception, such as a missing telephony permission, leaves the "0"
	 * sentinel that getUUID treats as failure.
	 */
	@TargetApi(3)
	private static String getSlotUniqueId(Activity curActivity) {
		String s = "0";
		try {
			final TelephonyManager tm = (TelephonyManager) curActivity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
			final String tmDevice = "" + tm.getDeviceId();
			final String tmSerial = "" + tm.getSimSerialNumber();
			final String androidId = "" + Settings.Secure.getString(curActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
			// The most significant 64 bits come from the ANDROID_ID hash. The least significant
			// bits put the device id hash in the top 32 and the serial hash, masked to its own 32
			// bits, in the bottom 32.
			UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
			s = deviceUuid.toString();
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * Free bytes on the data partition, computed as available blocks times block size in long
	 * arithmetic. Example: 250000 blocks of 4096 bytes gives 1024000000. Any exception yields 0.
	 */
	public static long getMobileMemorySize() {
		long result = 0;
		try {
			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			result = availableBlocks * blockSize;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same computation for external storage, but only when its state is MEDIA_MOUNTED. Read-only,
	 * removed or unmounted media return 0.
	 */
	public static long getSDCardMemorySize() {
		long result = 0;
		try {
			String status = Environment.getExternalStorageState();
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				File path = Environment.getExternalStorageDirectory();
				StatFs stat = new StatFs(path.getPath());
				long blockSize = stat.getBlockSize();
				long availableBlocks = stat.getAvailableBlocks();
				result = availableBlocks * blockSize;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Requests a banner anchored at bottom centre; getShowBanner and getHideBanner then toggle its
	 * visibility.
	 */
	public static void getBannerGameAd() {
		final Activity curActivity = UnityPlayer.currentActivity;
		SDK.adRequestBanner(curActivity, AdBannerType.CENTER_BOTTOM);
	}

	public static void getGamePause() {
	}

	public static void getGameAgain() {
	}

	public static void getShowBanner() {
		final Activity curActivity = UnityPlayer.currentActivity;
		SDK.showBanner(curActivity);
	}

	public static void getHideBanner() {
		final Activity curActivity = UnityPlayer.currentActivity;
		SDK.hideBanner(curActivity);
	}

	/**
	 * The two large-ad methods differ only in the index passed to SDK.showGameAd.
	 */
	public static void getLargeGameAd0() {
		final Activity curActivity = UnityPlayer.currentActivity;
		SDK.showGameAd(curActivity, 0);
	}

	public static void getLargeGameAd1() {
		final Activity curActivity = UnityPlayer.currentActivity;
		SDK.showGameAd(curActivity, 1);
	}

	/**
	 * One Vungle instance shared by both methods below, obtained once when the class is
	 * initialised.
	 */
	static final VunglePub vunglePub = VunglePub.getInstance();

	/**
	 * Attaches vungleListener before each play so that this ad's events reach Unity.
	 */
	public static void getVunglePlayAd() {
		vunglePub.setEventListeners(vungleListener);
		vunglePub.playAd();
	}

	public static boolean getVungleIsAdPlayable() {
		return vunglePub.isAdPlayable();
	}

	/**
	 * Forwards each Vungle event to the Unity object "DataMgr", with the callback method named
	 * after the event. Arguments are turned into strings because UnitySendMessage carries a single
	 * string parameter.
	 */
	public static final EventListener vungleListener = new EventListener() {

		@Override
		public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
			// Joins the three values with commas; a full 30-second view sends "true,30000,30000",
			// which the Unity side must split.
			UnityPlayer.UnitySendMessage("DataMgr", "onVideoView_CallBack", String.valueOf(isCompletedView) + "," + String.valueOf(watchedMillis) + "," + String.valueOf(videoDurationMillis));
		}

		@Override
		public void onAdStart() {
			UnityPlayer.UnitySendMessage("DataMgr", "onAdStart_CallBack", "");
		}

		@Override
		public void onAdEnd(boolean wasCallToActionClicked) {
			UnityPlayer.UnitySendMessage("DataMgr", "onAdEnd_CallBack", String.valueOf(wasCallToActionClicked));
		}

		@Override
		public void onAdPlayableChanged(boolean isAdPlayable) {
			UnityPlayer.UnitySendMessage("DataMgr", "onAdPlayableChanged_CallBack", String.valueOf(isAdPlayable));
		}

		@Override
		public void onAdUnavailable(String reason) {
			// String.valueOf turns a null reason into the text "null" rather than failing.
			UnityPlayer.UnitySendMessage("DataMgr", "onAdUnavailable_CallBack", String.valueOf(reason));
		}
	};

	/**
	 * Lets the SDK run its exit flow. Only when it fires onExitEvent does this call exitExtra and
	 * then kill the current process.
	 */
	public static void getGameExit() {
		final Activity curActivity = UnityPlayer.currentActivity;
		SDK.exit(curActivity, new OnExitListener() {
			@Override
			public void onExitEvent() {
				SDK.exitExtra();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	}

	// --------------------------------------G C M
	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Holds the server-registration task while it runs; onPostExecute sets it back to null.
	 */
	private static AsyncTask<Void, Void, Void> mRegisterTask;

	/**
	 * Player id, server URL and game id are written to "preferencePlayer" before any check, so
	 * they are stored even when a later step throws. Every exception in this method is logged, not
	 * rethrown.
	 */
	public static void GcmMethod(String playerId, String serverUrl, String gameId) {
		try {
			Log.e(TAG, "gameId:" + gameId);
			final Activity curActivity = UnityPlayer.currentActivity;

			SharedPreferences settings = curActivity.getSharedPreferences("preferencePlayer", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("preferencePlayerId", playerId);
			editor.putString("preferenceServerUrl", serverUrl);
			editor.putString("preferenceGameId", gameId);
			editor.commit();

			// A null serverUrl makes checkNotNull throw NullPointerException, which the catch
			// below turns into a log entry.
			checkNotNull(serverUrl, "SERVER_URL");
			checkNotNull(SENDER_ID, "SENDER_ID");
			GCMRegistrar.checkDevice(curActivity);
			GCMRegistrar.checkManifest(curActivity);
			final String regId = GCMRegistrar.getRegistrationId(curActivity);
			// With no registration id, register asks GCM for one; the id arrives asynchronously,
			// not in this call.
			if ("".equals(regId) || regId == null) {
				Log.e(TAG, "regId is null");
				GCMRegistrar.register(curActivity, SENDER_ID);
			} else {
				Log.e(TAG, "regId is " + regId);
				// With an id that the server has not recorded, the id is posted on a background
				// thread. If ServerUtilities.register reports failure, the GCM registration is
				// undone.
				if (!GCMRegistrar.isRegisteredOnServer(curActivity)) {
					final Context context = curActivity;
					mRegisterTask = new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							boolean registered = ServerUtilities.register(context, regId);
							if (!registered) {
								GCMRegistrar.unregister(context);
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							mRegisterTask = null;
						}

					};
					mRegisterTask.execute(null, null, null);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "GcmMethod" + e.toString());
		}
	}

	/**
	 * Fails fast with a message that names the unset constant.
	 */
	private static void checkNotNull(Object reference, String name) {
		if (reference == null) {
			throw new NullPointerException("Please set the " + name + " constant and recompile the app.");
		}
	}

	// ------------------------------------------Alarm-------------------------------------------------------
	/**
	 * 在 delaySeconds 秒后触发一次领取闹钟
	 */
	public static void getClaimAlarm(int delaySeconds) {
		Log.e(TAG, "-delaySeconds-" + delaySeconds);
		try {
			final Activity curActivity = UnityPlayer.currentActivity;
			// Action, type, empty data and category all take part in intent matching, so every
			// call builds an equal intent. With request code 1 and flags 0, getBroadcast returns
			// the same PendingIntent, and am.set replaces any pending claim alarm instead of
			// adding another.
			Intent intent = new Intent(curActivity, ClaimAlarmReceiver.class);
			intent.setAction("claim");
			intent.setType("click");
			intent.setData(Uri.EMPTY);
			intent.addCategory("CLAIM");

			PendingIntent pendingIntent = PendingIntent.getBroadcast(curActivity, 1, intent, 0);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			// The delay is added as seconds. For example, 3600 schedules the alarm one hour from
			// now.
			calendar.add(Calendar.SECOND, delaySeconds);
			AlarmManager am = (AlarmManager) curActivity.getSystemService(Activity.ALARM_SERVICE);
			// RTC_WAKEUP uses wall-clock time and wakes the device; failures here only reach the
			// log.
			am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		} catch (Exception e) {
			Log.e(TAG, "-getClaimAlarm-" + e.getMessage());
		}
	}

	// ------------------------------------------Install-------------------------------------------------------
	/** 是否安装 */
	public static boolean isAppInstalled(String packageName) {
		final Activity curActivity = UnityPlayer.currentActivity;
		PackageManager pckManager = curActivity.getPackageManager();
		// Collects every installed package name, then tests membership. A null list gives false,
		// and only an exact name match returns true.
		List<PackageInfo> pinfo = pckManager.getInstalledPackages(0);
		List<String> pName = new ArrayList<String>();
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packageName);
	}

	/**
	 * Cancels all notifications this app has posted.
	 */
	public static void clearNf() {
		NotificationManager notiManager = (NotificationManager) UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		notiManager.cancelAll();
	}

	/**
	 * 判断是否存在外部存储卡
	 */
	private static boolean existSDCard() {
		// True only for MEDIA_MOUNTED, so read-only external media count as absent.
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	/**
	 * 获得内部存储文件数量
	 */
	public static int getInternalFiles() {
		// Counts files under the system root directory via getFileNum; any exception yields 0.
		int result = 0;
		try {
			File path = Environment.getRootDirectory();
			result = getFileNum(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获得外部存储文件数量
	 */
	public static int getExternalFiles() {
		// Returns 0 when no mounted external storage exists.
		int result = 0;
		try {
			if (existSDCard()) {
				File path = Environment.getExternalStorageDirectory();
				result = getFileNum(path);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 统计目录下的文件数（跳过广告缓存、Unity 缓存及本应用目录）
	 */
	public static int getFileNum(File file) {
		// Walks the tree breadth-first with a queue instead of recursion, so deep trees do not
		// grow the call stack. Any entry whose absolute path contains one of the four excluded
		// fragments is skipped, and an excluded directory is never queued, so nothing beneath it
		// is counted. Directories themselves are never counted.
		int fileNum = 0;
		if (!file.exists()) {
			return fileNum;// 如果文件不存在直接返回0
		}

		// 声明文件目录的处理队列
		LinkedList<File> list = new LinkedList<File>();
		// A null listing means the argument is not a readable directory, so it contributes
		// nothing. The top level uses the same filter as the loop below.
		File[] files = file.listFiles();
		if (files != null) {// 如果列表为空则不是一个目录
			for (File file2 : files) {// 迭代此目录中的文件列表
				if (file2.isDirectory()) {// 如果是一个目录
					if (!file2.getAbsolutePath().contains(".vungle")
							&& !file2.getAbsolutePath().contains(
									"UnityShaderCache")
							&& !file2.getAbsolutePath().contains(
									"UnityAdsVideoCache")
							&& !file2.getAbsolutePath().contains(
									"com.brameren.slotstournament")) {
						list.add(file2);// 则放入到待处理队列中
					}

				} else {// 如果是文件则统计文件数
					if (!file2.getAbsolutePath().contains(".vungle")
							&& !file2.getAbsolutePath().contains(
									"UnityShaderCache")
							&& !file2.getAbsolutePath().contains(
									"UnityAdsVideoCache")
							&& !file2.getAbsolutePath().contains(
									"com.brameren.slotstournament")) {
						fileNum++;
					}
				}
			}
		}

		// 循环处理列表中所有目录
		File temp_file = null;
		// Each dequeued directory's children get the same filter. Example: a root holding a.txt
		// and sub/, where sub holds b.txt and c.txt, counts 1 at the top level and 2 here, for a
		// total of 3.
		while (!list.isEmpty()) {
			temp_file = list.removeFirst();// 获取列表中第一个目录，并将其从列表中移除
			files = temp_file.listFiles();
			if (files != null) {

				for (File f : files) {
					if (f.isDirectory()) {
						if (!f.getAbsolutePath().contains(".vungle")
								&& !f.getAbsolutePath().contains(
										"UnityShaderCache")
								&& !f.getAbsolutePath().contains(
										"UnityAdsVideoCache")
								&& !f.getAbsolutePath().contains(
										"com.brameren.slotstournament")) {
							list.add(f);
						}// 并处理该目录
					} else {
						if (!f.getAbsolutePath().contains(".vungle")
								&& !f.getAbsolutePath().contains(
										"UnityShaderCache")
								&& !f.getAbsolutePath().contains(
										"UnityAdsVideoCache")
								&& !f.getAbsolutePath().contains(
										"com.brameren.slotstournament")) {
							fileNum++;
						}
					}
				}
			}
		}
		return fileNum;
	}

	/**
	 * 获得已安装应用数量
	 */
	public static int getInstallAppNum() {
		// Number of installed packages, or 0 when the package manager returns null.
		final Activity curActivity = UnityPlayer.currentActivity;
		PackageManager pckManager = curActivity.getPackageManager();
		List<PackageInfo> pinfo = pckManager.getInstalledPackages(0);
		return pinfo != null ? pinfo.size() : 0;
	}

	/**
	 * Ends the process directly, without the SDK exit flow that getGameExit runs.
	 */
	public static void exit() {
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
}
