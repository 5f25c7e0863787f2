/*
 * Checks the static utilities of SlotsTournamentUtils under Robolectric, each test against a
 * MainActivity built fresh in start(). Some tests set up the device through shadows (telephony
 * ids, file-system stats, storage state, installed packages) and compare the results. Others check
 * side effects: lines logged under the ad SDK's and Unity's tags, a killed process, cancelled
 * notifications or a started chooser intent. The log is cleared before each test, so the exact,
 * ordered log lists hold only that test's calls.
 */
package com.brameren.slotstournament.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.brameren.slotstournament.Logs;
import com.brameren.slotstournament.MainActivity;
import com.luckgame.lug.SDK;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SlotsTournamentUtilsTest {
	/**
	 * A fresh directory for each test, removed afterwards, so the file-count tree starts empty.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private MainActivity activity;

	@Before
	public void start() {
		// setup() runs the activity through create, start and resume; the utilities below take no
		// context, yet their effects show up on this activity.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Anything logged during setup would otherwise come before the exact lists that the log
		// assertions expect.
		ShadowLog.clear();
	}

	@Test
	public void notificationSwitchIsOnUntilSetOff() {
		// On a fresh install the notification switch reads 1, on; setting 0 reads back 0.
		assertEquals(1, SlotsTournamentUtils.getGcmOpenStatus());
		SlotsTournamentUtils.setGcmStatus(0);
		assertEquals(0, SlotsTournamentUtils.getGcmOpenStatus());
	}

	@Test
	public void uuidIsKeptAndTellsDevicesApartByDeviceId() {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimSerialNumber("sim-serial"); // a negative hash code
		shadowOf(tm).setDeviceId("device-A");
		// Two calls in a row must agree, so the first value is kept and not derived again.
		String first = SlotsTournamentUtils.getUUID();
		assertEquals(first, SlotsTournamentUtils.getUUID());
		// Clearing the preferences file named by PREFERENCE_UUID_KEY drops the kept value, so the
		// next call derives it afresh, now from device-B.
		activity.getSharedPreferences(SlotsTournamentUtils.PREFERENCE_UUID_KEY, Context.MODE_PRIVATE).edit().clear().commit();
		shadowOf(tm).setDeviceId("device-B");
		assertNotEquals(first, SlotsTournamentUtils.getUUID());
	}

	@Test
	public void storageSizesAreFreeBytesAndZeroWhenUnmounted() {
		// The arguments are total, free and available blocks. The expected sizes use the available
		// count: 10 available blocks give 10 × BLOCK_SIZE for internal storage, though 20 are
		// free.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 20, 10);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 50, 40);
		assertEquals(10L * ShadowStatFs.BLOCK_SIZE, SlotsTournamentUtils.getMobileMemorySize());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Mounted external storage reports its 40 available blocks; once unmounted, the size is 0
		// whatever stats are registered.
		assertEquals(40L * ShadowStatFs.BLOCK_SIZE, SlotsTournamentUtils.getSDCardMemorySize());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertEquals(0, SlotsTournamentUtils.getSDCardMemorySize());
	}

	@Test
	public void fileCountsSkipCachesAndTheAppsOwnFiles() throws Exception {
		File root = folder.getRoot();
		// Eight files, of which only a, sub/b and sub/deeper/c should count. Subfolders are
		// walked, but the .vungle, UnityShaderCache and UnityAdsVideoCache folders are skipped, as
		// is anything named after the app's package, folder or file.
		for (String path : new String[] { "a", "sub/b", "sub/deeper/c", ".vungle/d", "sub/UnityShaderCache/e",
				"UnityAdsVideoCache/f", "com.brameren.slotstournament/g", "sub/com.brameren.slotstournament.h" }) {
			File file = new File(root, path);
			file.getParentFile().mkdirs();
			assertTrue(file.createNewFile());
		}
		assertEquals(3, SlotsTournamentUtils.getFileNum(root));
		// A path that does not exist counts as 0 rather than failing.
		assertEquals(0, SlotsTournamentUtils.getFileNum(new File(root, "missing")));
		// Internal files are counted from the system root directory.
		assertEquals(SlotsTournamentUtils.getFileNum(Environment.getRootDirectory()), SlotsTournamentUtils.getInternalFiles());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Environment.getExternalStorageDirectory(), "x").createNewFile();
		// The one file x is made under mounted external storage; with the storage removed, the
		// count falls to 0.
		assertEquals(1, SlotsTournamentUtils.getExternalFiles());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(0, SlotsTournamentUtils.getExternalFiles());
	}

	@Test
	public void installedAppsComeFromThePackageManager() {
		// The package manager may already list packages, so the count is checked as a difference.
		int before = SlotsTournamentUtils.getInstallAppNum();
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.other";
		shadowOf(activity.getPackageManager()).installPackage(info);
		assertTrue(SlotsTournamentUtils.isAppInstalled("com.example.other"));
		// Package names match case-sensitively.
		assertFalse(SlotsTournamentUtils.isAppInstalled("com.example.Other"));
		assertEquals(before + 1, SlotsTournamentUtils.getInstallAppNum());
	}

	@Test
	public void adCallsReachTheSdk() {
		SlotsTournamentUtils.getBannerGameAd();
		SlotsTournamentUtils.getShowBanner();
		SlotsTournamentUtils.getHideBanner();
		SlotsTournamentUtils.getLargeGameAd0();
		SlotsTournamentUtils.getLargeGameAd1();
		// Each SDK call logs its name, its arguments and the activity's simple name, in call
		// order.
		assertEquals(Arrays.asList("adRequestBanner CENTER_BOTTOM MainActivity", "showBanner MainActivity",
				"hideBanner MainActivity", "showGameAd 0 MainActivity", "showGameAd 1 MainActivity"), Logs.of(SDK.TAG));
	}

	@Test
	public void videoAdCallbacksReachUnity() {
		assertFalse(SlotsTournamentUtils.getVungleIsAdPlayable());
		// With no ad cached, playAd answers through the registered listener with onAdUnavailable,
		// which gives the first expected line.
		SlotsTournamentUtils.getVunglePlayAd();
		// Each callback reaches Unity's DataMgr object as methodName_CallBack, with its arguments
		// joined by commas; a null reason arrives as the text null.
		SlotsTournamentUtils.vungleListener.onVideoView(true, 1500, 30000);
		SlotsTournamentUtils.vungleListener.onAdStart();
		SlotsTournamentUtils.vungleListener.onAdEnd(false);
		SlotsTournamentUtils.vungleListener.onAdPlayableChanged(true);
		SlotsTournamentUtils.vungleListener.onAdUnavailable(null);
		assertEquals(Arrays.asList("DataMgr.onAdUnavailable_CallBack(No ad is cached: no ad network is reachable)",
				"DataMgr.onVideoView_CallBack(true,1500,30000)", "DataMgr.onAdStart_CallBack()",
				"DataMgr.onAdEnd_CallBack(false)", "DataMgr.onAdPlayableChanged_CallBack(true)",
				"DataMgr.onAdUnavailable_CallBack(null)"), Logs.of(UnityPlayer.TAG));
	}

	@Test
	public void gameExitTellsTheSdkThenKillsTheProcess() {
		// The SDK's exit answers yes at once, so exitExtra follows within the same call and the
		// process is then killed; the kill is only recorded, so the test goes on.
		SlotsTournamentUtils.getGameExit();
		assertEquals(Arrays.asList("exit MainActivity", "exitExtra"), Logs.of(SDK.TAG));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void clearNfCancelsAllAndSendEmailOpensAChooser() {
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(1, new Notification());
		nm.notify(2, new Notification());
		// Both posted notifications must go, so clearNf cancels every notification, not a single
		// id.
		SlotsTournamentUtils.clearNf();
		assertEquals(0, shadowOf(nm).size());

		// The arguments go address, body, subject; the assertions below pin that order.
		SlotsTournamentUtils.SendEmail("player@example.com", "body", "subject");
		// The send intent is wrapped in a chooser, so it is read back from the chooser's
		// EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("player@example.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("body", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
