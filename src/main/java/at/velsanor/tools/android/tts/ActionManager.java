/*
 * Holds the candidate speech actions for one prompt and picks the one that best matches the
 * recognised phrases.
 */
package at.velsanor.tools.android.tts;

import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.CollectionX;
import at.velsanor.tools.java.IntegerX;
import at.velsanor.tools.java.Stopwatch;

import java.util.ArrayList;
import java.util.List;

public class ActionManager {

    private static final Logger LOGGER = Logex.getLogger(ActionManager.class);

    private List<SpeechAction> coAction = new ArrayList<>();


    /**
     * Feeds the same inputs to every action, runs process on each and keeps the highest percent at
     * or above minPercent; on a tie the earlier action stays. Example: minPercent 50 with scores
     * 40, 70, 70 returns the second action, and if all scores are below 50 the result is null.
     * Each action keeps these inputs and its match afterwards.
     */
    public SpeechAction findAction(ArrayList<String> inputs, int minPercent) {

        int iPercent = 0;
        SpeechAction oResult = null;
        Stopwatch oStopwatch = new Stopwatch();

        IntegerX.assertBetween(minPercent, 1, 100, "minPercent");

        oStopwatch.start();

        for (SpeechAction oAction : coAction) {
            oAction.setInputs(inputs);
            oAction.process();
            if (oAction.getPercent() >= minPercent && oAction.getPercent() > iPercent) {
                iPercent = oAction.getPercent();
                oResult = oAction;
            }
        }

        int iDuration = oStopwatch.getMillis();

        LOGGER.debug("findAction: Result=" + oResult + " | Duration=" + iDuration);

        return oResult;
    }


    public void set(List<SpeechAction> actions) {
        coAction.clear();
        if (actions != null) {
            CollectionX.addAll(coAction, actions);
        }
    }
}
