/*
 * Tests the phone, messages, SOS and navigation screens through Phone commands, including harness
 * commands that add contacts, send GPS fixes and speak to the recognizer. The SOS test waits for
 * the login, then shows that a valid fix decides which country's numbers appear and that the
 * settings country is used only without one. SosAct's number table is also built directly by
 * reflection and checked for its country keys. Pro and voice settings changed by a test are put
 * back in a finally block.
 */
package at.velsanor.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import at.velsanor.radar.engine.Set;
import at.velsanor.tools.android.LocationX;
import stubs.phone.Phone;

/** J23-J26: phone, messages, SOS, navigation; the SOS number table. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PhoneJobsTest {

  /**
   * A GPS fix command with latitude, longitude and two zero fields.
   */
  private static final String FIX = "gps 48.2085 16.3721 0 0";

  private static void has(String block, String... parts) {
    for (String sPart : parts) {
      assertTrue(sPart + " missing in:\n" + block, block.contains(sPart));
    }
  }

  @Test
  public void phoneCallsATappedRowAndWithVoiceCommandsASpokenName() throws Exception {
    Phone oPhone = new Phone();
    oPhone.start();
    // A contact name can be quoted or given as two bare words.
    oPhone.line("contact \"Anna Berger\" +436641111111");
    oPhone.line("contact Max Huber 06642222222");
    oPhone.line("wait 2");
    // Rows show the name and number separated by " / ".
    has(oPhone.line("click main_phone"), "[0] Anna Berger / +436641111111", "[1] Max Huber / 06642222222");
    has(oPhone.line("item contact_list 0"), "call: tel:+436641111111");
    oPhone.line("back");
    oPhone.line("click contact_back");
    // voice commands are pro only: set here as the server's login answer would
    Set.setPro(true);
    Set.setBool(Set.VOICECOMMAND_ENABLED, true);
    try {
      // With voice commands on, opening the phone speaks a prompt and then starts listening.
      has(oPhone.line("click main_phone"), "speech: ");
      has(oPhone.line("wait 1"), "mic: listening");
      // A spoken name is read back and that contact's number is dialled.
      has(oPhone.line("say max huber"), "speech: Max Huber", "call: tel:06642222222");
      oPhone.line("back");
      // The mic button starts the same prompt and listening again.
      has(oPhone.line("click contact_mic"), "speech: ");
      has(oPhone.line("wait 1"), "mic: listening");
    } finally {
      // Restores the non-pro, voice-off state for the tests that follow.
      Set.setPro(false);
      Set.setBool(Set.VOICECOMMAND_ENABLED, false);
    }
  }

  @Test
  public void messagesOpensTheSmsApp() throws Exception {
    Phone oPhone = new Phone();
    oPhone.start();
    has(oPhone.line("click main_messages"), "intent: action=android.intent.action.VIEW data=sms:");
  }

  @Test
  public void sosShowsPositionAddressAndTheNumbersOfTheCountry() throws Exception {
    LocationX.stop(); // a GPS listener left by an earlier test in this JVM hears nothing here
    Phone oPhone = new Phone();
    oPhone.start();
    // Polls up to 20 times, half a second each, until the login has set a user id.
    for (int i = 0; i < 20 && Set.getUserId() == 0; i++) {
      oPhone.line("wait 0.5"); // the login
    }
    oPhone.line("click main_drive");
    Set.setString(Set.USER_COUNTRY, "AT"); // as the login geocodes it from the last position
    oPhone.line(FIX);
    oPhone.line("menu drive_menu SOS");
    String s = oPhone.line("wait 1");
    // Austrian numbers 112 and 133, the position to five decimals, and the city and street from
    // the address lookup.
    has(s, "sos_ambulance              TextView       \"112\"", "sos_police                 TextView       \"133\"",
        "\"48.20850\"", "\"16.37210\"", "\"Vienna\"", "\"Stephansplatz 3\"");
    oPhone.line("click sos_back");
    // the located country, not the settings country, gives the numbers
    Set.setString(Set.USER_COUNTRY, "DE");
    oPhone.line(FIX);
    oPhone.line("menu drive_menu SOS");
    s = oPhone.line("wait 1");
    // With the settings country changed, the fix still gives the Austrian police number.
    has(s, "\"Vienna\"", "sos_police                 TextView       \"133\"");
    oPhone.line("click sos_back");
    // no valid fix: the settings country's numbers are shown, without position or address
    oPhone.line("wait 4");
    s = oPhone.line("menu drive_menu SOS") + oPhone.line("wait 1");
    // German numbers 112 and 110 with an empty latitude field.
    has(s, "sos_ambulance              TextView       \"112\"", "sos_police                 TextView       \"110\"",
        "sos_lat                    TextView\n");
    assertFalse(s, s.contains("error:") || s.contains("Vienna"));
  }

  @Test
  public void sosTableKnowsTheIsoCodes() throws Exception {
    // The table is built on a bare SosAct; each value holds two numbers separated by ";".
    Map<String, String> oNumbers = ReflectionHelpers.callInstanceMethod(new SosAct(), "createNumbers");
    assertEquals("112;112", oNumbers.get("GB"));
    assertEquals("112;113", oNumbers.get("LU"));
    assertEquals("112;100", oNumbers.get("GR")); // the later of its two entries
    // Keys are ISO codes, so GB and LU are present and UK and LX are not.
    assertFalse(oNumbers.containsKey("UK") || oNumbers.containsKey("LX"));
  }

  @Test
  public void navigationShowsTheSaidDestinationAndOpensTheMap() throws Exception {
    Phone oPhone = new Phone();
    oPhone.start();
    // Navigation asks for a destination by voice and keeps Next disabled until one is recognised.
    has(oPhone.line("click main_navigation"), "speech: Where do you want to go?", "navigation_next            ImageButton    desc=\"Next\" disabled");
    oPhone.line("wait 1");
    has(oPhone.line("say Stephansplatz 1, Wien"), "navigation_text            TextView       \"Stephansplatz 1, Wien\"",
        "desc=\"Next\"\n");
    // The map is opened by a geo intent whose query is the spoken text, with spaces turned into
    // "+".
    has(oPhone.line("click navigation_next"), "intent: action=android.intent.action.VIEW data=geo:0,0?q=Stephansplatz+1,+Wien");
    oPhone.line("back");
    oPhone.line("click navigation_mic");
    oPhone.line("wait 1");
    String s = oPhone.line("say"); // nothing recognised
    // A failed recognition speaks "Error", disables Next and clears the earlier destination.
    has(s, "speech: Error", "desc=\"Next\" disabled");
    assertFalse(s, s.contains("Stephansplatz"));
  }
}
