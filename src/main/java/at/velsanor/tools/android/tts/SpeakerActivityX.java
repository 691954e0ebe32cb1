/*
 * Activity base that owns a single text-to-speech component. Subclasses supply the rate, the pitch
 * and an on/off switch, speak through speakFlush, and are told through onSpeakerFinished when an
 * utterance ends. getSpeechComps returns a new list holding that component.
 */
package at.velsanor.tools.android.tts;

import at.velsanor.tools.android.ActivityX;
import at.velsanor.tools.android.components.CompIfc;
import at.velsanor.tools.android.components.ListenerComp;
import at.velsanor.tools.android.components.SpeakerComp;

import java.util.ArrayList;

public abstract class SpeakerActivityX extends ActivityX {

	/**
	 * Rate and pitch are applied only in onAfterInit, so values the subclass changes later are not
	 * picked up by this code.
	 */
	private SpeakerComp oSpeaker = new SpeakerComp() {
		
		@Override
		public final void onAfterInit() {
			setSpeechRate(getSpeakerRate());
			setPitch(getSpeakerPitch());
		}

		@Override
		public final void onAfterSpeak() {
			onSpeakerFinished();
		}

		@Override
		public final boolean isActive() {
			return isSpeakerEnabled();
		}
	};
	
	
	protected final SpeakerComp getSpeaker() {
		return oSpeaker;
	}
	
	
	protected abstract void onSpeakerFinished();
	
	protected abstract Double getSpeakerRate();
	
	protected abstract Double getSpeakerPitch();
	
	protected abstract boolean isSpeakerEnabled();

	protected final void speakFlush(String text) {
		oSpeaker.speakFlush(text);
	}
	
	
	protected final void speakFlush(String text, ListenerComp.Delay delay) {
		oSpeaker.speakFlush(text, delay.getMillis());
	}
	
	
	protected final ArrayList<CompIfc> getSpeechComps() {
	
		ArrayList<CompIfc> oComponents = new ArrayList<>();
		
		oComponents.add(oSpeaker);
		
		return oComponents;
	}
}
