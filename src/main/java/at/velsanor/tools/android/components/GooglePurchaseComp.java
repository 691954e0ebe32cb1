/*
 * Sells in-app items through IabHelper. onCreate builds the helper with the subclass's public key,
 * starts its setup, and also binds the billing service. The setup result sets bStatus and is
 * reported through onReady, and purchase only launches a flow when bStatus is true. The activity
 * must forward results to onActivityResult, which hands them to the helper, and the purchase
 * finish listener maps the outcome to onPurchaseOK or onPurchaseError.
 */
package at.velsanor.tools.android.components;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import at.velsanor.tools.android.billing.IabHelper;
import at.velsanor.tools.android.billing.IabResult;
import at.velsanor.tools.android.billing.Purchase;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;

import com.android.vending.billing.IInAppBillingService;

public abstract class GooglePurchaseComp extends AbstractComp {

	private final static Logger LOGGER = Logex.getLogger(GooglePurchaseComp.class);

	private boolean bStatus = false;

	private IInAppBillingService oService;
	/**
	 * Only keeps or clears the service interface; it does not change bStatus.
	 */
	private ServiceConnection oServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			oService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				oService = IInAppBillingService.Stub.asInterface(service);
			} catch (Exception e) {
				LOGGER.error(e);
				LOGGER.showError();
				oService = null;
			}
		}
	};
	private Intent oIntent;
	private IabHelper oIABHelper;

	protected abstract void onPurchaseOK(Purchase purchase);

	protected abstract void onPurchaseError();

	protected abstract void onReady(boolean ready);

	protected abstract String getAppPublicKey();

	private IabHelper.OnIabPurchaseFinishedListener oPurchaseFinishedLnr = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			try {
				if (result==null) {
					onPurchaseError();
				} else if (result.isFailure()) {
					// Response 7 is only logged, as the message says the item is owned already;
					// neither callback runs.
					if(result.getResponse()==7) {
						LOGGER.debug("OnIabPurchaseFinishedListener: item bought already");
					}else {
						onPurchaseError();
					}
				} else {
					onPurchaseOK(purchase);
				}
			}catch(Exception e) {
				LOGGER.showError();
				LOGGER.error(e);
				onPurchaseError();
			}
		}
	};

	@Override
	public void onCreate() {
		// getAppPublicKey is called here, so the key must be available when onCreate runs.
		oIABHelper = new IabHelper(getActivity(),getAppPublicKey());
		oIABHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				try {
					bStatus = result.isSuccess();
					if(!bStatus) {
						LOGGER.error("IabSetup failed");
					}
					onReady(bStatus);
				}catch(Exception e) {
					LOGGER.error(e);
					LOGGER.showError();
				}
			}
		});
		oIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		oIntent.setPackage("com.android.vending");
		getActivity().bindService(oIntent, oServiceConn, Context.BIND_AUTO_CREATE);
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
			// Nulling the connection lets a second onDestroy skip unbindService.
			if(oServiceConn!=null) {
				oServiceConn=null;
			}
			if(oIABHelper!=null) {
				oIABHelper.dispose();
			}
			oIABHelper = null;
		} catch (Exception e) {
			LOGGER.error(e);
		}
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean bResult = false;
		try {
			// After onDestroy the helper is null; the exception is logged and false is returned.
			bResult = oIABHelper.handleActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			LOGGER.error(e);
		}
		return bResult;
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onStop() {
	}

	public void purchase(String sku,String extraData) {
		try {
			// Refuses before setup has succeeded; this and any other failure reach the caller
			// wrapped in a RuntimeException.
			if(!bStatus) {
				throw new Exception("Google Play error");
			}
			// 100 is the request code passed for the purchase activity.
			oIABHelper.launchPurchaseFlow(getActivity(), sku, 100, oPurchaseFinishedLnr, extraData);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
