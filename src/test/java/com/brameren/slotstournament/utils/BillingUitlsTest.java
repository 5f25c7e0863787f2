/*
 * Robolectric tests of BillingUitls' in-app purchase flow as Unity sees it. Each test builds
 * MainActivity and a BillingUitls with a generated RSA public key, the Unity object "DataMgr" and
 * the skus coins1 and coins2. A purchase is driven by answering the buy screen with a result code
 * and signed JSON. Outcomes are read from the BuyItemInfo_CallBack messages and the "Consumption
 * finished" log lines.
 */
package com.brameren.slotstournament.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brameren.slotstournament.Logs;
import com.brameren.slotstournament.MainActivity;
import com.mangolee.slots.billing.util.IabHelper;
import com.mangolee.slots.billing.util.IabResult;
import com.mangolee.slots.billing.util.Inventory;
import com.mangolee.slots.billing.util.Purchase;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BillingUitlsTest {
	/**
	 * Generated once and kept across tests because RSA key generation is slow; its base64 public
	 * key is the key BillingUitls verifies against.
	 */
	private static KeyPair store;
	private static final String COINS1 = "{\"productId\":\"coins1\",\"orderId\":\"order-1\"}";

	private MainActivity activity;
	private BillingUitls billing;

	@Before
	public void setUp() throws Exception {
		if (store == null) {
			store = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		}
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		billing = new BillingUitls(Base64.getEncoder().encodeToString(store.getPublic().getEncoded()), "DataMgr", "coins1,coins2");
	}

	/** Signs the purchase data with the store's key, or with another key as a forger would. */
	private static String sign(String data, boolean forged) throws Exception {
		Signature signature = Signature.getInstance("SHA1withRSA");
		// A forged signature comes from a fresh key pair, so it fails verification under the
		// store's key; both kinds are SHA1withRSA over the UTF-8 bytes.
		signature.initSign(forged ? KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate() : store.getPrivate());
		signature.update(data.getBytes("UTF-8"));
		return Base64.getEncoder().encodeToString(signature.sign());
	}

	/** The last message that Unity got, as JSON. */
	private static JSONObject lastToUnity() throws Exception {
		List<String> messages = Logs.of(UnityPlayer.TAG);
		String last = messages.get(messages.size() - 1);
		assertTrue(last, last.startsWith("DataMgr.BuyItemInfo_CallBack("));
		// Strips the callback prefix and the closing parenthesis, so
		// "DataMgr.BuyItemInfo_CallBack({...})" yields "{...}".
		return new JSONObject(last.substring("DataMgr.BuyItemInfo_CallBack(".length(), last.length() - 1));
	}

	private static boolean consumed(String sku) {
		for (String line : Logs.of("--Billing--")) {
			// A sku counts as consumed only if a consumption line holds its productId in exactly
			// this JSON form, with no spaces.
			if (line.startsWith("Consumption finished") && line.contains("\"productId\":\"" + sku + "\"")) {
				return true;
			}
		}
		return false;
	}

	/** Buys the sku and answers the buy screen with the result code and purchase data. */
	private JSONObject buy(int resultCode, String json, String signature) throws Exception {
		billing.purchase("coins1", "10001", "payload");
		ShadowActivity.IntentForResult buyScreen = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(IabHelper.ACTION_BUY, buyScreen.intent.getAction());
		assertEquals(10001, buyScreen.requestCode);
		// A null json means no result data, as on a cancel.
		Intent answer = json == null ? null
				: new Intent().putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", signature);
		shadowOf(activity).receiveResult(buyScreen.intent, resultCode, answer);
		return lastToUnity();
	}

	@Test
	public void setupTellsUnityAndConsumesOwnedProducts() throws Exception {
		// Setup's callback carries code "1" and ret "true", and no coins2 is consumed before an
		// inventory arrives.
		JSONObject setup = lastToUnity();
		assertEquals("1", setup.getString("code"));
		assertEquals("true", setup.getString("ret"));
		assertFalse(consumed("coins2"));

		// Reflection builds an inventory that owns gems and coins2, which is then handed straight
		// to the inventory listener.
		Constructor<Inventory> create = Inventory.class.getDeclaredConstructor();
		create.setAccessible(true);
		Inventory owned = create.newInstance();
		Field purchases = Inventory.class.getDeclaredField("mPurchases");
		purchases.setAccessible(true);
		@SuppressWarnings("unchecked")
		Map<String, Purchase> map = (Map<String, Purchase>) purchases.get(owned);
		map.put("gems", new Purchase("inapp", "{\"productId\":\"gems\"}", ""));
		map.put("coins2", new Purchase("inapp", "{\"productId\":\"coins2\"}", ""));
		billing.mGotInventoryListener.onQueryInventoryFinished(new IabResult(0, "ok"), owned);
		// Only skus in the configured list are consumed: coins2 is consumed, gems is not.
		assertTrue(consumed("coins2"));
		assertFalse(consumed("gems"));
	}

	@Test
	public void purchaseSucceedsOnlyWithTheStoresSignature() throws Exception {
		// Purchase callbacks use code "2"; a cancel gives ret "false".
		JSONObject canceled = buy(Activity.RESULT_CANCELED, null, null);
		assertEquals("2", canceled.getString("code"));
		assertEquals("false", canceled.getString("ret"));

		// Data signed with another key is rejected and not consumed.
		JSONObject forged = buy(Activity.RESULT_OK, COINS1, sign(COINS1, true));
		assertEquals("false", forged.getString("ret"));
		assertFalse(consumed("coins1"));

		String signature = sign(COINS1, false);
		// With the store's signature, Unity gets ret "true", the purchase JSON as desc and the
		// signature as sign, and coins1 is consumed.
		JSONObject paid = buy(Activity.RESULT_OK, COINS1, signature);
		assertEquals("2", paid.getString("code"));
		assertEquals("true", paid.getString("ret"));
		assertEquals(COINS1, paid.getString("desc"));
		assertEquals(signature, paid.getString("sign"));
		assertTrue(consumed("coins1"));
	}

	@Test
	public void consumeTakesWellFormedPurchasesOnly() {
		// consume ignores data that does not parse as JSON. Well-formed data is consumed even with
		// "sig" as its signature.
		billing.consume("inapp", "not json", "sig");
		assertFalse(consumed("coins1"));
		billing.consume("inapp", COINS1, "sig");
		assertTrue(consumed("coins1"));
	}

	@Test
	public void anUnhandledResultIsLeftToTheActivity() {
		// Clearing the log first makes the activity's forwarding of request code 7 the first
		// --Billing-- line. Nothing handles that code, so Unity gets no message.
		ShadowLog.clear();
		activity.onActivityResult(7, Activity.RESULT_OK, null);
		assertTrue(Logs.of("--Billing--").get(0).startsWith("ActivityResultEvent(7,"));
		assertTrue(Logs.of(UnityPlayer.TAG).isEmpty());
	}
}
