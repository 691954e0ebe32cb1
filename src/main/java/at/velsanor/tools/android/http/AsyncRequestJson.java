/*
 * Turns a successful HTTP response string into a JSONObject and passes it to onJsonSuccess.
 */
package at.velsanor.tools.android.http;

import android.app.Activity;

import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handle JSON request.
 */
public abstract class AsyncRequestJson extends AsyncRequestHttp {

	private static final Logger   LOGGER = Logex.getLogger(AsyncRequestJson.class);
	

	public AsyncRequestJson(Activity activity, Request request) {
		super(activity, request);
	}

	  
	@Override
	protected void onRequestSuccess(String response) {
		try {
			LOGGER.debug("onSuccess: call JSON");
			// A response that is not a JSON object, or any exception thrown by onJsonSuccess, is
			// routed to onRequestError instead of escaping the callback.
			onJsonSuccess(new JSONObject(response));
		} catch (Exception e) {
			onRequestError(e);
		}
	}
	
	// -------------------------------------------------------------------------------------------------------------------------
	// Events

	public abstract void onJsonSuccess(JSONObject json) throws JSONException;

}
