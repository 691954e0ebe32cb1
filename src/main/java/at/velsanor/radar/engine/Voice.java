/*
 * Runs a voice-command loop that alternates between listening and speaking, with all state kept in
 * static fields. doResume binds the activity, listener, speaker, microphone image and the lists of
 * allowed actions and message actions, resets the error count and, if voice commands are enabled,
 * starts listening after a delay. doAfterListen turns recognition results into an action by
 * matching them against trained phrases, or captures free text as a message, then speaks a reply.
 * doAfterSpeak then decides whether to listen again. doResume has to run before the other two,
 * because they use the objects it binds.
 */
package at.velsanor.radar.engine;

import android.widget.ImageView;

import at.velsanor.radar3.R;
import at.velsanor.tools.android.ActivityX;
import at.velsanor.tools.android.RunDelayed;
import at.velsanor.tools.android.Views;
import at.velsanor.tools.android.components.ListenerComp;
import at.velsanor.tools.android.components.SpeakerComp;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.StringX;

import java.util.ArrayList;
import java.util.List;

public class Voice {

  private static final Logger                                  LOGGER            = Logex.getLogger(Voice.class);

  /**
   * These separators define the layout of the VOICECOMMAND_RECORDS setting: "||" between records
   * and "=" between the action code and its phrase.
   */
  public static final String                                   ITEM_SEPARATOR    = "=";
  public static final String                                   GROUP_SEPARATOR   = "||";
  public static final String                                   WILDCARD_EQUALS   = "[[equals]]";
  public static final String                                   WILDCARD_PIPE     = "[[pipe]]";

  /**
   * Once this many results in a row have failed since doResume, the reply becomes the error text
   * and doAfterSpeak stops listening and sets the microphone icon to gray.
   */
  private static final int                                     MAX_ERRORS        = 3;

  private static ActivityX                                     oActivity;
  private static VoiceAction                                   oAction;
  private static ListenerComp                                  oListener;
  private static SpeakerComp                                   oSpeaker;
  private static String                                        sMessage;
  private static ImageView                                     oImgMic;
  private static int                                           iErrors           = 0;
  private static ArrayList<VoiceAction>                        coActions         = new ArrayList<>();
  private static ArrayList<VoiceAction>                        coMessages        = new ArrayList<>();

  public static String getMessage() {
    return sMessage;
  }

  public static void doAfterListen(final ArrayList<String> pcsResults) {
    List<String> csRecord;
    List<String> csRecords;
    String sRecords;
    String sResult;
    String sRecord;
    String sRecordField;
    String sRecordValue;

    java.util.Iterator<String> iteratorRecord;
    java.util.Iterator<String> iteratorResult;

    try {
      if (Set.getBool(Set.VOICECOMMAND_ENABLED) && isValid()) {
        // Message capture: when the previous action is a message action and no message has been
        // taken yet, only the first result becomes the message, and it is read back to the user.
        if ((oAction != null) && oAction.isCommand() && coMessages.contains(oAction) && (sMessage == null) && (pcsResults != null) && (pcsResults.size() > 0)) {
          sMessage = pcsResults.get(0);
          oSpeaker.speakFlush(sMessage);
        } else {
          // Reset so the record scan starts clean. It stays null when no record matches.
          oAction = null;
          if ((pcsResults != null) && (pcsResults.size() > 0)) {
            sRecords = Set.getString(Set.VOICECOMMAND_RECORDS);
            if (!StringX.isEmpty(sRecords)) {
              csRecords = StringX.split(sRecords, Voice.GROUP_SEPARATOR);
              iteratorRecord = csRecords.iterator();
              while (iteratorRecord.hasNext()) {
                sRecord = iteratorRecord.next();
                if (!StringX.isEmpty(sRecord)) {
                  // Splits at "=" into action code and phrase. For example, the record "YES=yes"
                  // with results ["Yes"] matches ignoring case, and parse("YES") gives YES. An
                  // unknown code parses to null, so the scan moves on to the next record.
                  csRecord = StringX.splitHalf(sRecord, Voice.ITEM_SEPARATOR);
                  sRecordField = csRecord.get(0);
                  sRecordValue = csRecord.get(1);
                  iteratorResult = pcsResults.iterator();
                  while (iteratorResult.hasNext()) {
                    sResult = iteratorResult.next();
                    if (StringX.isEqualIgnoreCase(sResult, sRecordValue)) {
                      oAction = VoiceAction.parse(sRecordField);
                      break;
                    }
                  }
                  // Stops at the first matching record, so a record stored earlier takes priority
                  // over a later one with the same phrase.
                  if (oAction != null) {
                    break;
                  }
                }
              }
            }
          }
          if (oAction == null) {
            oAction = VoiceAction._ERROR;
          }
          // Cleared only for a following message action, so it captures fresh text; any other
          // action keeps the captured message for the caller.
          if (coMessages.contains(oAction)) {
            sMessage = null;
          }
          // Only actions in the screen's allowed list are echoed back. _ERROR and matched actions
          // that are not allowed count as errors. With MAX_ERRORS at 3, the first two failures say
          // the repeat text and the third says the error text. Only doResume resets the count.
          if (coActions.contains(oAction)) {
            oSpeaker.speakFlush(oActivity.s(oAction.getRstring()));
          } else {
            iErrors++;
            if (iErrors < MAX_ERRORS) {
              oSpeaker.speakFlush(oActivity.s(R.string.repeat));
            } else {
              oSpeaker.speakFlush(oActivity.s(R.string.error));
            }
          }
        }
      }
    } catch (final Exception e) {
      LOGGER.showError();
      LOGGER.error(e);
      // After an exception the action becomes _ERROR and any captured message is cleared, so
      // callers see a failed state.
      sMessage = null;
      oAction = VoiceAction._ERROR;
    }
  }

