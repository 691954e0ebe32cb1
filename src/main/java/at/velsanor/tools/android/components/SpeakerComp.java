package at.velsanor.tools.android.components;

import android.content.Intent;
import android.speech.tts.TextToSpeech;

import at.velsanor.tools.android.AndroidX;
import at.velsanor.tools.android.RunDelayed;
import at.velsanor.tools.android.RunUiThread;
import at.velsanor.tools.android.Views;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.RegionX;
import at.velsanor.tools.java.StringX;

import java.util.HashMap;

/**
 * Generic component to use text-to-speech functionality.
 */
public abstract class SpeakerComp extends AbstractComp {

	public static final double           PITCH_MIN                                = 0.1;
	public static final double           PITCH_DEFAULT                            = 1.0;
	public static final double           PITCH_MAX                                = 2.0;
	
	public static final double           RATE_MIN                                 = 0.1;
	public static final double           RATE_DEFAULT                             = 1.0;
	public static final double           RATE_MAX                                 = 2.0;
	
	public static final String           PAUSE                                    = " ... ";
		
	private static final Logger          LOGGER                                   = Logex.getLogger(SpeakerComp.class);
	
	private static final String          UTTERANCE_ID                             = "GOOGLESPEAKER";
	
	private              boolean         bInitDone;
	private              String          sReservedSpeech;
	private              Boolean         bReservedAppend;
	
	private              TTSInitLnr      oTTSInit                                 = new TTSInitLnr();
	private              TTSUtteranceLnr oTTSUtterance                            = new TTSUtteranceLnr();
	private              TextToSpeech    oTTS;
	private              boolean         bSpeakerInterrupted;
	
	private              String          sErrorMessage                            = "";

	// ------------------------------------------------------------------------------------------------------------------------
	// Activity
	
	@Override
	public final void onCreate() {
	
		try {
			
			if (isActive()) {
				// Engine setup finishes asynchronously in TTSInitLnr.onInit. If isActive is false,
				// oTTS stays null.
				oTTS = new TextToSpeech(AndroidX.getVisibleActivity(), oTTSInit);
			    oTTS.setOnUtteranceCompletedListener(oTTSUtterance);
			}
			
		} catch (Exception e) {
			LOGGER.showError();
			setErrorMessage(e.getMessage());
		}
	}
	
