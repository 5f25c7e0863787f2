/*
 * Robolectric tests of MainActivity's start-up, links and lifecycle, checked through the lines
 * that the ad SDK and Unity player classes log under their tags.
 */
package com.brameren.slotstournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

import com.luckgame.lug.SDK;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static Intent bonusLink(String bonusId) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("slotstournament://bonus?bonusId=" + bonusId));
	}

	@Test
	public void startKeepsTheScreenOnAndAsksForAds() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertSame(activity, UnityPlayer.currentActivity);
		// At setup the SDK sees, in this order, onCreate, a full-screen ad, a bottom-centre banner
		// and onResume.
		assertEquals(Arrays.asList("onCreate MainActivity", "showFullScreen MainActivity",
				"adRequestBanner CENTER_BOTTOM MainActivity", "onResume MainActivity"), Logs.of(SDK.TAG));
	}

	@Test
	public void bonusLinkReachesUnityOnceAndAnEmptyOneNever() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, bonusLink("B7")).setup();
		// The action is cleared once the link is handled, so the pause and resume below do not
		// send the bonus to Unity again. A link with an empty bonusId sends nothing at all.
		assertNull(controller.get().getIntent().getAction());
		controller.pause().resume();
		Robolectric.buildActivity(MainActivity.class, bonusLink("")).setup();
		assertEquals(Arrays.asList("DataMgr.FacebookBonus_CallBack(B7)"), Logs.of(UnityPlayer.TAG));
	}

	@Test
	public void lifecycleAndBackReachTheSdk() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Intent next = new Intent("next");
		controller.newIntent(next);
		// newIntent makes the given intent the activity's current one.
		assertSame(next, controller.get().getIntent());
		controller.get().onBackPressed();
		controller.pause().stop().destroy();
		List<String> calls = Logs.of(SDK.TAG);
		// Only the last three SDK calls are compared, because setup logged its own calls earlier.
		// Stop adds no SDK call between pause and destroy.
		assertEquals(Arrays.asList("onBackPressed", "onPause MainActivity", "onDestroy MainActivity"),
				calls.subList(calls.size() - 3, calls.size()));
	}
}