  private static boolean isValid() throws Exception {
    return !StringX.isEmpty(Set.getString(Set.VOICECOMMAND_RECORDS));
  }

  public static void doAfterSpeak() {
    try {
      if (Set.getBool(Set.VOICECOMMAND_ENABLED)) {
        // Listens again when the action is not allowed, which includes _ERROR, or when it is a
        // message action still waiting for text. An allowed action that is not a message action
        // ends the loop.
        if (isValid() && (iErrors < MAX_ERRORS)) {
          if (!coActions.contains(oAction)) {
            oListener.listen(ListenerComp.Delay.SHORT);
          } else if (coMessages.contains(oAction)) {
            oListener.listen(ListenerComp.Delay.SHORT);
          }
        } else {
          Views.setImage(oImgMic, R.drawable.ic_mic_gray);
        }
      }
    } catch (final Exception e) {
      LOGGER.error(e);
      LOGGER.showError();
    }
  }

  public static void doResume(final ActivityX poActivity,
                              final ListenerComp poVoiceListener,
                              final SpeakerComp poVoiceSpeaker,
                              final ImageView poImgMic,
                              final ArrayList<VoiceAction> pcoActions,
                              final ArrayList<VoiceAction> pcoMessages) {
    try {
      iErrors = 0;
      sMessage = null;
      oActivity = poActivity;
      coActions = pcoActions;
      coMessages = pcoMessages;
      oListener = poVoiceListener;
      oSpeaker = poVoiceSpeaker;
      oImgMic = poImgMic;
      if (Set.getBool(Set.VOICECOMMAND_ENABLED)) {
        // If no phrases are trained, the error count is pushed to the maximum, so after the
        // start-training prompt is spoken, doAfterSpeak grays the microphone and does not listen
        // again.
        new RunDelayed(1, 500) {
          @Override
          public void process() {
            try {
              if (Voice.isValid()) {
                oListener.listen(ListenerComp.Delay.LONG);
              } else {
                iErrors = MAX_ERRORS;
                oAction = VoiceAction._ERROR;
                oSpeaker.speakFlush(oActivity.s(R.string.error_starttraining));
              }
            } catch (final Exception e) {
              LOGGER.error(e);
              LOGGER.showError();
            }
          }
        };
      }
    } catch (final Exception e) {
      LOGGER.showError();
      LOGGER.error(e);
    }
  }

  public static VoiceAction getAction() {
    return oAction;
  }

  private Voice() {
    // HIDE
  }

}
