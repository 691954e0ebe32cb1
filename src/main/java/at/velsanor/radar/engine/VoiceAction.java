/*
 * Lists the voice actions, each paired with the string resource spoken back when it is recognised.
 * An action's code is its enum name, the same text that trained records hold before "=".
 */
package at.velsanor.radar.engine;

import at.velsanor.radar3.R;
import at.velsanor.tools.java.StringX;

public enum VoiceAction {

  // Internal Commands
  _ERROR(R.string.error),

  // Basic Commands
  YES(R.string.yes),
  NO(R.string.no),
  OK(R.string.ok),
  CANCEL(R.string.cancel),
  BACK(R.string.back),
  NEXT(R.string.next),
  START(R.string.start),
  RESET(R.string.reset),
  REPEAT(R.string.repeat),
  TEST(R.string.test),

  // Alarm Types
  POLICECHECK(R.string.alarmtype_policecheck),
  POLICECAR(R.string.alarmtype_policecar),
  POLICERADAR(R.string.alarmtype_policeradar),
  POLICECIVIL(R.string.alarmtype_policecivil),
  RADAR(R.string.alarmtype_radar),
  DANGER(R.string.alarmtype_danger),
  DANGER_ACCIDENT(R.string.danger_accident),
  DANGER_ANIMAL(R.string.danger_animal),
  DANGER_HUMANS(R.string.danger_humans),
  DANGER_ICYROAD(R.string.danger_icyroad),
  DANGER_OBSTACLE(R.string.danger_obstacle),
  DANGER_ROADWORKS(R.string.danger_roadworks),

  DESCRIPTION(R.string.description);

  /**
   * Of the values declared here, only _ERROR starts with "_", so it is the only one that is not a
   * command.
   */
  public boolean isCommand() {
    return !name().startsWith("_");
  }

  public String getCode() {
    return name();
  }

  private int iRstringEcho;

  /**
   * Voice passes this id to the activity to get the text it speaks back.
   */
  public int getRstring() {
    return iRstringEcho;
  }

  private VoiceAction(final int piRstringEcho) {
    iRstringEcho = piRstringEcho;
  }

  /**
   * Compares the code against each name in declaration order and returns null when none matches,
   * for example for an unknown or empty code.
   */
  public static VoiceAction parse(final String psCode) {
    VoiceAction eResult;

    eResult = null;
    for (final VoiceAction eValue : VoiceAction.values()) {
      if (StringX.isEqual(psCode, eValue.getCode())) {
        eResult = eValue;
        break;
      }
    }
    return eResult;
  }

  @Override
  public String toString() {
    return name();
  }

}
