/*
 * Reads four text fields from the purchase JSON that IabHelper passes on after verification.
 * optString gives "" for a missing key, so only text that is not a JSON object makes the
 * constructor throw.
 */
package at.velsanor.tools.android.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as read from the purchase data JSON the billing service returns.
 */
public class Purchase {

	private String sOrderId;
	private String sSku;
	private String sDeveloperPayload;
	private String sToken;

	public Purchase(String jsonPurchaseInfo) throws JSONException {
		JSONObject oJson = new JSONObject(jsonPurchaseInfo);
		sOrderId = oJson.optString("orderId");
		sSku = oJson.optString("productId");
		sDeveloperPayload = oJson.optString("developerPayload");
		sToken = oJson.optString("purchaseToken");
	}

	public String getOrderId() {
		return sOrderId;
	}

	public String getSku() {
		return sSku;
	}

	public String getDeveloperPayload() {
		return sDeveloperPayload;
	}

	public String getToken() {
		return sToken;
	}

}
