package at.velsanor.tools.android.http;

import android.app.Activity;

import at.velsanor.tools.android.RunMainLooper;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;

/**
 * Generic http request running in background thread.
 */
public abstract class AsyncRequestHttp {
	
	private static final Logger               LOGGER = Logex.getLogger(AsyncRequestHttp.class);
	
	private Activity                          oActivity;
	private AsyncTaskHttp                     oTask;
	
	// ------------------------------------------------------------------------------------------------------------------------
	
	/**
	 *   Generic http request.
	 *   Start this in main thread, the request itself is running in separate AsyncTaskHttp.
	 *   
	 *   @param activity - calling activity
	 *   @param request  - request to execute
	 */
	public AsyncRequestHttp(Activity activity, Request request) {
		try {

			oActivity = activity;
			
			// A task failure goes through error(), so it reaches onRequestError on the main
			// looper.
			oTask = new AsyncTaskHttp(oActivity) {
				@Override
				protected void onTaskSuccess(String response) {
					onRequestSuccess(response);
				}
				@Override
				protected void onTaskError(Exception e) {
					error(e);
				}
			};
			
			// AsyncTask.execute has to be called from the main thread.
			oTask.execute(new Request[] {request}); // run in background
			
		} catch (Exception e) {
			// A failure while setting up takes the same error path as a failed request.
			error(e);
		}
	}
	
	// ------------------------------------------------------------------------------------------------------------------------
	
	private void error(final Exception e) {
		// Posting to the main looper means onRequestError runs there, whichever thread raised the
		// error.
		new RunMainLooper() {
			@Override
			public void execute() {
				onRequestError(e);
			}
		};
	}
	
	// ------------------------------------------------------------------------------------------------------------------------
	// Customizable event methods
	
	/**
	 *   Response handling. This is the main part where the caller should process the response.
	 *   
	 *   @param response - http server response as string
	 */
	protected abstract void onRequestSuccess(String response);
	
	/**
	 *   Any error in the chain during request or handling.
	 */
	protected abstract void onRequestError(Throwable caught);

}
