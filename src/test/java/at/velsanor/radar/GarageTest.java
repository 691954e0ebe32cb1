/*
 * Tests the vehicle form, garage, options and voice-training screens by driving the app through
 * Phone commands such as click, type, select, seek, say, back and wait. Each command returns a
 * text dump of the screen and its events, which the regex helper checks. The tests then read the
 * saved values back through Set and App and, for voice training, through the requests that Backend
 * recorded. Each test starts its own Phone, so a test's settings are those its own commands left
 * in Set.
 */
package at.velsanor.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import at.velsanor.radar.engine.App;
import at.velsanor.radar.engine.Set;
import at.velsanor.radar.engine.VoiceAction;
import at.velsanor.tools.android.AndroidX;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import stubs.backend.Backend;
import stubs.phone.Phone;

/** J19-J22: vehicle forms, garage, options, voice training. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GarageTest {

  /**
   * The pattern is wrapped in "(?s).*" and ".*" so it may match anywhere in the multi-line dump,
   * with dots crossing line breaks; on failure the whole dump is the assertion message.
   */
  private static void has(String sBlock, String sRegex) {
    assertTrue(sBlock, sBlock.matches("(?s).*" + sRegex + ".*"));
  }

  /** J19: the car form keeps make (whole raw list), model, power and codes; Next only from the competition. */
  @Test
  public void carFormKeepsValuesAndNextOnlyInCompetition() throws Exception {
    Phone oPhone = new Phone();
    oPhone.start();
    // Gives the started app time before the first click.
    oPhone.line("wait 3");
    oPhone.line("click main_options");
    // Opened from the options, the form shows the make spinner but no car_next button.
    String s = oPhone.line("click options_car_edit");
    has(s, "car_make +Spinner +\"[^\"]*\" \\([0-9]+ of 46\\)"); // 45 makes in raw/car_manufacturers plus ""
    assertFalse(s, s.contains("car_next"));
    // Selecting 45 lands on the last make, which the dump shows as 45 of 46.
    has(oPhone.line("select car_make 45"), "\"Volvo\" \\(45 of 46\\)");
    oPhone.line("type car_model V70");
    oPhone.line("type car_power 150");
    // Fuel and transmission are chosen by position, but Set stores their codes: position 2 gives
    // DIESEL for fuel and MANU for transmission.
    oPhone.line("select car_fuel 2");
    oPhone.line("select car_transmission 2");
    // Leaving the form with back is what writes the values into Set.
    oPhone.line("back");
    assertEquals("DIESEL", Set.getString(Set.CAR_FUEL));
    assertEquals("MANU", Set.getString(Set.CAR_TRANSMISSION));
    s = oPhone.line("click options_car_edit");
    // Reopening the form must show every value restored, in the order make, model, power, fuel,
    // transmission.
    has(s, "\"Volvo\".*\"V70\".*\"150\".*\"Diesel\".*\"Manual\"");
    // the mappings behind the spinners are exact inverses, "" included
    for (String sCode : new String[] {"", "PETROL", "DIESEL", "GAS", "HYBRID", "ELECTRO"}) {
      // Each code goes to its display name and back; a code that has no name, or shares a name
      // with another, fails here.
      assertEquals(sCode, App.getFuelCode(App.getFuelName(sCode)));
    }
    for (String sCode : new String[] {"", "AUTO", "MANU", "SEMI"}) {
      assertEquals(sCode, App.getTransmissionCode(App.getTransmissionName(sCode)));
    }
    for (String sCode : new String[] {"", "FWD", "RWD", "4WD"}) {
      assertEquals(sCode, App.getPowertrainCode(App.getPowertrainName(sCode)));
    }
    oPhone.line("back");
    // Two backs leave the form and the options and reach the main screen.
    oPhone.line("back");
    oPhone.line("click main_competition");
    s = oPhone.line("click competitionvehicle_car");
    // Reached from the competition, the same form shows the stored make and also offers car_next.
    has(s, "\"Volvo\".*car_next");
    has(oPhone.line("click car_next"), "opened: CompetitionTypeAct");
  }

  /** J20: account status, user id, top speed with reset, version, device hash; manuals open the file list. */
  @Test
  public void garageShowsAccountAndResetsTopSpeed() throws Exception {
    Phone oPhone = new Phone();
    oPhone.start();
    oPhone.line("wait 3");
    // The top speed is set before the garage opens, so the screen reads 187 when it is built.
    Set.setInteger(Set.USER_HISPEED, 187);
    String s = oPhone.line("click main_garage");
    // The user id must be a positive whole number with no leading zero.
    has(s, "garage_userid +TextView +\"[1-9][0-9]*\"");
    // The reset button must follow the speed directly, with only whitespace between them.
    has(s, "\"Standard\".*\"Free\".*\"187 km/h\"\\s+garage_hispeedreset +ImageButton +desc=\"Reset\"\\s");
    has(s, "garage_apphash +TextView +\"" + App.getDeviceId() + "\"");
    s = oPhone.line("click garage_hispeedreset");
    // After the reset the speed shows 0 km/h and the reset button is disabled.
    has(s, "\"0 km/h\"\\s+garage_hispeedreset .* disabled");
    // The reset writes 0 to Set as well as to the screen.
    assertEquals(0, (int) Set.getInteger(Set.USER_HISPEED));
    has(oPhone.line("click garage_manuals"), "opened: FileListAct");
  }

  /** J21: options persist on leave, invalid e-mail toast, sample sound and speech, TTS check, pro gate. */
  @Test
  public void optionsPersistAndGateProControls() throws Exception {
    Phone oPhone = new Phone();
    oPhone.start();
    oPhone.line("wait 4");
    oPhone.line("click main_options");
    oPhone.line("type options_name Hans");
    // This address has no @, so leaving the screen later must report it as invalid.
    oPhone.line("type options_email hans-at-home");
    oPhone.line("check options_https_on");
    oPhone.line("check options_unit_mph");
    oPhone.line("click options_alertindex_2");
    // Keeps the private player of the first sample, so its state can be checked after the next
    // choice.
    MediaPlayer oSample = ReflectionHelpers.getField(AndroidX.getRecentActivity(), "oMedia");
    has(oPhone.line("click options_alertindex_3"), "sound: raw/sound_police_3");
    // Choosing a new alert sound must move the earlier player to END, that is, release it.
    assertEquals("the sample before is released", ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) Shadow.extract(oSample)).getState());
    oPhone.line("seek options_speech_rate 53");
    oPhone.line("check options_bluetooth_autostart");
    // Leaving with the bad address shows the toast but still saves the other settings, as the
    // HTTPS check shows.
    has(oPhone.line("back"), "toast: Invalid e-mail address");
    assertTrue(Set.getBool(Set.HTTPS));
    Set.setBool(Set.HTTPS, false); // the stand-in serves plain http only
    String s = oPhone.line("click main_options");
    has(s, "\"Hans\".*options_email +EditText\n"); // an address without @ is not shown again
    has(s, "options_unit_mph +RadioButton +\"miles\" \\[x\\]");
    // The radio button alertindex_3 is labelled "4", so the ids count from zero and the labels
    // from one.
    has(s, "options_alertindex_3 +RadioButton +\"4\" \\[x\\]");
    // The seek value of 53 comes back as 53/100.
    has(s, "options_speech_rate +SeekBar +53/100");
    has(s, "options_bluetooth_autostart +CheckBox +\"Autostart\" \\[x\\]");
    has(oPhone.line("click options_speech__test"), "speech: Police check 800 meters ahead");
    // Gives the sample speech time to finish before the next button.
    oPhone.line("wait 3");
    // The check fires the platform's TTS data check intent, and back delivers its result, which is
    // read out as the toast.
    has(oPhone.line("click options_speech_check"), "intent: action=android.speech.tts.engine.CHECK_TTS_DATA");
    has(oPhone.line("back"), "toast: TTS engine is ok");
    // Anonymous mode and speech pitch are pro-only: a non-pro user is sent to PurchaseAct.
    has(oPhone.line("click options_anonymous_on"), "opened: PurchaseAct");
    oPhone.line("back");
    has(oPhone.line("seek options_speech_pitch 20"), "opened: PurchaseAct");
    // Back from the purchase screen shows the pitch still at 50/100, so the seek of 20 was not
    // kept.
    has(oPhone.line("back"), "options_speech_pitch +SeekBar +50/100");
  }

  /** J22: every command is trained, escaped records are stored and reach VOICE_CREATE; a recognizer error stops. */
  @Test
  public void voiceTrainingRecordsEveryCommand() throws Exception {
    Phone oPhone = new Phone();
    oPhone.start();
    oPhone.line("wait 4");
    oPhone.line("click main_options");
    oPhone.line("click options_voicecommand_training");
    oPhone.line("click voicetraining_start");
    oPhone.line("wait 1");
    // The test expects one word fewer than VoiceAction has values; the loop says that many words,
    // one per prompt.
    int iCommands = VoiceAction.values().length - 1;
    for (int i = 0; i < iCommands; i++) {
      // The first two words contain "=" and "||", the separators of the stored records, to test
      // their escaping; the rest are word2, word3 and so on.
      oPhone.line("say " + (i == 0 ? "a=b" : i == 1 ? "c||d" : "word" + i));
      oPhone.line("wait 1");
    }
    String sRecords = Set.getString(Set.VOICECOMMAND_RECORDS);
    // Records are NAME=word joined by "||", with "=" escaped as [[equals]] and "|" as [[pipe]], in
    // the order YES, NO, OK.
    assertTrue(sRecords, sRecords.startsWith("YES=a[[equals]]b||NO=c[[pipe]]d||OK=word2||"));
    assertTrue(sRecords, sRecords.endsWith("||DESCRIPTION=word" + (iCommands - 1)));
    // Gives the upload to the backend time to finish.
    oPhone.line("wait 2");
    List<Map<String, String>> coSent = Backend.start().requests("voice_create");
    Map<String, String> coLast = coSent.get(coSent.size() - 1);
    // The last voice_create request carries exactly the stored records string, together with the
    // user id, language and country.
    assertEquals(sRecords, coLast.get("records"));
    assertEquals("" + Set.getUserId(), coLast.get("userid"));
    assertTrue(coLast.containsKey("language") && coLast.containsKey("country"));
    // The backend's record for NO holds the unescaped word c||d.
    assertTrue(Backend.start().voiceRecords().get("NO").contains("c||d"));

    oPhone.line("wait 3");
    oPhone.line("click voicetraining_start");
    oPhone.line("wait 1");
    oPhone.line("say yes");
    oPhone.line("wait 3");
    // A say with no words makes the recognizer fail; training stops with an Error toast and the
    // Start button back.
    String s = oPhone.line("say");
    has(s, "toast: Error\\s.*voicetraining_start +Button +\"Start\"\\s");
    // The failed run leaves the records of the first run untouched.
    assertEquals(sRecords, Set.getString(Set.VOICECOMMAND_RECORDS));
  }
}
