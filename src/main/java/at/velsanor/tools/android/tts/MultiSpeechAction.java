/*
 * Matches the recognised phrases against a fixed set of valid phrases and reports the valid
 * phrase, not the heard one, as its match.
 */
package at.velsanor.tools.android.tts;

import at.velsanor.tools.java.CollectionX;
import at.velsanor.tools.java.LanguageX;
import at.velsanor.tools.java.StringX;

import java.util.ArrayList;
import java.util.List;

public class MultiSpeechAction extends SpeechAction {

	private List<String> csValid = new ArrayList<>();


    /**
     * Scores every input against every valid phrase with LanguageX.getMatchPercent. Only a
     * strictly higher score replaces the best, so the earliest pair wins a tie, and with no
     * positive score the match stays unset.
     */
    @Override
    public void process() {

        String sMatch = null;
        int iMaxPercent = 0;

        for (String sValue : getInputs()) {
            for (String sValid : csValid) {
                int iPercent = LanguageX.getMatchPercent(sValue, sValid);
                if (iPercent > iMaxPercent) {
                    iMaxPercent = iPercent;
                    sMatch = sValid;
                }
            }
        }

        setMatch(sMatch, iMaxPercent);
    }

    
    /**
     * Also clears the inputs, the match and the percent through setInputs(null).
     */
    private void reset() {
    	csValid.clear();
    	setInputs(null);
    }
    
    
    public void setValids(String... valids) {
    	reset();
    	if (valids!=null) {
    		csValid.addAll(CollectionX.toList(valids));
    	}
    }
    
    
    public void setValids(List<String> valids) {
    	reset();
    	if (valids!=null) {
    		csValid.addAll(valids);
    	}
    }
    
    
    @Override
    public String toString() {
    	return "Valids=[" + StringX.join(csValid, ",") + "]";
    }
}
