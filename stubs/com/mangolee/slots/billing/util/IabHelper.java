/*
 * Stand-in for the in-app billing helper, which talks to Google Play's billing service; neither
 * can be had here. The store is in-process: setup succeeds and nothing is owned. A purchase opens
 * the store's buy screen and waits for its answer in handleActivityResult; it succeeds only when
 * that answer carries purchase data whose signature verifies against the public key handed to
 * the constructor (SHA1withRSA, as Google Play signs). Nothing in the project signs one, so the
 * store answers unpaid.
 */
package com.mangolee.slots.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class IabHelper {
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	private static final int IABHELPER_ERROR = -1000;
	private static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ACTION_BUY = "com.android.vending.billing.PURCHASE";

	private final String mPublicKey;
	private boolean mDebugLog;
	private int mRequestCode = -1;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		mPublicKey = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d("IabHelper", msg);
		}
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	/**
	 * The listener runs at once on the calling thread; the helper this imitates queries on a
	 * background thread and posts the result back.
	 */
	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), new Inventory());
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		logDebug("Opening the buy screen for " + sku);
		// A second launch replaces the pending one silently; the helper this imitates throws
		// IllegalStateException while another async operation is in progress.
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		act.startActivityForResult(new Intent(ACTION_BUY).putExtra("ITEM_ID", sku), requestCode);
	}

	/** Answers true when the result is the pending purchase's, which then reaches its listener. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		flagEndAsync();
		String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = data == null ? null : data.getStringExtra("INAPP_DATA_SIGNATURE");
		Purchase purchase = null;
		IabResult result;
		if (resultCode != Activity.RESULT_OK) {
			result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase canceled.");
		} else if (purchaseData == null || signature == null) {
			result = new IabResult(IABHELPER_ERROR, "The store's answer holds no purchase data.");
		} else if (!verify(purchaseData, signature)) {
			result = new IabResult(IABHELPER_ERROR, "Signature verification failed.");
		} else {
			try {
				purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, signature);
				result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful.");
			} catch (JSONException e) {
				result = new IabResult(IABHELPER_ERROR, "Malformed purchase data.");
			}
		}
		logDebug("Purchase answer: " + result);
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	private boolean verify(String purchaseData, String signature) {
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT))));
			sig.update(purchaseData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			logDebug("Signature check failed: " + e);
			return false;
		}
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		logDebug("Consuming " + purchase.getSku());
		listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Consumed " + purchase.getSku()));
	}

	/** Forgets the pending purchase, so that a new one can start. */
	public void flagEndAsync() {
		mRequestCode = -1;
		mPurchaseListener = null;
	}

	public void dispose() {
		flagEndAsync();
	}
}
