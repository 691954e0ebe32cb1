package at.velsanor.tools.android.http;

import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;

import java.util.concurrent.ExecutionException;

/**
 * Runs a request in a background task and lets the caller wait for its result.
 */
class SyncRequest {

	private static final Logger LOGGER = Logex.getLogger(SyncRequest.class);
	
	private SyncTaskHttp oTask;

	private Request oRequest;

	public SyncRequest() {
		super();
		oTask = new SyncTaskHttp();
	}

	
	/**
	 * An AsyncTask can run only once. A second call throws IllegalStateException.
	 */
	public void execute(Request request) {
		oRequest = request;
		oTask.execute(oRequest);
	}

	/**
	 * Waits for the task to finish.
	 * 
	 * @return the response body, or null on failure
	 * @throws ExecutionException 
	 * @throws InterruptedException 
	 */
	public String get() throws InterruptedException, ExecutionException {
		// Blocks until the task finishes, so calling it on the UI thread freezes the UI. It
		// returns null on failure, because SyncTaskHttp swallows errors.
		String sResult = null;
		sResult  = oTask.get();
		return sResult;
	}

}
