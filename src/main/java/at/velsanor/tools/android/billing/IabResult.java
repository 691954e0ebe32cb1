package at.velsanor.tools.android.billing;

/**
 * Outcome of a billing step: the billing response code (0 = OK, 7 = item already owned) or one of
 * IabHelper's own negative codes, with a short message for the log.
 */
public class IabResult {

	private int iResponse;
	private String sMessage;

	public IabResult(int response, String message) {
		this.iResponse = response;
		this.sMessage = message;
	}

	public int getResponse() {
		return iResponse;
	}

	public boolean isSuccess() {
		return iResponse == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + sMessage + " (response " + iResponse + ")";
	}

}
