/*
 * Runs exactly one request through HttpX.request in the background and returns its body. It
 * returns null when the parameters are wrong or the request throws; SyncRequest waits for the
 * result with get.
 */
package at.velsanor.tools.android.http;

import android.os.AsyncTask;

import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;

/**
 * Background task that executes a single request and returns the response body.
 */
class SyncTaskHttp extends AsyncTask<Request, Void, String> {

	private static final Logger LOGGER = Logex.getLogger(SyncTaskHttp.class);	

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Request... asParams) {
		String sResult = null;
		try {
			LOGGER.debug("doInBackground:");
			// Zero requests or several requests are not sent; they only log an error.
			if ((asParams != null) && (asParams.length == 1)) {
				sResult = HttpX.request(asParams[0]);
			} else {
				LOGGER.error("Invalid HTTP request parameters: "
						+ asParams);
			}
		} catch (Exception err) {
            LOGGER.error(err);
			// No error leaves the task, so get returns null instead of throwing when a request
			// fails.
			sResult = null;
		}
		return sResult;
	}

	@Override
	public void onCancelled(final String s) {
		try {
			LOGGER.debug("onCancelled:");
			cancel(true);
		} catch (Exception err) {
			LOGGER.error(err);
		}
	}

}
