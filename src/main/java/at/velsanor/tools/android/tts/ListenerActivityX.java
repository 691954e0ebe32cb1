/*
 * Activity base that runs a spoken question-and-answer cycle with one synthesizer and one
 * recogniser, steered by the Workflow field. speakWithListen sets LISTEN and speaks a prompt; when
 * speaking ends, onAfterSpeak starts listening. onAfterListen then asks the ActionManager for the
 * best action at 50 percent or more and, if one is found, switches to RESULT and speaks its match;
 * the next onAfterSpeak calls onSpeechResult. A miss or a failed recognition switches to FAIL,
 * speaks the translated error text and calls onSpeechError. Subclasses supply the speaker
 * settings, the indicator image and these callbacks.
 */
package at.velsanor.tools.android.tts;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import at.velsanor.tools.android.ActivityX;
import at.velsanor.tools.android.components.CompIfc;
import at.velsanor.tools.android.components.ListenerComp;
import at.velsanor.tools.android.components.SpeakerComp;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.CollectionX;
import at.velsanor.tools.java.StringX;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("Registered")
public abstract class ListenerActivityX extends ActivityX {

    /**
     * Keys that the subclass turns into words through translateCommonText.
     */
    public enum CommonText {ERROR}

    private static final Logger LOGGER = Logex.getLogger(ListenerActivityX.class);

    /**
     * Shared by both anonymous components and by the speak methods; its value decides what each
     * end-of-speech and end-of-listen callback does next.
     */
    private Workflow oWorkflow = Workflow.NONE;
    private ActionManager oActionManager = new ActionManager();
    /**
     * The action chosen by the last successful listen; it is cleared when a new listen starts and
     * is passed to onSpeechResult.
     */
    private SpeechAction oAction = null;
    private ListenerComp oListener = new ListenerComp() {

        private final Logger oLogger = Logex.getLogger(ListenerComp.class);

        @Override
        public void onBeforeListen() {
            ListenerActivityX.this.setListenerDrawable(getListenerDrawableListening());
        }

        @Override
        public void onAfterListen(boolean success, ArrayList<String> results) {

            try {
                ListenerActivityX.this.setListenerDrawable(getListenerDrawableStandby());

                // Results count only while a prompt is waiting for an answer; a listen that ends
                // in any other state is handled as an error.
                if (oWorkflow == Workflow.LISTEN) {
                    if (success == true && results != null && results.size() > 0) {
                        SpeechAction oBestAction = getActionManager().findAction(results, 50);
                        if (oBestAction != null) {
                            oAction = oBestAction;
                            oWorkflow = Workflow.RESULT;
                            // speakFlush goes through speak$ with listen false, which accepts
                            // RESULT and hands the match to the speaker; the end of that speech
                            // then triggers onSpeechResult.
                            speakFlush(oAction.getMatch());
                        }
                        else {
                            oWorkflow = Workflow.ERROR;
                        }
                    }
                    else {
                        oWorkflow = Workflow.ERROR;
                    }
                }
                else {
                    oWorkflow = Workflow.ERROR;
                }

                // ERROR never stays set. It becomes FAIL here, so a later onAfterSpeak does not
                // start listening again; the error prompt goes straight to the speaker.
                if (oWorkflow == Workflow.ERROR) {
                    oWorkflow = Workflow.FAIL;
                    oSpeaker.speakFlush(translateCommonText(CommonText.ERROR));
                    onSpeechError();
                }

                oLogger.debug("onAfterListen: Workflow=" + oWorkflow);
            }
            catch (Exception ex) {
                LOGGER.showError();
                LOGGER.error(ex);
                oWorkflow = Workflow.FAIL;
            }
        }

        @Override
        public boolean isActive() {
            return isSpeakerEnabled();
        }
    };
    private SpeakerComp oSpeaker = new SpeakerComp() {

        private final Logger oLogger = Logex.getLogger(SpeakerComp.class);

        @Override
        public void onAfterInit() {
            setSpeechRate(getSpeakerRate());
            setPitch(getSpeakerPitch());
        }

        @Override
        public void onAfterSpeak() {

            try {
                if (oWorkflow == Workflow.NONE || oWorkflow == Workflow.FAIL) {
                    ListenerActivityX.this.setListenerDrawable(getListenerDrawableStandby());
                }
                else if (oWorkflow == Workflow.LISTEN) {
                    ListenerActivityX.this.setListenerDrawable(getListenerDrawableStandby());
                    // A prompt from speakWithListen has finished, so recognition starts after a
                    // short delay.
                    listen(ListenerComp.Delay.SHORT);
                }
                else if (oWorkflow == Workflow.RESULT) {
                    ListenerActivityX.this.setListenerDrawable(getListenerDrawableStandby());
                    // The matched phrase has been read back, so the subclass now receives the
                    // chosen action.
                    onSpeechResult(oAction);
                }
                else {
                    ListenerActivityX.this.setListenerDrawable(getListenerDrawableStandby());
                    throw new Exception("Unknown Workflow: " + oWorkflow);
                }

                oLogger.debug("onAfterSpeak: Workflow=" + oWorkflow);
            }
            catch (Exception ex) {
                oLogger.error(ex);
                oLogger.showError();
                oWorkflow = Workflow.FAIL;
            }
        }

        @Override
        public boolean isActive() {
            return isSpeakerEnabled();
        }
    };


    private ActionManager getActionManager() {
        return oActionManager;
    }

