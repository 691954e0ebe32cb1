/*
 * Wraps the Play billing service in three steps that must run in order. startSetup binds the
 * service and reports to its listener once onServiceConnected has set oService. launchPurchaseFlow
 * asks that service for a buy intent and starts it. The activity's result is then passed to
 * handleActivityResult. The request code and listener of the waiting flow live in fields, so a
 * second launch before the first answer replaces them. Every outcome reaches the caller as an
 * IabResult, with a Purchase only when both the signature check and JSON parsing pass. dispose
 * unbinds and drops the service and any waiting listener.
 */
package at.velsanor.tools.android.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;

import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import org.json.JSONException;

/**
 * In-app billing (API 3, type inapp) for one purchase flow at a time. startSetup binds the Play
 * billing service, launchPurchaseFlow opens its buy screen, and handleActivityResult checks the
 * answer. A purchase counts only if its signature verifies against the public key; without a key
 * none is accepted.
 */
public class IabHelper {

	private final static Logger LOGGER = Logex.getLogger(IabHelper.class);

	// Billing response 3 and the helper's own negative codes.
	private final static int BILLING_UNAVAILABLE = 3;
	/**
	 * Negative, so they stay apart from the service's own response codes; only 0 counts as success
	 * in IabResult.
	 */
	private final static int REMOTE_EXCEPTION = -1001;
	private final static int BAD_RESPONSE = -1002;
	private final static int VERIFICATION_FAILED = -1003;
	private final static int SEND_INTENT_FAILED = -1004;
	private final static int USER_CANCELLED = -1005;
	private final static int UNKNOWN_RESULT = -1006;

	private Context oContext;
	private String sPublicKey;
	/**
	 * Null until onServiceConnected runs, and null again after onServiceDisconnected or dispose.
	 */
	private IInAppBillingService oService;
	private ServiceConnection oServiceConn;
	/**
	 * The request code and listener of the flow now waiting for its answer; handleActivityResult
	 * needs both to match and clears the listener, so one answer is delivered only once.
	 */
	private int iRequestCode;
	private OnIabPurchaseFinishedListener oPurchaseLnr;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	/**
	 * The key is only stored here; a null or empty key makes every later purchase fail
	 * verification.
	 */
	public IabHelper(Context context, String base64PublicKey) {
		this.oContext = context;
		this.sPublicKey = base64PublicKey;
	}

