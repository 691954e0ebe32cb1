/*
 * Wraps a background download in a progress dialog. The constructor builds the dialog and an
 * AsyncTaskDownload whose callbacks show the dialog before the work, update it with progress and
 * dismiss it afterwards. They also pass the outcome on to the two abstract event methods, and
 * cancelling the dialog cancels the task.
 */
package at.velsanor.tools.android.http;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import at.velsanor.tools.android.ActivityX;
import at.velsanor.tools.android.Views;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.ObjectX;

/**
 * Download content from http server with progress dialog.
 */
public abstract class AsyncRequestDownload {

	private static final Logger   LOGGER = Logex.getLogger(AsyncRequestDownload.class);
	
	private ProgressDialog        oProgress;
	private AsyncTaskDownload     oTask;

	public AsyncRequestDownload(ActivityX activity, Request request, String message) {
		
		ObjectX.assertNotNull(activity, "activity");
		ObjectX.assertNotNull(  request,  "request");

		oProgress = Views.newProgressDialog(activity, message);

		// Backing out of the dialog asks the task to cancel. oTask is assigned below, and the
		// dialog is only shown from the task's own pre-execute callback.
		oProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				oTask.cancel(true);
            }
        });

		oTask = new AsyncTaskDownload(activity, request) {

			@Override
			protected void onTaskSuccess(Boolean result) {
				try {
					onRequestSuccess();
				} catch (Exception e) {
					// If the subclass success handler throws, the failure goes down the same error
					// path as a failed download.
					onTaskError(e);
				}
			}

			@Override
			protected void onTaskError(Exception e) {
				try {
					onRequestError(e);
				} catch (Exception e2) {
					// If the subclass error handler throws, the error is only logged, so nothing
					// escapes the task callbacks.
					LOGGER.error("onTaskSuccess: error", e2);
				}
			}

			@Override
			protected void onPreExecuteEx() {
				oProgress.show();
			}

			@Override
			protected void onProgressUpdateEx(int progress) {
				// The first progress report switches the dialog to a determinate bar on a 0 to 100
				// scale.
				oProgress.setIndeterminate(false);
				oProgress.setMax(100);
				oProgress.setProgress(progress);
			}

			@Override
			protected void onPostExecuteEx() {
				oProgress.dismiss();
			}
		};


	}



	// -------------------------------------------------------------------------------------------------------------------------
	// Events

	/**
	 *   Download finished successfully.
	 */
	public abstract void onRequestSuccess();

	/**
	 *   Problem with the download.
	 */
	public abstract void onRequestError(Throwable caught);

}
