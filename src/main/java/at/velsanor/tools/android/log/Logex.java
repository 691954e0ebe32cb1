/*
 * Static logging hub: each Logger forwards its class name and text into the package-private level
 * methods here, which build one line from context, message and stack trace and write it to
 * android.util.Log under one tag. Errors are also saved in AppSettings as the last error, together
 * with the running app version, so getLastError can return them later while the version stays the
 * same. The settings object is created lazily from the visible activity, so nothing is saved
 * before one exists. init can create it early and also sets the alert text used by showError.
 */
package at.velsanor.tools.android.log;

import android.util.Log;

import at.velsanor.tools.android.AndroidX;
import at.velsanor.tools.android.RunUiThread;
import at.velsanor.tools.android.Views;
import at.velsanor.tools.android.appsettings.AppSettings;
import at.velsanor.tools.android.appsettings.StringField;
import at.velsanor.tools.java.StringX;
import at.velsanor.tools.java.TimeToLive;

public final class Logex {

	private enum LogLevel {FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE};

	/**
	 * Bound passed to StringX.substring twice: once for the raw message and again for the finished
	 * line in toPrint.
	 */
	private static final int LOG_MAXSIZE = 399;
	
	private static final String APPSETTINGS_PREFIX = Logex.class.getName();
	private static final String APPSETTINGS_NAME = Logex.class.getSimpleName();
	
	
	// ===============
	// app settings
	// ===============
	private static AppSettings oSettings;

	/**
	 * Lets getLastError ignore an error that was saved by a different app version.
	 */
	private static final StringField SG_APPVERSION = new StringField(APPSETTINGS_PREFIX + ".AppVersion", "");
	private static final StringField SG_LASTERROR = new StringField(APPSETTINGS_PREFIX + ".LastError", "");

	// ===============
	// logging
	// ===============
	private static final Logger LOGGER = getLogger(Logex.class);
	static final private String TAG = Logex.class.getSimpleName();
	private static final int TIMEOUT_MILLIS = 500;
	private static String sError = "Error";
	/**
	 * Throttles saving. error$ replaces this with a TIMEOUT_MILLIS TimeToLive after every error
	 * and saves only when the current one is over, so an error within 500 ms of the previous one
	 * is logged but not saved.
	 */
	private static TimeToLive oTTLWaitSave = new TimeToLive();

	
	/**
	 * Returns the saved text only when the saved version equals the running one. Otherwise, or
	 * when the settings are still null and the call throws, it returns the empty string.
	 */
	public static final String getLastError() {
		
		String sResult = "";

		try {
			if (StringX.isEqual(AndroidX.getAppVersion(), getSettings().getString(SG_APPVERSION))==true) {
				sResult = StringX.ifNull(getSettings().getString(SG_LASTERROR));
			}
		}
		catch (Exception ex) {
			log$(LogLevel.FATAL, Logex.class.getName(), "getLastError: failed", null);
		}

		return sResult;
	}
	

	public static final Logger getLogger(Class<?> clazz) {
		return new Logger(clazz);
	}
	
	
	/**
	 * Cached after the first call that finds a visible activity; until then it returns null and
	 * warns on each call. The warning goes through log$, which never calls back here.
	 */
	private static final AppSettings getSettings() throws Exception {

		if (oSettings==null && AndroidX.getVisibleActivity()!=null) {
			oSettings = new AppSettings(AndroidX.getVisibleActivity(), APPSETTINGS_NAME);
		}
		
		if (oSettings==null) {
			LOGGER.warn("getSettings: instanciation failed");
		}
		
		return oSettings;
	}

	
	public static final void init(String error) {

		try {
			if (StringX.isEmpty(error)==false) {
				sError = error;
			}
			
			getSettings();
			
			LOGGER.debug("init: done");
		}
		catch (Exception ex) {
			LOGGER.error(ex);
		}
	}

	
	static final void error(String component, String message) {
		error$(component, message, null);
	}


