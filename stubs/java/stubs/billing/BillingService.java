/*
 * Stand-in for Google Play's billing service: always answers unpaid (billing supported, nothing
 * owned, no purchase possible, nothing to consume). Bound for the billing intent (action
 * com.android.vending.billing.InAppBillingService.BIND, package com.android.vending) through
 * Robolectric's ShadowApplication.setComponentNameAndServiceForBindServiceForIntent. A test may
 * subclass it to answer paid.
 */
package stubs.billing;

import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

public class BillingService extends IInAppBillingService.Stub {

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return "inapp".equals(type) ? 0 : 3; // OK, else billing unavailable
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle oResult = new Bundle();
		oResult.putInt("RESPONSE_CODE", 3); // billing unavailable, no BUY_INTENT
		return oResult;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle oResult = new Bundle();
		oResult.putInt("RESPONSE_CODE", 0);
		oResult.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
		oResult.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
		oResult.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
		return oResult;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return 8; // item not owned
	}
}
