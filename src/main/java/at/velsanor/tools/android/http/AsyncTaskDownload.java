package at.velsanor.tools.android.http;

import android.app.Activity;
import android.os.AsyncTask;

import at.velsanor.tools.android.RunUiThread;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.MathX;
import at.velsanor.tools.java.StreamX;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a request's URL into its download file and reports progress and
 * the result to the subclass.
 */
abstract class AsyncTaskDownload extends
		AsyncTask<Request, Integer, Boolean> {

	private static final int BUFFER_SIZE = 4096;

	private static final Logger LOGGER = Logex.getLogger(AsyncTaskDownload.class);

	private Activity oActivity;

	/**
	 * Creates the task and starts it immediately.
	 */
	public AsyncTaskDownload(final Activity activity, final Request request) {
		super();
		oActivity = activity;
		// The task starts here, and AsyncTask calls onPreExecute synchronously inside execute().
		// So onPreExecuteEx runs before a subclass constructor body has assigned its own fields.
		execute(request);
	}

	@Override
	protected final Boolean doInBackground(Request... params) {
		boolean bResult = false;
		InputStream input = null;
		OutputStream output = null;
		HttpURLConnection connection = null;
		try {
			Request oRequest = params[0];
			LOGGER.debug("doInBackground: Request=" + oRequest);
			final URL url = new URL(oRequest.getUrl());
			connection = (HttpURLConnection) url.openConnection();
			connection.connect();
			// Any status other than 200 goes to the catch block, so the result stays false.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP response code: "
						+ connection.getResponseCode());
			}
			// This is -1 when the server sends no length. Progress is then never published.
			final int fileLength = connection.getContentLength();
			input = connection.getInputStream();
			output = new FileOutputStream(oRequest.getDownloadFile());

			final byte data[] = new byte[BUFFER_SIZE];
			int total = 0;
			int count = 0;
			// This is set before the loop, so an empty body still counts as success. Only
			// cancellation or an error turns it back to false.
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
		} catch (final Exception err) {
			bResult = false;
			LOGGER.error(err);
			// Handed to the UI thread, like the success, so implementations may touch views.
			new RunUiThread(oActivity) {
				@Override
				public void execute() {
					onTaskError(err);
				}
			};
		} finally {
			StreamX.close(output);
			StreamX.close(input);
			HttpX.disconnect(connection);
		}
		// After a cancel, AsyncTask calls onCancelled instead of onPostExecute, so the false
		// result is not delivered.
		return bResult;
	}

	@Override
	public final void onCancelled(final Boolean result) {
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
		onPreExecuteEx();
	}

	@Override
	protected final void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		onProgressUpdateEx(progress[0]);
	}

	@Override
	protected void onPostExecute(final Boolean result) {
		onPostExecuteEx();
		new RunUiThread(oActivity) {
			@Override
			public void execute() {
				try {
					// A false result, as after an error, skips onTaskSuccess.
					if (Boolean.TRUE.equals(result)) {
						onTaskSuccess(result);
					}
				} catch (Exception err) {
					onTaskError(err);
				}
			}
		};
	}

	protected abstract void onPostExecuteEx();

	protected abstract void onPreExecuteEx();

	protected abstract void onProgressUpdateEx(int progress);

	protected abstract void onTaskError(final Exception err);

	protected abstract void onTaskSuccess(final Boolean result);

}
