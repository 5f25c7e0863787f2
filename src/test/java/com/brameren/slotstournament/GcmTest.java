/*
 * Robolectric tests for GCM registration, pushes, the claim alarm and analytics hits, run against
 * a local GameServer that records registrations. SlotsTournamentUtils.GcmMethod saves the player,
 * the server URL and the game id, and may start a GCM service request. The gcm helper feeds
 * GCMIntentService the broadcasts GCM would send. The tests then check the server's records, the
 * registrar's flags, the notifications and the log lines.
 */
package com.brameren.slotstournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brameren.slotstournament.utils.GoogleAnalyticsUtils;
import com.brameren.slotstournament.utils.SlotConstant;
import com.brameren.slotstournament.utils.SlotsTournamentUtils;
import com.google.android.gcm.GCMRegistrar;
import com.unity3d.player.UnityPlayerProxyActivity;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GcmTest {
	private GameServer server;
	private MainActivity activity;

	@Before
	public void start() throws Exception {
		server = new GameServer();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Running AsyncTasks on the calling thread makes background registration finish before the
		// next assertion.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Hands an intent to GCMIntentService as the GCM service would. */
	static void gcm(String action, String... extras) {
		// Extras come as key and value pairs; an odd count throws on the missing value.
		Intent intent = new Intent("com.google.android.c2dm.intent." + action);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		// Creates the service and hands it the intent directly, without going through a started
		// service.
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
	}

	private Intent nextGcmRequest() {
		return shadowOf(activity).getNextStartedService();
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void registrationReachesTheGameServer() {
		// From a fresh state, the call starts a REGISTER request that carries the sender id. The
		// REGISTRATION answer then posts regId, playerId and gameId to the server.
		SlotsTournamentUtils.GcmMethod("p1", server.url(), "777");
		Intent request = nextGcmRequest();
		assertEquals("com.google.android.c2dm.intent.REGISTER", request.getAction());
		assertEquals(SlotConstant.GCM_SENDER_ID, request.getStringExtra("sender"));
		gcm("REGISTRATION", "registration_id", "reg-1");
		assertEquals(Arrays.asList("reg-1", "p1", "777"), Arrays.asList(server.registered.get("reg-1").get("regId"),
				server.registered.get("reg-1").get("playerId"), server.registered.get("reg-1").get("gameId")));
		assertTrue(GCMRegistrar.isRegisteredOnServer(activity));
	}

	@Test
	public void aKnownIdIsRegisteredFromTheTaskAndAServerErrorUnregisters() {
		// The "/missing" path gives a non-200 answer, so the registered-on-server flag stays
		// false. The next line drains the pending REGISTER request.
		SlotsTournamentUtils.GcmMethod("p2", server.url() + "/missing", "777");
		gcm("REGISTRATION", "registration_id", "reg-2");
		assertFalse(GCMRegistrar.isRegisteredOnServer(activity));
		nextGcmRequest();

		// Now that reg-2 is known, calling again with the failing URL leads to an UNREGISTER
		// request once the main looper runs.
		SlotsTournamentUtils.GcmMethod("p2", server.url() + "/missing", "777");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.google.android.c2dm.intent.UNREGISTER", nextGcmRequest().getAction());

		// With the working URL, the known id reaches the server once the looper runs, with no new
		// REGISTRATION broadcast.
		SlotsTournamentUtils.GcmMethod("p2", server.url(), "777");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(GCMRegistrar.isRegisteredOnServer(activity));
		assertEquals("p2", server.registered.get("reg-2").get("playerId"));

		// A null server URL still saves the player id but starts no GCM request.
		SlotsTournamentUtils.GcmMethod("p3", null, "778");
		assertEquals("p3", activity.getSharedPreferences("preferencePlayer", Context.MODE_PRIVATE).getString("preferencePlayerId", null));
		assertNull(nextGcmRequest());
	}

	@Test
	public void unregistrationReachesTheServerOnlyWhenRegisteredThere() {
		SlotsTournamentUtils.GcmMethod("p1", server.url(), "777");
		gcm("REGISTRATION", "registration_id", "reg-3");
		// An "unregistered" callback removes reg-3 from the server and clears both the flag and
		// the stored id. A second callback is only logged as ignored, because the app is no longer
		// registered on the server.
		gcm("REGISTRATION", "unregistered", "com.brameren.slotstournament");
		assertTrue(server.registered.isEmpty());
		assertFalse(GCMRegistrar.isRegisteredOnServer(activity));
		assertEquals("", GCMRegistrar.getRegistrationId(activity));
		gcm("REGISTRATION", "unregistered", "com.brameren.slotstournament");
		assertTrue(Logs.of("--GCMIntentService--").contains("Ignoring unregister callback"));
	}

	@Test
	public void pushForTheSavedGameIsNotified() {
		SlotsTournamentUtils.GcmMethod("p1", null, "777");
		// A push for another game id is dropped; only the push that matches the saved game id,
		// 777, is notified.
		gcm("RECEIVE", "gameId", "21412", "message", "other game");
		gcm("RECEIVE", "gameId", "777", "message", "Spin now!");
		assertEquals(1, notifications().size());
		Notification notification = notifications().get(0);
		assertEquals("Slots Tournament", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Spin now!", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(UnityPlayerProxyActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		// A deleted_messages push puts the deleted count, here 3, into the first notification's
		// text.
		gcm("RECEIVE", "message_type", "deleted_messages", "total_deleted", "3");
		assertEquals("From GCM: server deleted 3 pending messages!",
				notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// With GCM status 0, pushes no longer notify.
		SlotsTournamentUtils.setGcmStatus(0);
		gcm("RECEIVE", "gameId", "777", "message", "Spin now!");
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void claimAlarmFiresANotificationThatOpensTheGame() throws Exception {
		long now = System.currentTimeMillis();
		// The argument is in seconds: 3600 gives an RTC_WAKEUP alarm about 3,600,000 ms after now,
		// within the 5 s tolerance.
		SlotsTournamentUtils.getClaimAlarm(3600);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(now + 3600000, alarm.getTriggerAtMs(), 5000);

		// Firing the alarm and idling the main looper posts a notification with one of three
		// messages. It opens MainActivity with notifiType "claim" and logs a notifi_show_claim
		// analytics event.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Notification notification = notifications().get(0);
		assertEquals(SlotConstant.APP_NAME, notification.extras.getString(Notification.EXTRA_TITLE));
		assertTrue(Arrays.asList(SlotConstant.GCM_MESSAGE_1, SlotConstant.GCM_MESSAGE_2, SlotConstant.GCM_MESSAGE_3)
				.contains(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString()));
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals("claim", opens.getStringExtra("notifiType"));
		assertTrue(Logs.of("GoogleAnalytics").get(0).contains("&ec=notifi_show_claim"));

		((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// Status 0 also silences the claim receiver.
		SlotsTournamentUtils.setGcmStatus(0);
		new ClaimAlarmReceiver().onReceive(activity, new Intent());
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void analyticsHitsReachThePropertysTracker() {
		// Each hit is logged as the property id followed by its parameter map: 5L appears as
		// &ev=5, and fatal true as &exf=1.
		GoogleAnalyticsUtils.getEventTrack("purchase", "GoogleBUY", "label", 5L);
		GoogleAnalyticsUtils.getExceptionTrack("purchase_callback_exception", true);
		assertEquals(Arrays.asList(
				SlotConstant.GOOGLE_ANALYTICS_PROPERTY_ID + " {&t=event, &ec=purchase, &ea=GoogleBUY, &el=label, &ev=5}",
				SlotConstant.GOOGLE_ANALYTICS_PROPERTY_ID + " {&t=exception, &exd=purchase_callback_exception, &exf=1}"),
				Logs.of("GoogleAnalytics"));
	}
}
