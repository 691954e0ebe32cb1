/*
 * Covers the drive screen end to end. Each test logs in and opens the screen through drive, then
 * sends GPS fixes, taps and menu picks as Phone commands. It checks the returned screen text,
 * spoken lines, sounds and intents. Alarms of other users are created with direct GET calls
 * through server, and last reads the newest request the app sent to an endpoint. settingsBack
 * switches the speech and alert sound settings back off after every test, so no test inherits
 * them.
 */
package at.velsanor.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import at.velsanor.radar.engine.App;
import at.velsanor.radar.engine.Drive;
import at.velsanor.radar.engine.Set;
import at.velsanor.tools.android.LocationX;
import at.velsanor.tools.android.Musicplayer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stubs.backend.Backend;
import stubs.phone.Phone;

/** J6-J11: drive screen, vote, post, alarm list, SMS read aloud, drive tools. Each job at its own place. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DriveTest {

  static void has(String block, String... parts) {
    // Checks every part and names the missing one together with the whole block, so a failure
    // shows what the screen did contain.
    for (String sPart : parts) {
      assertTrue(sPart + " missing in:\n" + block, block.contains(sPart));
    }
  }

  /** Logged in, posting allowed, speech on or off (pro-only in Options: set as a pro user's setting), on the drive screen. */
  static Phone drive(boolean speech) throws Exception {
    LocationX.stop(); // a GPS listener left by an earlier test in this JVM hears nothing here
    Phone oPhone = new Phone();
    oPhone.start();
    // Waits at least once even when a user id is already set, then for up to 30 s in total.
    for (int i = 0; i == 0 || i < 30 && Set.getUserId() == 0; i++) { // the login tick, 0.5 s after the start
      oPhone.line("wait 1");
    }
    // An unset date counts as passed in App.isPermitted, so posting is allowed whatever cooldown
    // an earlier post set.
    Set.setDate(Set.DRIVE_ALLOWPOSTAFTER, null);
    Set.setBool(Set.SPEECH_ENABLED, speech);
    Set.setBool(Set.SPEECH_SMS, speech);
    int iDrives = Set.getDriveCounter();
    has(oPhone.line("click main_drive"), "opened: DriveAct");
    // App.launch(DRIVE) adds one to the drive counter before opening the screen.
    assertEquals(iDrives + 1, Set.getDriveCounter());
    return oPhone;
  }

  /** A fix, then the drive screen comes back (alert list and back), which loads the alarms there. */
  static String reload(Phone phone, String fix) {
    phone.line(fix);
    phone.line("menu drive_menu Show alerts");
    return phone.line("click alertlist_back") + phone.line("wait 1");
  }

  /** An alarm of another user (id 900) straight to the server; returns its id. */
  public static String foreign(String type, double lat, double lon) throws Exception {
    String sReply = server("alarm_create", "userid=900&type=" + type + "&lat=" + lat + "&lon=" + lon
        + "&country=AT&city=Elsewhere&validto=2099-01-01+00:00:00");
    // replaceAll leaves a reply without alarmid unchanged, so the caller then gets the whole
    // reply.
    return sReply.replaceAll("(?s).*\"alarmid\":(\\d+).*", "$1");
  }

  public static String server(String endpoint, String params) throws Exception {
    // A GET with the parameters in the query string; the stream is closed after the reply is read
    // in full.
    try (InputStream oIn = new URL("http://www.vendor.example/radar/" + endpoint + "?" + params).openStream()) {
      return new String(oIn.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  private static Map<String, String> last(String endpoint) {
    List<Map<String, String>> co = Backend.start().requests(endpoint);
    // Fails with an index error if the endpoint has not received any request yet.
    return co.get(co.size() - 1);
  }

  @After
  public void settingsBack() {
    Set.setBool(Set.SPEECH_ENABLED, false);
    Set.setBool(Set.SPEECH_SMS, false);
    Set.setInteger(Set.DRIVE_ALERTSOUND, 0);
  }

  @Test
  public void driveShowsTheOwnPostAheadPlaysTheAlertAndSpeaksIt() throws Exception {
    Phone oPhone = drive(true);
    // Alert sound 2 must show up below as raw/sound_police_2.
    Set.setInteger(Set.DRIVE_ALERTSOUND, 2);
    ReflectionHelpers.setStaticField(Drive.class, "tAllowAlarmSound", null); // no alert sound from an earlier test
    oPhone.line("gps 47.0800 15.4400 50 0");
    oPhone.line("click drive_post");
    oPhone.line("wait 1");
    oPhone.line("click posttype_policecheck");
    has(oPhone.line("click postconfirm_ok"), "closed: PostConfirmAct");
    // Moving south to 47.0764 puts the posted alarm 0.0036° to the north, about 400 m at 111195 m
    // per degree, ahead of a car heading 0.
    oPhone.line("gps 47.0764 15.4400 50 0");
    String s = oPhone.line("wait 1.5");
    has(s, "\"Police check\"", "\"400 m\"", "\"ahead\"", "\"Graz / ", "sound: raw/sound_police_2", "\"47.07640 / 15.44000\"");
    assertTrue(s, s.matches("(?s).*drive_users +TextView +\"\\d+ / \\d+\".*"));
    // The spoken line arrives later than the screen update, so it is checked after a further wait.
    has(oPhone.line("wait 2"), "speech: Police check 400 meters ahead\n");
    Map<String, String> coRead = last("alarm_read");
    assertEquals(String.valueOf(Set.getUserId()), coRead.get("userid"));
    // These keys must be in the app's alarm read request.
    assertTrue(coRead.toString(), coRead.keySet().containsAll(List.of("lat", "lon", "time", "localalarmids", "speed")));
  }

  @Test
  public void voteGoodOnlyOnOthersAlarmsBadMakesOwnInactive() throws Exception {
    Phone oPhone = drive(false);
    String sForeign = foreign("POLICECAR", 48.3100, 14.2864);
    // For example, with foreign id 41 and user id 42 the own alarm would get 42; one extra alarm
    // moves it to 43.
    if (Integer.parseInt(sForeign) + 1 == Set.getUserId()) {
      foreign("TEST", 10, 10); // the own alarm's id must not be the user id, to tell the ids apart
    }
    oPhone.line("gps 48.3150 14.2864 30 0");
    oPhone.line("click drive_post");
    oPhone.line("wait 1");
    oPhone.line("click posttype_policecar");
    oPhone.line("click postconfirm_ok");
    assertEquals("48.315", last("alarm_create").get("lat"));
    // From 48.3071 the foreign alarm at 48.3100 is 0.0029° away, about 322 m, expected as "300 m";
    // the own alarm at 48.3150 is further away.
    reload(oPhone, "gps 48.3070 14.2864 30 0");
    oPhone.line("gps 48.3071 14.2864 30 0");
    String s = oPhone.line("wait 1.2");
    has(s, "\"Elsewhere / ", "\"300 m\"");
    assertTrue(s, !s.matches("(?s).*drive_votegood +ImageButton +desc=\"Vote\" disabled.*"));
    oPhone.line("click drive_votegood");
    oPhone.line("wait 1");
    assertEquals(sForeign + "|1", last("alarm_vote").get("alarmid") + "|" + last("alarm_vote").get("points"));
    oPhone.line("gps 48.3072 14.2864 30 0");
    s = oPhone.line("wait 1.2"); // the voted alarm has left the list: the own one is next
    // 48.3150 - 48.3072 = 0.0078°, about 867 m, expected as "900 m"; voting good must be disabled
    // on the own alarm.
    has(s, "\"900 m\"", "drive_votegood             ImageButton    desc=\"Vote\" disabled");
    oPhone.line("click drive_votebad");
    oPhone.line("wait 1");
    assertEquals("-1", last("alarm_vote").get("points"));
    // A read by another user returns the foreign alarm at 48.31 but no longer the own one after
    // the bad vote.
    String sRead = server("alarm_read", "userid=901&lat=48.3150&lon=14.2864&localalarmids=-1");
    assertTrue(sRead, sRead.contains("\"lat\":48.31,") && !sRead.contains("\"lat\":48.315,"));
  }

  @Test
  public void postDangerWithADescriptionReachesOtherDriversAndTheCooldownHolds() throws Exception {
    Phone oPhone = drive(false);
    oPhone.line("gps 47.8000 13.0440 40 180");
    oPhone.line("click drive_post");
    String s = oPhone.line("wait 1");
    // The Test button is enabled only in a debug build, in line with DRIVE_POST_FAKE in
    // App.isPermitted.
    assertTrue(s, s.matches("(?s).*posttype_test +Button +\"Test\"" + (App.isDebug() ? "\n" : " disabled") + ".*"));
    has(oPhone.line("click posttype_danger"), "\"People on the road\"", "\"Accident\"", "\"Obstacle on the road\"",
        "\"Roadworks\"", "\"Animal on the road\"", "\"Icy road\"");
    s = oPhone.line("click postdanger_roadworks");
    // City and street start filled in on the confirm form; the street is then retyped.
    has(s, "postconfirm_city           EditText       \"Salzburg\"", "\"Residenzplatz\"", "\"Roadworks\"");
    oPhone.line("type postconfirm_street Getreidegasse");
    has(oPhone.line("click postconfirm_ok"), "closed: PostConfirmAct");
    Map<String, String> co = last("alarm_create");
    // The 40 and 180 of the fix come back as speed and direction.
    assertEquals("DANGER|Getreidegasse|Roadworks|AT|Salzburg|47.8|180|40", String.join("|", co.get("type"), co.get("street"),
        co.get("description"), co.get("country"), co.get("city"), co.get("lat"), co.get("direction"), co.get("speed")));
    SimpleDateFormat oFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    long lShown = oFormat.parse(s.replaceAll("(?s).*postconfirm_validto +EditText +\"([^\"]+)\".*", "$1")).getTime();
    long lSent = oFormat.parse(co.get("validto")).getTime(); // computed again at OK
    // validto is sent within a minute of the shown value and about three hours after validfrom,
    // also within a minute.
    assertTrue(co.toString(), Math.abs(lSent - lShown) < 60000
        && Math.abs(lSent - oFormat.parse(co.get("validfrom")).getTime() - 3 * 3600000L) < 60000);
    // Back on the drive screen, the post button stays disabled after a post.
    has(oPhone.line("back"), "drive_post                 ImageButton    desc=\"New\" disabled");
    // Another user near the spot must get the new alarm with its typed street.
    assertTrue(server("alarm_read", "userid=902&lat=47.79&lon=13.04&localalarmids=-1").contains("\"street\":\"Getreidegasse\""));
  }

  @Test
  public void alarmListShowsDistanceAndPositionAndARowOpensTheMap() throws Exception {
    Phone oPhone = drive(false);
    String sId = foreign("POLICECAR", 47.2710, 11.3933);
    // The alarm lies 0.0027° to the north, about 300 m, of a car heading 45°, so it is ahead on
    // the left.
    reload(oPhone, "gps 47.2683 11.3933 30 45");
    oPhone.line("gps 47.2683 11.3933 30 45");
    String s = oPhone.line("menu drive_menu Show alerts");
    // The regex picks the row index of that alarm, because the list may also hold alarms from
    // other tests.
    String sRow = s.replaceAll("(?s).*\\[(\\d+)\\] # " + sId + ": Police car / 300 m ahead left / Elsewhere\n.*", "$1");
    has(oPhone.line("item alertlist_listview " + sRow), "intent: action=android.intent.action.VIEW data=geo:47.27100,11.39330?q=47.27100,11.39330(Police car)");
  }

  @Test
  public void newSmsIsSpokenWithTheContactsName() throws Exception {
    Phone oPhone = drive(true);
    // The contact and the SMS share one number, so the spoken line must use the contact's name.
    oPhone.line("contact \"Anna Berger\" +436641234567");
    oPhone.line("sms +436641234567 Call me back");
    String s = reload(oPhone, "gps 46.6240 14.3075 0 0");
    has(s, "speech: SMS: new message from Anna Berger Call me back\n");
  }

  @Test
  public void toolsPlayMusicCallMenuAndQuit() throws Exception {
    // A one-byte file in the public music folder is enough for the player to pick it up.
    File oSong = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "drive.mp3");
    oSong.getParentFile().mkdirs();
    Files.write(oSong.toPath(), new byte[] {1});
    Musicplayer.destroy(); // the player of an earlier test in this JVM; a new process has none
    Phone oPhone = drive(false);
    has(oPhone.line("click drive_music"), "sound: " + oSong.getCanonicalPath());
    assertTrue(Musicplayer.isPlaying());
    // A second tap stops the playback.
    oPhone.line("click drive_music");
    assertFalse(Musicplayer.isPlaying());
    has(oPhone.line("click drive_phone"), "opened: PhoneAct");
    oPhone.line("back");
    has(oPhone.line("menu drive_menu SOS"), "opened: SosAct");
    oPhone.line("back");
    has(oPhone.line("menu drive_menu Music player"), "opened: MusicPlayerAct");
    has(oPhone.line("back"), "[DriveAct]");
    // Quit must kill the app and leave none of its screens showing.
    has(oPhone.line("click drive_quit"), "app killed", "[no activity of the app on screen]");
  }
}
