/*
 * Per-class handle that stamps every call with the class's full name and forwards it to Logex;
 * instances come only from Logex.getLogger, because the constructor is package-private.
 */
package at.velsanor.tools.android.log;

public class Logger {

	private String sClassname;
	
	
	Logger(Class<?> clazz) {
		sClassname = clazz.getName();
	}
	
	
	public void error(String text) {
		Logex.error(sClassname, text);
	}
	
	
	public void error(String text, Throwable throwable) {
		Logex.error(sClassname, text, throwable);
	}

	
	/**
	 * Passes a null message, which toPrint skips, so the line holds only the class name and the
	 * stack trace.
	 */
	public void error(Throwable throwable) {
		Logex.error(sClassname, null, throwable);
	}
	
	
	public void warn(String text) {
		Logex.warn(sClassname, text);
	}
	
	
	public void info(String text) {
		Logex.info(sClassname, text);
	}
	
	
	public void debug(String text) {
		Logex.debug(sClassname, text);
	}
	
	
	public void verbose(String text) {
		Logex.verbose(sClassname, text);
	}
	
	
	public void showError() {
		Logex.showError();
	}
	
	
	public void showErrorUiThread() {
		Logex.showErrorUiThread();
	}
}
