/*
 * Stand-in for the in-app billing helper's Purchase: the store's purchase JSON, whose productId
 * is the sku, with its signature. Malformed JSON throws.
 */
package com.mangolee.slots.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	private final String mItemType;
	private final String mSku;
	private final String mOriginalJson;
	private final String mSignature;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		mItemType = itemType;
		mSku = new JSONObject(jsonPurchaseInfo).getString("productId");
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
	}

	public String getSku() {
		return mSku;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	@Override
	public String toString() {
		return "Purchase(" + mItemType + "):" + mOriginalJson;
	}
}