    @Override
    public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean bResult = false;
        try {
            // This must match the request code passed in checkEngine.
            if (requestCode == AndroidX.REQUESTCODE_GOOGLESPEAKER_CHECK) {
            	bResult = true;
            	if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
	                Views.alert(getActivity(), "TTS engine is ok");
            	} else {
            		// voice data check failed: ask for installation
            		Intent oIntent = new Intent();
            		oIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
            		getActivity().startActivity(oIntent);
            	}
            }
        } catch (Exception e) {
            setErrorMessage(e.getMessage());
        }
        return bResult;
    }
    
    @Override
    public final void onDestroy() {
    	
    	try {
	        if (oTTS != null) {
	            // Stop current output before releasing the engine.
	            oTTS.stop();
	            oTTS.shutdown();
	        }
    	} catch (Exception e) {
    		setErrorMessage(e.getMessage());
    	}
    }

    @Override
    public final void onResume() {
    	// do nothing
    }
    
    @Override
    public final void onPause() {
    	// do nothing
    }
    
    @Override
    public final void onStop() {
    	// do nothing
    }
    
	// ------------------------------------------------------------------------------------------------------------------------
	// Event
	
	/**
	 *   Overwrite this: provide component active indicator.
	 */
	public abstract boolean isActive();
	
	/**
	 *   Overwrite this: called after speech synthesis is initialized.
	 */
	public abstract void onAfterInit();
	
	/**
	 *   Callback: Speech synthesis is complete.
	 */
	public abstract void onAfterSpeak();
	
	// ------------------------------------------------------------------------------------------------------------------------
	// Init
	
	/**
	 *   Check for installed TTS engines and voice data.
	 *   Can be used to send installation request to the user.
	 */
	public final void checkEngine() {
	    Intent oIntent = new Intent();
	    oIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
	    getActivity().startActivityForResult(oIntent, AndroidX.REQUESTCODE_GOOGLESPEAKER_CHECK);
	}
	
	// ------------------------------------------------------------------------------------------------------------------------
	// Getter
	
	public final String getErrorMessage() {
		return sErrorMessage;
	}
	
	/**
	 *   If an error message is set.
	 */
	public final boolean hasError() {
		return !StringX.isEmpty(sErrorMessage);
	}
	
	/**
	 *   If TTS is currently speaking.
	 */
	public final boolean isSpeaking() {
		return ((oTTS != null) && (oTTS.isSpeaking()));
		
   }
	
	// ------------------------------------------------------------------------------------------------------------------------
	// Setter

	private final void setErrorMessage(String message) {
		sErrorMessage = message;
		if (message != null) LOGGER.error("setErrorMessage: " + message);
	}
	
	public final void setSpeechRate(double rate) {
		double dRate = rate;
		// 0.0 selects the default, and everything else is clamped to [0.1, 2.0]. For example, 0.0
		// gives 1.0, -1 and 0.05 give 0.1, and 3.5 gives 2.0.
		if (dRate == 0.0)      dRate = RATE_DEFAULT;
		else if (dRate < RATE_MIN) dRate = RATE_MIN;
		else if (dRate > RATE_MAX) dRate = RATE_MAX;
		try {
		    oTTS.setSpeechRate((float)dRate);
		} catch (Exception e) {
		    setErrorMessage(e.getMessage());
		}
	}

	public final void setPitch(double pitch) {
		double dPitch = pitch;
		// Same mapping as the speech rate: 0.0 gives 1.0, and everything else is clamped to [0.1,
		// 2.0].
		if (dPitch == 0.0)     dPitch = PITCH_DEFAULT;
		else if (dPitch < PITCH_MIN) dPitch = PITCH_MIN;
		else if (dPitch > PITCH_MAX) dPitch = PITCH_MAX;
		try {
		    oTTS.setPitch((float)dPitch);
		} catch (Exception e) {
		    setErrorMessage(e.getMessage());
		}
	}

	// ------------------------------------------------------------------------------------------------------------------------
	// Control TTS
	
	/**
	 *   Convert text to speech.
	 *   
	 *   @param text   - Text which should be spoken.
	 *   @param append - true = add to previous speech, false = interrupt previous speech
	 */
	private final void speak$(final String text, boolean append) {
		
		HashMap<String, String> oParams = new HashMap<String, String>();
		
		try {
			
			// Only a flush stops current speech; an append queues behind it. stop() decides
			// bSpeakerInterrupted, and onAfterSpeak fires only if the last stop() found nothing speaking.
			if (!append) stop();
			// Any stored error blocks all speech. Only onInit clears the message.
			if (hasError()) throw new Exception(getErrorMessage());

			if (bInitDone) {
				// Empty text speaks nothing, though a flush has already stopped current speech above.
				if (!StringX.isEmpty(text)) {
					int iQueue = (append) ? android.speech.tts.TextToSpeech.QUEUE_ADD : android.speech.tts.TextToSpeech.QUEUE_FLUSH;
					LOGGER.debug("speak: " + text);
		            // An utterance id is required for the utterance-completed listener to be
		            // called.
		            oParams.put(android.speech.tts.TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, UTTERANCE_ID);
					oTTS.speak(text, iQueue, oParams);
			    }
		    } else {
		        // Only the latest request made before init is kept; earlier ones are overwritten.
		        // onInit replays it.
		        sReservedSpeech = text;
		        bReservedAppend = append;
		        LOGGER.debug("speak: delayed because not initialized yet: " + text);
		    }
			
		} catch (Exception e) {
			LOGGER.error(e);
			LOGGER.showError();
		}
	}
	
	/**
	 *   Convert text to speech.
	 *   
	 *   @param text - Text which should be spoken.
	 */
	public final void speakAppend(String text) {
		speak$(text, true);
	}
	
	/**
	 *   Convert text to speech.
	 *   
	 *   @param text - Text which should be spoken.
	 */
	public final void speakFlush(String text) {
		speak$(text, false);
	}
	
	/**
	 *   Convert text to speech.
	 *   
	 *   @param text        - Text which should be spoken.
	 *   @param delaymillis - Start speaking after this delay. If <= 0 or > 60000 then start immediately.
	 */
	public final void speakFlush(final String text, int delaymillis) {
		final String sText = text;
		// A delay of 0, a negative delay or one above 60000, such as 90000, speaks at once.
		if ((delaymillis <= 0) || (delaymillis > 60000)) {
			speak$(sText, false);
		} else {
			// Cut off old speech now, so it does not keep playing during the delay.
			stop(); // stop previous immediately by interrupting
			@SuppressWarnings("unused")
			RunDelayed oDelay = new RunDelayed(1, delaymillis) {
				@Override
				public void process() {
					speak$(sText, false);
				}
			};
		}
	}

	private final void stop() {
        try {
            if ((oTTS != null) && (oTTS.isSpeaking())) {
                bSpeakerInterrupted = true;
                oTTS.stop();
            } else {
                bSpeakerInterrupted = false;
            }
        } catch (Exception e) {
            LOGGER.error(e);
        }
    }
	
	// ------------------------------------------------------------------------------------------------------------------------
	// -> TTS Utterance
	
    private class TTSUtteranceLnr implements TextToSpeech.OnUtteranceCompletedListener {
        @Override
        public final void onUtteranceCompleted(String uttId) {
        	LOGGER.debug("onUtteranceCompleted: " + uttId);
            // The engine reports completion off the UI thread, so onAfterSpeak is handed to the UI
            // thread.
            new RunUiThread(getActivity()) {
            	@Override
				public void execute() {
        			if (!bSpeakerInterrupted) onAfterSpeak();
            	}
            };
        }	
	}

	/**
	 *   -> INIT
	 */
    private class TTSInitLnr implements TextToSpeech.OnInitListener {
        @Override
        public final void onInit(int status) {
        	try {
                // Clear the error before evaluating this init, so only this init's result is
                // recorded.
                setErrorMessage(null);
                if (status == TextToSpeech.SUCCESS) {
                    int iResult = oTTS.setLanguage(RegionX.getDefaultLocale());
                    if (iResult == TextToSpeech.LANG_MISSING_DATA) { // Language data is missing.
                        setErrorMessage("TTS missing language " + RegionX.getDefaultLanguageUpper());
                    } else if (iResult == TextToSpeech.LANG_NOT_SUPPORTED) { // Language is not supported.
                        setErrorMessage("TTS missing engine " + RegionX.getDefaultLanguageUpper());
                    }
                } else {
                    setErrorMessage("TTS status error " + status);
                }
            } catch (Exception e) {
                setErrorMessage(e.getMessage());
            }
            try {
            	// Called even when init failed; subclasses can check hasError here.
            	onAfterInit();
            } catch (Exception e) {
                setErrorMessage(e.getMessage());
            }
            // This is set after onAfterInit, so speech requested inside onAfterInit is reserved
            // and then replayed just below. It is also set on failure, and speak$ then stops at
            // the hasError check.
            bInitDone = true;
            if (sReservedSpeech != null) {
            	String sReservedSpeechNow  = sReservedSpeech;
            	boolean bReservedAppendNow = bReservedAppend;
            	// Clear the reservation before replaying, so it is spoken only once.
            	sReservedSpeech            = null;
            	bReservedAppend            = false;
                speak$(sReservedSpeechNow, bReservedAppendNow);
            }
        }
    };

}
