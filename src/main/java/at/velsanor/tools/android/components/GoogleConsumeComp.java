/*
 * Binds to the in-app billing service when onCreate runs. On the first successful connection it
 * fetches the owned in-app purchases into a bundle, then reports readiness through onReady.
 * isPurchased answers from that stored bundle, and consume asks the bound service to consume a
 * purchase token. The connection callback sets the service, bundle and status fields that the
 * other methods read, so consume needs the connection to have arrived first.
 */
package at.velsanor.tools.android.components;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

public abstract class GoogleConsumeComp extends AbstractComp {

	private final static Logger LOGGER = Logex.getLogger(GoogleConsumeComp.class);
	
	/**
	 * Becomes true once a connection finishes without an exception; later reconnections then skip
	 * the purchase query.
	 */
	private boolean bStatus = false;

	private IInAppBillingService oService;
	private ServiceConnection oServiceConn;
	private Intent oIntent;
	private Bundle oPurchases;

	protected abstract void onReady(boolean ready);

	@Override
	public void onCreate() {
		try {
			// Created once, so a repeated onCreate binds with the same object that onDestroy
			// unbinds.
			if (oServiceConn == null) {
				oServiceConn = new ServiceConnection() {
					@Override
					public void onServiceDisconnected(ComponentName name) {
						oService = null;
					}

					@Override
					public void onServiceConnected(ComponentName name, IBinder service) {
						try {
							if (!bStatus) {
								oService = IInAppBillingService.Stub.asInterface(service);
								if (oService != null) {
									// Uses version 3 of the billing interface, type inapp, and a
									// null continuation token, so only the first page of purchases
									// is read.
									oPurchases = oService.getPurchases(3, getActivity().getPackageName(), "inapp", null);
								}
							}
							bStatus = true;
							LOGGER.debug("Google Purchaser is available now");
						} catch (Exception e) {
							LOGGER.showError();
							LOGGER.error(e);
						}
						// Runs on both paths, so a failed query reports false.
						onReady(bStatus);
					}
				};
			}
			oIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
			oIntent.setPackage("com.android.vending");
			getActivity().bindService(oIntent, oServiceConn, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			LOGGER.showError();
			LOGGER.error(e);
		}
	}

	@Override
	public void onDestroy() {
		try {
			if (oIntent != null) {
				getActivity().stopService(oIntent);
			}
			if (oServiceConn != null) {
				getActivity().unbindService(oServiceConn);
			}
		} catch (Exception e) {
			LOGGER.showError();
			LOGGER.error(e);
		}
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void consumeTest() {
		this.consume("inapp:" + getActivity().getPackageName() + ":android.test.purchased");
	}

	public void consume(String purchaseToken) {
		try {
			// Any code other than 0 becomes a RuntimeException, as does a RemoteException, so
			// callers get unchecked failures.
			int iResult = oService.consumePurchase(3, getActivity().getPackageName(), purchaseToken);
			if (iResult != 0) {
				throw new RuntimeException("Consume error: Token=" + purchaseToken + " | Result=" + iResult);
			}
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	public boolean isPurchased(String sku) {
		boolean bResult = false;
		if (oPurchases != null) {
			int response = oPurchases.getInt("RESPONSE_CODE");
			if (response == 0) {
				// The two lists are parallel: the loop runs over the data list's size but compares
				// entries of the item list.
				ArrayList<String> csSKU = oPurchases.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
				ArrayList<String> csPurchases = oPurchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				if (csPurchases != null) {
					for (int i = 0; i < csPurchases.size(); i++) {
						if (csSKU.get(i) != null && (csSKU.get(i).equals(sku))) {
							return true;
						}
					}
				}
			}
		}
		return bResult;
	}

}
