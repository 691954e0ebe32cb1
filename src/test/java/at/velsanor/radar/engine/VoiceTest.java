/*
 * Drives the voice dialog through one spoken exchange on a NewsAct built by Robolectric. Records
 * are stored in Set, Voice is resumed with the accepted actions, and three recognized phrases are
 * fed in order. The finally block switches both settings back, so later tests start with voice
 * commands off and no records.
 */
package at.velsanor.radar.engine;

import static org.junit.Assert.assertEquals;

import at.velsanor.radar.NewsAct;
import at.velsanor.tools.android.ActivityX;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The voice dialog on trained records (Voice), which no screen runs yet. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

  /** A message command, the dictated text, then a confirming command: the text stays for the caller. */
  @Test
  public void aDictatedMessageStaysForTheCommandAfterIt() {
    ActivityX oActivity = Robolectric.buildActivity(NewsAct.class).setup().get();
    Set.setBool(Set.VOICECOMMAND_ENABLED, true);
    Set.setString(Set.VOICECOMMAND_RECORDS, "DESCRIPTION=note||OK=okay");
    try {
      // DESCRIPTION is in both lists: it is accepted as a command and, as the assertions below
      // show, the input after it is kept as the message.
      Voice.doResume(oActivity, null, ReflectionHelpers.callInstanceMethod(oActivity, "getSpeaker"), null,
          new ArrayList<>(List.of(VoiceAction.DESCRIPTION, VoiceAction.OK)), new ArrayList<>(List.of(VoiceAction.DESCRIPTION)));
      // The order matters: "note" triggers DESCRIPTION, the next phrase is taken as dictated text,
      // and "okay" triggers OK while the text stays.
      Voice.doAfterListen(new ArrayList<>(List.of("note")));
      Voice.doAfterListen(new ArrayList<>(List.of("Radar at the bridge")));
      Voice.doAfterListen(new ArrayList<>(List.of("okay")));
      assertEquals(VoiceAction.OK, Voice.getAction());
      assertEquals("Radar at the bridge", Voice.getMessage());
    } finally {
      Set.setBool(Set.VOICECOMMAND_ENABLED, false);
      Set.setString(Set.VOICECOMMAND_RECORDS, "");
    }
  }
}
