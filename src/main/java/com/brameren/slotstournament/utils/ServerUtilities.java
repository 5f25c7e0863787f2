/*
 * Registers and unregisters a GCM registration id with the game server by POSTing URL-encoded
 * forms. The server URL, player id and game id come from the "preferencePlayer" shared
 * preferences. The GCM registrar's registered-on-server flag changes only after the server answers
 * 200.
 */
package com.brameren.slotstournament.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 向游戏服务器注册/注销 GCM id（服务器地址、玩家 id、游戏 id 由 GcmMethod 保存）
 */
public final class ServerUtilities {
	private static final String TAG = "--ServerUtilities--";

	/**
	 * A missing player id or game id is sent as an empty string. The method returns true only
	 * after a 200 answer and after the flag is set.
	 */
	public static boolean register(Context context, String regId) {
		SharedPreferences settings = context.getSharedPreferences("preferencePlayer", Context.MODE_PRIVATE);
		String params = "regId=" + encode(regId)
				+ "&playerId=" + encode(settings.getString("preferencePlayerId", ""))
				+ "&gameId=" + encode(settings.getString("preferenceGameId", ""));
		if (post(context, "/register", params)) {
			GCMRegistrar.setRegisteredOnServer(context, true);
			return true;
		}
		return false;
	}

	public static void unregister(Context context, String regId) {
		if (post(context, "/unregister", "regId=" + encode(regId))) {
			GCMRegistrar.setRegisteredOnServer(context, false);
		}
	}

	/** POSTs the form to the saved server URL plus endpoint; true when the server answers 200. */
	private static boolean post(Context context, String endpoint, String params) {
		HttpURLConnection conn = null;
		try {
			// With no saved server URL the string becomes "null" plus the endpoint, so the URL
			// cannot be built, the catch runs and false is returned.
			String serverUrl = context.getSharedPreferences("preferencePlayer", Context.MODE_PRIVATE)
					.getString("preferenceServerUrl", null);
			conn = (HttpURLConnection) new URL(serverUrl + endpoint).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			byte[] body = params.getBytes("UTF-8");
			// The length is the UTF-8 byte count, not the char count, so non-ASCII parameters
			// still get the right fixed length.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int status = conn.getResponseCode();
			Log.e(TAG, endpoint + " -> " + status);
			return status == 200;
		} catch (Exception e) {
			Log.e(TAG, endpoint + ": " + e.toString());
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Every JVM supports UTF-8, so the checked exception cannot occur in practice and is rethrown
	 * unchecked.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
