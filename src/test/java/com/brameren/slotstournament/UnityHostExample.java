/*
 * A single Robolectric test that drives the game's Java entry points in turn on one activity. It
 * covers device queries, ad and email calls, GCM registration against a local GameServer, the
 * claim alarm, a canceled purchase and the three ad dialog styles. It asserts nothing: each step
 * prints its result through show, and at the end it prints what was logged for Unity and the ad
 * SDK.
 */
package com.brameren.slotstournament;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import ad.dialog.ActivityHolder;
import ad.dialog.AdConfig;
import ad.dialog.AdDialogView;
import ad.dialog.AdInfo;
import ad.dialog.AdItem;
import ad.dialog.AdManager;

import com.brameren.slotstournament.utils.BillingUitls;
import com.brameren.slotstournament.utils.SlotsTournamentUtils;
import com.google.android.gcm.GCMRegistrar;
import com.luckgame.lug.SDK;
import com.unity3d.player.UnityPlayer;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Does the game's part, as its Unity scripts would: starts the app with a bonus link, calls the
 * Java side and prints what comes back. Run it with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	private static void show(String call, Object value) {
		System.out.println(call + " -> " + value);
	}

	@Test
	public void play() throws Exception {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("slotstournament://bonus?bonusId=WELCOME"));
		// Starting with a bonus link makes the bonus callback appear among the printed Unity
		// messages.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, link).setup().get();

		show("getUUID()", SlotsTournamentUtils.getUUID());
		show("getGcmOpenStatus()", SlotsTournamentUtils.getGcmOpenStatus());
		show("getMobileMemorySize()", SlotsTournamentUtils.getMobileMemorySize());
		show("getSDCardMemorySize()", SlotsTournamentUtils.getSDCardMemorySize());
		show("getExternalFiles()", SlotsTournamentUtils.getExternalFiles());
		show("getInstallAppNum()", SlotsTournamentUtils.getInstallAppNum());
		show("isAppInstalled(com.brameren.slotstournament)", SlotsTournamentUtils.isAppInstalled("com.brameren.slotstournament"));
		show("getVungleIsAdPlayable()", SlotsTournamentUtils.getVungleIsAdPlayable());
		SlotsTournamentUtils.getVunglePlayAd();
		SlotsTournamentUtils.getBannerGameAd();
		SlotsTournamentUtils.getLargeGameAd0();
		SlotsTournamentUtils.SendEmail("support@example.com", "Hello", "Feedback");
		// SendEmail starts an activity, and the shadow hands back that intent for printing.
		show("SendEmail opened", shadowOf(activity).getNextStartedActivity());

		GameServer server = new GameServer();
		SlotsTournamentUtils.GcmMethod("player-1", server.url(), "21412");
		show("GCM request", shadowOf(activity).getNextStartedService());
		// The REGISTRATION answer goes straight to the service, as GCM would send it after the
		// REGISTER request printed above.
		Intent answer = new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-42");
		Robolectric.buildIntentService(GCMIntentService.class, answer).create().handleIntent();
		show("registered on the game's server", GCMRegistrar.isRegisteredOnServer(activity) + " " + server.registered);
		// The server is stopped here because no later step posts to it.
		server.stop();

		SlotsTournamentUtils.getClaimAlarm(3600);
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// The alarm is only peeked at, so it stays queued; its trigger time is in epoch
		// milliseconds.
		show("claim alarm at", shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);

		// The purchase opens the buy screen, which is then answered with RESULT_CANCELED and no
		// data.
		BillingUitls billing = new BillingUitls("no-key", "DataMgr", "coins1,coins2");
		billing.purchase("coins1", "10001", "payload");
		Intent buyScreen = shadowOf(activity).getNextStartedActivity();
		show("purchase opened", buyScreen);
		shadowOf(activity).receiveResult(buyScreen, Activity.RESULT_CANCELED, null);

		// AdUtils.loadCachedBitmap looks files up in the holder activity's cache directory. Only
		// "ad.png", a 40 by 30 PNG, is written there, so "gold.png" has no cached image.
		ActivityHolder.activity = activity;
		AdConfig.setMoreEnabled(true);
		File image = new File(activity.getCacheDir(), "ad.png");
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(image));
		AdManager.getItems().add(new AdItem("Lucky Reels", "Spin for free", "ad.png", "market://details?id=reels", 1));
		AdManager.getItems().add(new AdItem("Gold Rush", "Dig for coins", "gold.png", "market://details?id=gold", 2));
		AdManager.setCurrentInfo(new AdInfo("Lucky Reels", image.getPath(), "market://details?id=reels", 1, 0));
		// Style 101 comes last because clicking its exit button finishes the activity, which is
		// printed after the loop.
		for (int style : new int[] { 102, 103, 101 }) {
			AdDialogView view = new AdDialogView(activity, style, () -> show("exit listener", "called"),
					() -> show("cancel listener", "called"), () -> show("more listener", "called"));
			activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			show("ad dialog " + style + " children", view.getChildCount());
			// clickAll clicks each listener in pre-order. The inner loop then drains and prints
			// each URL that the clicks opened.
			clickAll(view);
			for (Intent opened; (opened = shadowOf(activity).getNextStartedActivity()) != null;) {
				show("ad dialog " + style + " opened", opened.getDataString());
			}
		}
		show("activity finishing", activity.isFinishing());

		SlotsTournamentUtils.getGameExit();
		// These print everything logged under the Unity and SDK tags during the run.
		System.out.println("Unity received: " + Logs.of(UnityPlayer.TAG));
		System.out.println("Ad SDK calls: " + Logs.of(SDK.TAG));
	}

	/**
	 * Unlike the tests' helper, which collects views first, this clicks during the walk, so views
	 * that a click adds or removes change what is visited next.
	 */
	private static void clickAll(View view) {
		if (view.hasOnClickListeners()) {
			view.performClick();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				clickAll(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