	/**
	 * The listener hears back at once if binding fails; otherwise it is called from
	 * onServiceConnected.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		oServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				oService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				IabResult oResult;
				try {
					oService = IInAppBillingService.Stub.asInterface(service);
					// API version 3 and type inapp are the same values launchPurchaseFlow uses; a
					// null interface is reported as billing unavailable instead of being called.
					int iResponse = (oService == null) ? BILLING_UNAVAILABLE : oService.isBillingSupported(3, oContext.getPackageName(), "inapp");
					oResult = new IabResult(iResponse, "Setup");
				} catch (RemoteException e) {
					LOGGER.error(e);
					oResult = new IabResult(REMOTE_EXCEPTION, "Setup");
				}
				listener.onIabSetupFinished(oResult);
			}
		};
		Intent oIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Setting the package makes the intent explicit, as bindService requires for service
		// intents on current Android, and limits it to the Play Store app.
		oIntent.setPackage("com.android.vending");
		if (!oContext.bindService(oIntent, oServiceConn, Context.BIND_AUTO_CREATE)) {
			// Dropped so that dispose does not unbind a connection that was never made.
			oServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_UNAVAILABLE, "Billing service not found"));
		}
	}

	/**
	 * Needs a finished setup, since oService is used straight away; extraData is passed as the
	 * developer payload. Only response 0 starts the buy screen and leaves the result to
	 * handleActivityResult; every other path calls the listener here with a null purchase.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		IabResult oResult;
		try {
			Bundle oBuy = oService.getBuyIntent(3, oContext.getPackageName(), sku, "inapp", extraData);
			int iResponse = getResponseCode(oBuy);
			if (iResponse == 0) {
				PendingIntent oPending = oBuy.getParcelable("BUY_INTENT");
				// Stored before the screen starts, so its result finds the matching code and
				// listener.
				iRequestCode = requestCode;
				oPurchaseLnr = listener;
				act.startIntentSenderForResult(oPending.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
			oResult = new IabResult(iResponse, "Unable to buy " + sku);
		} catch (SendIntentException e) {
			LOGGER.error(e);
			oResult = new IabResult(SEND_INTENT_FAILED, "Buy screen not started");
		} catch (RemoteException e) {
			LOGGER.error(e);
			oResult = new IabResult(REMOTE_EXCEPTION, "Buy intent not received");
		}
		// Removes any listener left by an earlier launch, so a late result cannot be taken as this
		// failed flow's answer.
		oPurchaseLnr = null;
		LOGGER.debug(oResult.toString());
		listener.onIabPurchaseFinished(oResult, null);
	}

	/**
	 * Returns false if the result does not belong to a purchase flow launched here.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Checks both values, because another screen of the same activity may use the same request
		// code.
		if (requestCode != iRequestCode || oPurchaseLnr == null) {
			return false;
		}
		OnIabPurchaseFinishedListener oListener = oPurchaseLnr;
		// Cleared before the callback runs, so a purchase started from inside the callback keeps
		// its own listener.
		oPurchaseLnr = null;
		IabResult oResult;
		Purchase oPurchase = null;
		if (data == null) {
			oResult = new IabResult(BAD_RESPONSE, "No purchase data");
		} else {
			int iResponse = getResponseCode(data.getExtras());
			String sData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String sSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			// Both the activity result and the bundle's code must say OK; for example, RESULT_OK
			// with RESPONSE_CODE 7 falls to the next branch and yields a failed result carrying 7.
			if (resultCode == Activity.RESULT_OK && iResponse == 0) {
				if (!isSignatureValid(sData, sSignature)) {
					oResult = new IabResult(VERIFICATION_FAILED, "Signature verification failed");
				} else {
					try {
						oPurchase = new Purchase(sData);
						oResult = new IabResult(0, "Purchase OK");
					} catch (JSONException e) {
						LOGGER.error(e);
						oResult = new IabResult(BAD_RESPONSE, "Bad purchase data");
					}
				}
			} else if (resultCode == Activity.RESULT_OK) {
				oResult = new IabResult(iResponse, "Purchase failed");
			} else if (resultCode == Activity.RESULT_CANCELED) {
				oResult = new IabResult(USER_CANCELLED, "Purchase cancelled");
			} else {
				oResult = new IabResult(UNKNOWN_RESULT, "Unknown purchase result " + resultCode);
			}
		}
		LOGGER.debug(oResult.toString());
		oListener.onIabPurchaseFinished(oResult, oPurchase);
		return true;
	}

	public void dispose() {
		if (oServiceConn != null) {
			oContext.unbindService(oServiceConn);
		}
		oServiceConn = null;
		oService = null;
		oPurchaseLnr = null;
	}

	/**
	 * A missing response code (or no extras at all) means OK, as the billing service may leave it out.
	 */
	private static int getResponseCode(Bundle bundle) {
		Object oCode = (bundle == null) ? null : bundle.get("RESPONSE_CODE");
		// Integer and Long codes both pass through Number; any value that is not a number, such as
		// a String, is also read as 0.
		return (oCode instanceof Number) ? ((Number) oCode).intValue() : 0;
	}

	/**
	 * SHA1withRSA over the purchase data with the X.509 base64 public key. No key, no data or no
	 * signature means not verified.
	 */
	private boolean isSignatureValid(String signedData, String signature) {
		if (sPublicKey == null || sPublicKey.isEmpty() || signedData == null || signature == null) {
			return false;
		}
		try {
			Signature oSignature = Signature.getInstance("SHA1withRSA");
			// The key is base64 text of an X.509 public key; the signature is also base64 in
			// Base64.DEFAULT form.
			oSignature.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(sPublicKey, Base64.DEFAULT))));
			// getBytes uses the platform charset, which is UTF-8 on Android.
			oSignature.update(signedData.getBytes());
			return oSignature.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			// A malformed key, bad base64 or an unknown algorithm throws here and counts as not
			// verified.
			LOGGER.error(e);
			return false;
		}
	}

}