    /**
     * Skips silently when the subclass returns no image view or no drawable.
     */
    private void setListenerDrawable(Drawable drawable) {

        try {
            if (getListenerImageView() != null && drawable != null) {
                getListenerImageView().setImageDrawable(drawable);
            }
        }
        catch (Exception ex) {
            LOGGER.error(ex);
        }
    }


    /**
     * Returns a new list on every call, with the listener first and the speaker second.
     */
    protected final ArrayList<CompIfc> getSpeechComps() {

        ArrayList<CompIfc> oComponents = new ArrayList<>();

        oComponents.add(oListener);
        oComponents.add(oSpeaker);

        return oComponents;
    }


    protected abstract Double getSpeakerRate();

    protected abstract Double getSpeakerPitch();

    protected abstract boolean isSpeakerEnabled();

    protected abstract ImageView getListenerImageView();

    protected abstract Drawable getListenerDrawableStandby();

    protected abstract Drawable getListenerDrawableListening();

    protected abstract void onSpeechResult(SpeechAction action);


    protected abstract void onSpeechError();


    /**
     * Starts recognition directly; with the speaker disabled it only resets the workflow to NONE
     * and logs a warning.
     */
    protected void listen(ListenerComp.Delay delay) {

        if (isSpeakerEnabled() == true) {
            oAction = null;
            oWorkflow = Workflow.LISTEN;
            oListener.listen(delay);
        }
        else {
            oWorkflow = Workflow.NONE;
            LOGGER.warn("listen: speech engine is inactive");
        }
    }

    protected void speakFlush(String text, ListenerComp.Delay delay) {
        speak$(text, false, delay);
    }

    protected void speakFlush(int resId) {
        speakFlush(s(resId));
    }

    protected void speakFlush(String text) {
        speak$(text, false, ListenerComp.Delay.NONE);
    }

    protected void speakWithListen(String text, SpeechAction... actions) {
        speakWithListen(text, CollectionX.toList(actions));
    }

    /**
     * A null list logs an error and shows an alert without changing the workflow, and with the
     * speaker disabled nothing happens. LISTEN is set before speak$ so that speak$ accepts the
     * listen request.
     */
    protected void speakWithListen(String text, List<SpeechAction> actions) {

        try {
            if (actions == null) {
                throw new Exception("No speech actions defined for text: " + text);
            }

            if (isSpeakerEnabled() == true) {
                oWorkflow = Workflow.LISTEN;
                getActionManager().set(actions);
                speak$(text, true, ListenerComp.Delay.NONE);
            }
        }
        catch (Exception ex) {
            LOGGER.error(ex);
            LOGGER.showError();
        }
    }

    /**
     * Checks that the request fits the workflow. A listen request is accepted from NONE or LISTEN;
     * LISTEN without listen, RESULT with listen, or FAIL with listen log an error and leave FAIL.
     * Text reaches the speaker only when the workflow afterwards is LISTEN or RESULT, so nothing
     * is spoken in NONE or FAIL. Empty text or a disabled speaker also set FAIL.
     */
    private void speak$(String text, boolean listen, ListenerComp.Delay delay) {
        if (isSpeakerEnabled() == true) {
            if (StringX.isEmpty(text) == false) {
                if (oWorkflow == Workflow.NONE) {
                    if (listen == true) {
                        oWorkflow = Workflow.LISTEN;
                    }
                }
                else if (oWorkflow == Workflow.FAIL) {
                    if (listen == true) {
                        LOGGER.error("speak: invalid Workflow: " + oWorkflow);
                        oWorkflow = Workflow.FAIL;
                    }
                }
                else if (oWorkflow == Workflow.LISTEN) {
                    if (listen == false) {
                        LOGGER.error("speak: invalid Workflow: " + oWorkflow);
                        oWorkflow = Workflow.FAIL;
                    }
                }
                else if (oWorkflow == Workflow.RESULT) {
                    if (listen == true) {
                        LOGGER.error("speak: invalid Workflow: " + oWorkflow);
                        oWorkflow = Workflow.FAIL;
                    }
                }

                if (oWorkflow == Workflow.LISTEN) {
                    // A positive delay is passed to the speaker together with the text; otherwise
                    // the text is passed alone.
                    if (delay.getMillis() > 0) {
                        oSpeaker.speakFlush(text, delay.getMillis());
                    }
                    else {
                        oSpeaker.speakFlush(text);
                    }
                }
                else if (oWorkflow == Workflow.RESULT) {
                    oSpeaker.speakFlush(text);
                }
            }
            else {
                oWorkflow = Workflow.FAIL;
                LOGGER.error("speak: no text defined");
            }
        }
        else {
            oWorkflow = Workflow.FAIL;
            LOGGER.warn("speak: speech engine is inactive");
        }
    }

    /**
     * Supplies the spoken wording for a CommonText key, used for the error prompt after a failed
     * listen.
     */
    protected abstract String translateCommonText(CommonText text);

    /**
     * NONE is idle; LISTEN means a prompt or a recognition waiting for an answer is running;
     * RESULT means the matched phrase is being read back; ERROR is only a passing value inside
     * onAfterListen; FAIL means the cycle stopped after an error.
     */
    private enum Workflow {
        NONE,
        ERROR,
        FAIL,
        LISTEN,
        RESULT;

        @Override
        public String toString() {
            return name();
        }
    }

    ;

}
