/* Stand-in for the in-app billing helper's Inventory: the purchases that are owned, by sku. */
package com.mangolee.slots.billing.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	private final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

	Inventory() {
	}

	public boolean hasPurchase(String sku) {
		return mPurchases.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		return mPurchases.get(sku);
	}
}
