/*
 * Checks speech matching without a recognizer: ActionManager.findAction picks, over the heard
 * phrases, the action whose best phrase scores highest if that score reaches the threshold, the
 * earlier action winning a tie. MultiSpeechAction keeps its best phrase over all inputs and starts
 * over on new phrases; FreeSpeechAction takes its first input as it is.
 */
package at.velsanor.tools.android.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Rules the voice screens rest on: which action wins and what an action matches (Robolectric: the manager logs). */
@RunWith(RobolectricTestRunner.class)
public class SpeechRulesTest {

  private static ArrayList<String> heard(String... words) {
    return new ArrayList<>(Arrays.asList(words));
  }

  /**
   * An action that matches only the given phrases.
   */
  private static MultiSpeechAction valids(String... valids) {
    MultiSpeechAction oAction = new MultiSpeechAction();
    oAction.setValids(valids);
    return oAction;
  }

  @Test
  public void findActionTakesTheBestAboveTheThresholdAndTheFirstOfATie() {
    MultiSpeechAction actCancel = valids("Cancel", "Back");
    MultiSpeechAction actName = valids("Anna Berger", "Max Huber");
    MultiSpeechAction actSame = valids("Max Huber");
    ActionManager oManager = new ActionManager();
    oManager.set(Arrays.<SpeechAction>asList(actCancel, actName, actSame));
    assertSame(actName, oManager.findAction(heard("max huber"), 50)); // actSame ties, the first wins
    // findAction leaves the winning phrase as the action's match, in its stored case although the
    // input was lower case.
    assertEquals("Max Huber", actName.getMatch());
    assertSame(actCancel, oManager.findAction(heard("back"), 50));
    // "xyz" scores below 50 against every phrase of every action.
    assertNull(oManager.findAction(heard("xyz"), 50));
    // "Max" lies inside "Max Huber" (3 of 9 letters, 33%): found at 30, not at 50
    assertSame(actName, oManager.findAction(heard("Max"), 30));
    assertNull(oManager.findAction(heard("Max"), 50));
  }

  @Test
  public void multiActionMatchesTheBestValidOverAllInputs() {
    MultiSpeechAction oAction = valids("Anna Berger", "Max Huber");
    // The exact input, matched without regard to case, beats the near miss "Anna Bergr" and gives
    // 100 although it comes last.
    oAction.setInputs(heard("xyz", "Anna Bergr", "anna berger"));
    oAction.process();
    assertEquals("Anna Berger", oAction.getMatch());
    assertEquals(100, oAction.getPercent());
    oAction.setValids("Max Huber");
    oAction.process();
    assertNull(oAction.getMatch()); // new valids drop the old inputs and match
    assertEquals(0, oAction.getPercent());
  }

  @Test
  public void freeActionTakesTheFirstInputWhole() {
    FreeSpeechAction oAction = new FreeSpeechAction();
    oAction.setInputs(heard("Stephansplatz 1, Wien", "Stephansplatz"));
    oAction.process();
    assertEquals("Stephansplatz 1, Wien", oAction.getMatch());
    assertEquals(100, oAction.getPercent());
    // With no inputs the free action has no match.
    oAction.setInputs(heard());
    oAction.process();
    assertNull(oAction.getMatch());
  }
}
