/*
 * Base for a candidate answer: setInputs loads the recognised phrases and clears the previous
 * result, then a subclass's process scores them and records the best one through setMatch.
 */
package at.velsanor.tools.android.tts;

import at.velsanor.tools.java.StringX;

import java.util.ArrayList;

public abstract class SpeechAction {

    private String sMatch;
    private int iPercent;
    private ArrayList<String> csInputs = new ArrayList<>();


    public enum Type {CUSTOM, TEXT}


    public final String getMatch() {
        return sMatch;
    }

    public final int getPercent() {
        return iPercent;
    }

    /**
     * Only ever raises the stored percent, so a result cannot be lowered until setInputs resets
     * it; a percent of 0 or less on a fresh action records nothing.
     */
    protected final void setMatch(String match, int percent) {
        if (percent > this.iPercent) {
            this.sMatch = match;
            this.iPercent = percent;
        }
    }

    public final ArrayList<String> getInputs() {
        return csInputs;
    }

    private void reset() {
        this.sMatch = null;
        this.iPercent = 0;
        this.csInputs.clear();
    }


    public final void setInputs(ArrayList<String> inputs) {
        reset();
        if (inputs != null) {
            csInputs.addAll(inputs);
        }
    }

    public abstract void process();


    @Override
    public String toString() {
        return "Inputs=[" + StringX.join(csInputs, ",") + "] | Match=" + getMatch();
    }
}
