/*
 * Hosts the Unity player as the main screen. It keeps the display on and starts the ad SDK, which
 * shows a full-screen ad and a bottom banner. It forwards each lifecycle step to that SDK. When
 * the app is opened through a VIEW link with a bonusId, it passes the bonus to Unity. Code outside
 * the activity can hook into onActivityResult through a static registration method.
 */
package com.brameren.slotstournament;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import com.luckgame.lug.SDK;
import com.luckgame.lug.ads.AdBannerType;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.vungle.publisher.VunglePub;

public class MainActivity extends UnityPlayerActivity {
	private final String TAG = "MainActivity";
	protected ActivityResultEvent resultEvent;
	/**
	 * Set in onCreate and cleared in onDestroy; registerOnActivityResultCBFunc does nothing while
	 * it is null.
	 */
	protected static MainActivity mainActivity;
	final VunglePub vunglePub = VunglePub.getInstance();

	/**
	 * 在onCreate中调用SDK初始化，可在onCreate中调用SDK的其他接口
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow() .setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		mainActivity = this;
		SDK.onCreate(this);
		SDK.showFullScreen(this);
		SDK.adRequestBanner(this, AdBannerType.CENTER_BOTTOM);

	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		// Keeps getIntent current, so onResume sees the data of a link that arrives while the
		// activity already exists.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SDK.onResume(this);

		Intent dl = getIntent();
		String action = dl.getAction();
		// A link carrying bonusId=abc sends "abc" to DataMgr.FacebookBonus_CallBack. The intent is
		// then replaced with an empty one so a later resume does not send the same bonus again.
		if (Intent.ACTION_VIEW.equals(action)) {
			// Happens if the view() launches the app
			Uri uri = dl.getData();
			if (uri != null) {
				String bonusId = uri.getQueryParameter("bonusId");
				if (bonusId != null && !"".equals(bonusId)) {
					UnityPlayer.UnitySendMessage("DataMgr", "FacebookBonus_CallBack", bonusId);
					setIntent(new Intent());
				}
			}
		}
	}

	@Override
	protected void onPause() {
		SDK.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mainActivity = null;
		SDK.onDestroy(this);

	}

	/**
	 * onActivityResult 回调，返回true表示已处理
	 */
	public interface ActivityResultEvent {
		public boolean ActivityResultEvent(int requestCode, int resultCode, Intent data);
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean ret = false;
		// If there is no handler, or it returns false or throws, the result goes to the superclass
		// instead.
		if (resultEvent != null) {
			try {
				ret = resultEvent.ActivityResultEvent(requestCode, resultCode, data);
			} catch (Exception e) {
			}
		}
		if (!ret) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 注册回调事件函数
	public static void registerOnActivityResultCBFunc(ActivityResultEvent event) {
		// Holds a single handler: a later registration replaces the earlier one, and one made
		// while no activity exists is lost.
		if (mainActivity != null) {
			mainActivity.resultEvent = event;
		}
	}

	@Override
	public void onBackPressed() {
		// The superclass is not called, so the SDK alone decides what the back key does.
		SDK.onBackPressed();
	}
}
