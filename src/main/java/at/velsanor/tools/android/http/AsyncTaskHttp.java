/*
 * Runs one request through HttpX.request on a background thread and passes the body to the
 * subclass. A non-null body goes to onTaskSuccess on the given activity's UI thread, and
 * exceptions from the request or from onTaskSuccess go to onTaskError. The caller starts it with
 * execute and a single request.
 */
package at.velsanor.tools.android.http;

import android.app.Activity;
import android.os.AsyncTask;

import at.velsanor.tools.android.RunUiThread;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;

abstract class AsyncTaskHttp extends AsyncTask<Request, Void, String> {

	private static final Logger LOGGER = Logex
			.getLogger(AsyncTaskHttp.class);
	private Activity oActivity;

	public AsyncTaskHttp(Activity activity) {
		super();
		oActivity = activity;
	}

	@Override
	protected final String doInBackground(final Request... request) {
		// A failure leaves this null, which makes onPostExecute skip onTaskSuccess.
		String sResult = null;
		try {
			Request oRequest = request[0];
			LOGGER.debug("doInBackground: Request="+oRequest);
			sResult = HttpX.request(oRequest);
		} catch (Exception err) {
            LOGGER.error(err);
			// This call runs here on the background thread, not through RunUiThread.
			onTaskError(err);
		}
		return sResult;
	}

	@Override
	public final void onCancelled(final String s) {
		try {
			LOGGER.warn("onCancelled:");
			cancel(true);
		} catch (Exception err) {
            LOGGER.error(err);
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected final void onPostExecute(final String result) {
        new RunUiThread(oActivity) {
            @Override
            public void execute() {
                try {
                    if (result != null) {
                        onTaskSuccess(result);
                    }
                } catch (Exception err) {
                    onTaskError(err);
                }
            }
        };
	}

	protected abstract void onTaskError(final Exception err);

	protected abstract void onTaskSuccess(final String result);

}