	static final void error(String component, String message, Throwable throwable) {
		error$(component, message, throwable);
	}

	
	private static final void error$(String component, String message, Throwable throwable) {
		
		try {
			toPrint(component, message, throwable);

			// Unlike the text from toPrint, this one is not clipped: for example a.B: failed:
			// followed by the whole stack trace.
			String sException = component;
			if (message!=null) {
				sException += ": " + message;
			}

			if (throwable!=null) {
				sException += ": " + Log.getStackTraceString(throwable);
			}

			if (oTTLWaitSave.isOver()==true) {
				if (getSettings()!=null) {
					getSettings().setString(SG_LASTERROR, sException);
					getSettings().setString(SG_APPVERSION, AndroidX.getAppVersion());
					getSettings().save();
				}
				else {
					// Without settings the error still reaches Log.e, here at FATAL and again
					// below at ERROR.
					log$(LogLevel.FATAL, component, message, throwable);
				}
			}

			log$(LogLevel.ERROR, component, message, throwable);

			oTTLWaitSave = new TimeToLive(TIMEOUT_MILLIS);
		}
		catch (Exception e) {
		}
	}


	static final void warn(String component, String message) {
		log$(LogLevel.WARN, component, message, null);
	}


	static final void info(String component, String message) {
		log$(LogLevel.INFO, component, message, null);
	}


	static final void debug(String component, String message) {
		log$(LogLevel.DEBUG, component, message, null);
	}


	static final void verbose(String component, String message) {
		log$(LogLevel.VERBOSE, component, message, null);
	}


	static final void showError() {
		
		try {
			if (AndroidX.getVisibleActivity()!=null && AndroidX.getVisibleActivity().getApplicationContext()!=null) {
				Views.alert(AndroidX.getVisibleActivity(), sError);
			}
		}
		catch (Exception ex) {
			log$(LogLevel.ERROR, null, "showError: failed", ex);
		}
	}

	/**
	 * Hands showError to RunUiThread, built with the visible activity; without a visible activity
	 * nothing is scheduled.
	 */
	static final void showErrorUiThread() {
		if (AndroidX.getVisibleActivity()!=null) {
			new RunUiThread(AndroidX.getVisibleActivity()) {
				@Override
				public void execute() {
					Logex.showError();
				}
			};
		}
	}
	
	private static final void log$(LogLevel level, String context, String message, Throwable throwable) {
		
		String sMessage = StringX.substring(message, 0, LOG_MAXSIZE);
		
		if (level==LogLevel.FATAL || level==LogLevel.ERROR) {
			Log.e(TAG, toPrint(context, sMessage, throwable));
		}
		else if (level==LogLevel.WARN) {
			Log.w(TAG, toPrint(context, sMessage, throwable));
		}
		else if (level==LogLevel.INFO) {
			Log.i(TAG, toPrint(context, sMessage, throwable));
		}
		else if (level==LogLevel.DEBUG) {
			Log.d(TAG, toPrint(context, sMessage, throwable));
		}
		else if (level==LogLevel.VERBOSE) {
			Log.v(TAG, toPrint(context, sMessage, throwable));
		}
		else {
			Log.e(TAG, toPrint(context, sMessage, throwable));
		}
	}

	
	/**
	 * Joins the non-empty parts with colon separators and then clips the result. Only a space is
	 * added before the trace when the text already ends in a colon. Example: context a.B, a null
	 * message and an exception give a.B: plus the trace; with the message done: it becomes a.B:
	 * done: plus the trace.
	 */
	private static String toPrint(String context, String message, Throwable throwable) {
		
		String sResult = "";

		if (StringX.isEmpty(context)==false) {
			sResult = context;
		}
		
		if (StringX.isEmpty(message)==false) {
			if (StringX.isEmpty(sResult)==false) {
				sResult += ": ";
			}
			
			sResult += message;
		}
		
		if (throwable!=null) {
			if (StringX.isEmpty(sResult)==false) {
				if (sResult.endsWith(":")) {
					sResult += " ";
				}
				else {
					sResult += ": ";
				}
			}
			
			sResult += Log.getStackTraceString(throwable);
		}
		
		return StringX.substring(sResult, 0, LOG_MAXSIZE);
	}
}
