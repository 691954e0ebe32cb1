/*
 * Runs speech recognition for an activity through the platform SpeechRecognizer. onCreate creates
 * the recognizer only if some activity can handle speech recognition intents, and onDestroy
 * releases it. listen builds a free-form recognition intent, then defers onBeforeListen and the
 * start of listening by the chosen delay. The inner listener turns each result or error into one
 * onAfterListen call through doAfterSpeak, while bListening and sError track the current attempt.
 */
package at.velsanor.tools.android.components;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import at.velsanor.tools.android.RunDelayed;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class ListenerComp extends AbstractComp {
	
	private final static Logger LOGGER = Logex.getLogger(ListenerComp.class);
		
	/**
	 * One listener instance serves every listen call on this recognizer.
	 */
	private VoiceRecognitionListener oListener = new VoiceRecognitionListener();
	private SpeechRecognizer oRecognizer;
	private Intent oIntent;
	
	/**
	 * True only between a successful onCreate and onDestroy; isReady reports it.
	 */
	private boolean bEngine=false;
	private boolean bListening=false;
	/**
	 * Holds the last error text; a later successful result does not clear it.
	 */
	private String sError="";
	
	public abstract void onBeforeListen();
	public abstract void onAfterListen(boolean success,ArrayList<String> results);
	public abstract boolean isActive();
	
	public enum Status {
		STANDBY,LISTENING
	}
	
	public enum Delay {
		/**
		 * Delays in milliseconds before recognition starts: 0, 500 and 1500.
		 */
		NONE(0),SHORT(500),LONG(1500);
		
		private int iMillis;
		
		private Delay(int millis) {
			this.iMillis = millis;
		}
		
		public int getMillis() {
			return iMillis;
		}
	}
	
	/**
	 * Copies results into a new list so onAfterListen always gets a non-null list; its exceptions
	 * are logged, not rethrown.
	 */
	private final void doAfterSpeak(boolean success,final ArrayList<String> results) {
		final ArrayList<String> coResults= new ArrayList<String>();
		try {
			
			LOGGER.debug("doAfterSpeak: Success="+success+" | Results="+results);
			
			if(results!=null) {
				coResults.addAll(results);
			}
			
			this.onAfterListen(success, coResults);
		}catch(Exception e) {
			LOGGER.error(e);
			LOGGER.showError();
		}
	}
	
	@Override
	public final void onCreate() {
		try {
			PackageManager oPackageManager = this.getActivity().getPackageManager();
			List<ResolveInfo> coResolveInfo = oPackageManager.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
			// With no matching activity the recognizer stays null and bEngine stays false, so
			// listen's delayed task does nothing.
			if (coResolveInfo.size() > 0) {
				oRecognizer = SpeechRecognizer.createSpeechRecognizer(this.getActivity());
				oRecognizer.setRecognitionListener(oListener);
				bEngine = true;
			}
		}catch(Exception e) {
			LOGGER.error(e);
			LOGGER.showError();
		}
	}

	@Override
	public final void onDestroy() {
		try {
			if(oRecognizer!=null) {
				oRecognizer.destroy();
				oRecognizer = null;
				bEngine = false;
			}
		}catch(Exception e) {
			LOGGER.error(e);
			LOGGER.showError();
		}
	}
	
	@Override
	public final void onResume() {
	}

	@Override
	public final void onPause() {
	}

	@Override
	public final void onStop() {
	}

	@Override
	public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
	
	public final String getError() {
		return this.sError;
	}
	
	public final boolean isListening() {
		return this.bListening;
	}
	
	public final boolean isReady() {
		return bEngine;
	}

	public final void listen(Delay delay) {
		Delay oDelay = delay;
		try {
			if(oDelay==null) {
				// A null delay falls back to SHORT, 500 ms.
				oDelay = Delay.SHORT;
				LOGGER.error("listen: Warning: using default delay "+oDelay.name()+": Delay is null");
			}
			// A new intent is built on each call and kept in oIntent for the delayed start.
			oIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			oIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
					RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			oIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getActivity().getPackageName());
			
			// Recognition starts inside RunDelayed's process, given the delay's milliseconds, not
			// in this call.
			new RunDelayed(1,oDelay.getMillis()) {
				@Override
				public void process() {
					try {
						// Without a recognizer nothing starts, and onAfterListen is not called for
						// this attempt.
						if (oRecognizer != null) {
							onBeforeListen();
							oRecognizer.startListening(oIntent);
							// Set only after startListening returns; if it throws, the attempt
							// ends as a failure with no results.
							bListening = true;
						}
					} catch (Exception e) {
						LOGGER.error(e);
						LOGGER.showError();
						bListening = false;
						doAfterSpeak(false, null);
					}
				}
			};
		} catch (Exception e) {
			LOGGER.error(e);
			LOGGER.showError();
			doAfterSpeak(false, null);
		}
	}
	
	private class VoiceRecognitionListener implements RecognitionListener {
		
		@Override
		public void onReadyForSpeech(Bundle params) {
		}
		
		@Override
		public void onBeginningOfSpeech() {
		}

		@Override
		public void onRmsChanged(float rmsdB) {
		}

		@Override
		public void onBufferReceived(byte[] buffer) {
		}

		@Override
		public void onEndOfSpeech() {
		}

		@Override
		public void onError(int error) {
			try {
				// Cleared first, so isListening is already false when onAfterListen runs.
				bListening=false;
				switch (error) {
				case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
					sError = "Network Timeout Error 1";
					break;
				case SpeechRecognizer.ERROR_NETWORK:
					sError = "Network Error 2";
					break;
				case SpeechRecognizer.ERROR_AUDIO:
					sError = "Audio Error 3";
					break;
				case SpeechRecognizer.ERROR_SERVER:
					sError = "Server Error 4";
					break;
				case SpeechRecognizer.ERROR_CLIENT:
					sError = "Client Error 5";
					break;
				default:
					// Codes not matched above keep their number; for example, 7 gives Unknown
					// speech recognition error 7.
					sError = "Unknown speech recognition error "+error;
					break;
				}
				LOGGER.warn("onError: "+sError);
				// Every error ends the attempt with success false and no results.
				doAfterSpeak(false, null);
			}catch(Exception e) {
				LOGGER.error(e);
				LOGGER.showError();
			}
		}

		@Override
		public void onResults(Bundle results) {
			try {
				bListening=false;
				// The list may be null; onAfterListen then gets an empty one, with success true.
				ArrayList<String> oResults = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
				doAfterSpeak(true, oResults);
			}catch(Exception e) {
				LOGGER.error(e);
				LOGGER.showError();
				// A null results bundle throws above, and the attempt then ends as a failure.
				doAfterSpeak(false, null);
			}
		}
		
		@Override
		public void onPartialResults(Bundle partialResults) {
		}

		@Override
		public void onEvent(int eventType, Bundle params) {
		}

	}
	
}
