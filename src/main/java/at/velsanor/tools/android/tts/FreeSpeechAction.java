/*
 * Accepts whatever was heard: the first recognised phrase becomes the match at 100 percent, and
 * with no input there is no match.
 */
package at.velsanor.tools.android.tts;

public class FreeSpeechAction extends SpeechAction {

    @Override
    public void process() {

        String sMatch = null;
        int iPercent = 0;

        if (getInputs().size() > 0) {
            sMatch = getInputs().get(0);
            iPercent = 100;
        }

        setMatch(sMatch, iPercent);
    }

}
