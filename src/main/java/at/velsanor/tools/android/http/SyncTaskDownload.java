/*
 * Streams a request's URL into its download file on a background thread while a ProgressDialog
 * shows the progress. The dialog is shown in onPreExecute, set to a 0 to 100 scale on each
 * progress report, and dismissed in onPostExecute. HttpX.download builds the dialog and cancels
 * the task when the dialog is cancelled.
 */
package at.velsanor.tools.android.http;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import at.velsanor.tools.java.MathX;
import at.velsanor.tools.java.StreamX;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a request's URL into its download file and shows the progress in
 * a progress dialog.
 */
public class SyncTaskDownload extends AsyncTask<Request, Integer, Boolean> {
	
	private static final int BUFFER_SIZE = 4096;

	private ProgressDialog oProgressDialog;

	public SyncTaskDownload(ProgressDialog progressdialog) {
		super();
		// A null dialog is rejected here because every UI callback uses it.
		if (progressdialog == null) {
			throw new NullPointerException(
					"Argument ProgressDialog must not be null");
		}
		oProgressDialog = progressdialog;
	}

	@Override
	protected Boolean doInBackground(Request... coRequest) {
		InputStream input = null;
		OutputStream output = null;
		HttpURLConnection connection = null;
		boolean bResult = false;

		try {
			Request oRequest = coRequest[0];
			URL url = new URL(oRequest.getUrl());
			connection = (HttpURLConnection) url.openConnection();
			connection.connect();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new RuntimeException(
						"Connection returns bad response code:"
								+ connection.getResponseCode());
			}
			// getContentLength gives -1 when the length is unknown; no progress is then published,
			// and the dialog is never set to the 0 to 100 scale.
			int fileLength = connection.getContentLength();
			input = connection.getInputStream();
			output = new FileOutputStream(oRequest.getDownloadFile());

			byte data[] = new byte[BUFFER_SIZE];
			int total = 0;
			int count;
			// Set before the loop, so an empty body gives true. Cancelling turns it false and
			// leaves the bytes already written in the file.
			bResult = true;
			while ((count = input.read(data)) != -1) {
				if (isCancelled()) {
					bResult = false;
					break;
				}
				total += count;
				if (fileLength > 0) {
					publishProgress(MathX.percent(total, fileLength));
				}
				output.write(data, 0, count);
			}
		} catch (Exception err) {
			// A non-200 code or an I/O error is rethrown unchecked rather than returned as false;
			// the finally block still closes the streams and the connection.
			throw new RuntimeException(err);
		} finally {
			StreamX.close(output);
			StreamX.close(input);
			HttpX.disconnect(connection);
		}
		return bResult;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		oProgressDialog.show();
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		oProgressDialog.setIndeterminate(false);
		oProgressDialog.setMax(100);
		oProgressDialog.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(final Boolean result) {
		oProgressDialog.dismiss();
	}

}
