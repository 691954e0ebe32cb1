/*
 * Checks the first start of the app and the home screen, driven through the Phone console. The
 * Backend records logins and mails, and the tests compare its counts taken before and after a
 * step. waitFor repeats 0.5 s waits until a condition on the settings or the Backend holds, and
 * toastsAllowed clears the toast throttle before the tests and again before each expected toast.
 * The tests cover the login with a stored position, Bluetooth and a song, the server being down,
 * the tiles, the info menu, the support form and the root screen. A last test checks that an error
 * logged with no visible activity returns.
 */
package at.velsanor.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import at.velsanor.radar.engine.App;
import at.velsanor.radar.engine.Session;
import at.velsanor.radar.engine.Set;
import at.velsanor.radar3.R;
import at.velsanor.tools.android.AndroidX;
import at.velsanor.tools.android.Views;
import at.velsanor.tools.android.log.Logex;
import stubs.backend.Backend;
import stubs.phone.Phone;

/** J1-J5: start, home tiles, info menu, support, root screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartTest {

  /**
   * Asserts each part in turn; the message names the missing part and shows the whole block.
   */
  private static void has(String block, String... parts) {
    for (String sPart : parts) {
      assertTrue(sPart + " missing in:\n" + block, block.contains(sPart));
    }
  }

  /** Waits (up to 10 s) until the condition holds; returns the blocks seen meanwhile. */
  private static String waitFor(Phone phone, BooleanSupplier condition) {
    // The condition is checked before every wait, so an already true condition costs no wait; 20
    // waits of 0.5 s give the 10 s limit.
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) {
      sb.append(phone.line("wait 0.5"));
    }
    // On timeout the message holds every block seen meanwhile.
    assertTrue(sb.toString(), condition.getAsBoolean());
    return sb.toString();
  }

  @Before
  public void toastsAllowed() {
    // Also called inside a test, right before a second or third toast is expected.
    ReflectionHelpers.setStaticField(Views.class, "tLastMessagebox", null); // at most one toast per 3 s
  }

  @Test
  public void startLogsInAndShowsTheUserIdOnInfo() throws Exception {
    Phone oPhone = new Phone();
    assertTrue(oPhone.start().contains("main_options_label"));
    Backend oBackend = Backend.start();
    // Counted before the first tick, so the wait below can ask for a login made by this start.
    int iLogins = oBackend.requests("login").size();
    // before the first tick: a stored position, Bluetooth on with autostart, a song
    Set.setDouble(Set.USER_LAT, 48.2085);
    Set.setDouble(Set.USER_LON, 16.3721);
    // An empty country makes the wait below for "AT" prove that the stored position was resolved
    // again, here to Vienna.
    Set.setString(Set.USER_COUNTRY, "");
    Set.setBool(Set.BLUETOOTH_AUTOSTART, true);
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    File oSong = new File(App.getMusicFolder(), "Start_Song.mp3");
    // A one-byte file is enough for the app to list the song.
    Files.write(oSong.toPath(), new byte[1]);
    try {
      // Waits for both a new login and the resolved country, because the checks below depend on
      // both steps.
      String s = waitFor(oPhone, () -> oBackend.requests("login").size() > iLogins && "AT".equals(Set.getString(Set.USER_COUNTRY)));
      has(s, "toast: Bluetooth OFF");
      // With autostart on and the adapter enabled, the start shows "Bluetooth OFF" and leaves the
      // adapter off.
      assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
      assertEquals("Vienna", Set.getString(Set.USER_CITY));
      assertTrue(Session.getSongPaths().contains(oSong.getCanonicalPath()));
      // A logged-in user has a positive id, is active, has a last-login date and is not pro.
      assertTrue(Set.getUserId() > 0 && Session.user_active && !Set.isPro() && Set.getDate(Set.LASTLOGIN) != null);
      has(oPhone.line("menu main_info Info"), "User ID: " + Set.getUserId());
      // a second start inside 180 minutes logs in again only because this is a debug build
      oPhone.line("back");
      new Phone().start();
      // The wait can only end if the second start sends its own login.
      waitFor(oPhone, () -> oBackend.requests("login").size() > iLogins + 1);
    } finally {
      // Restores autostart and deletes the song even when an assertion fails, so later tests start
      // without them.
      Set.setBool(Set.BLUETOOTH_AUTOSTART, false);
      oSong.delete();
    }
  }

  @Test
  public void withTheServerDownTheErrorIsKeptAndTheTilesWork() throws Exception {
    Phone oPhone = new Phone();
    oPhone.start();
    // Stops the server right after start, so the login attempt fails with a connection error.
    Backend.start().stop();
    try {
      waitFor(oPhone, () -> Logex.getLastError().contains("Connect"));
      has(oPhone.line("click main_garage"), "garage_apperror", "Connect");
      oPhone.line("back");
      has(oPhone.line("click main_news"), "opened: NewsAct");
    } finally {
      // Starts the server again for the tests that follow.
      Backend.start();
    }
  }

  @Test
  public void eachTileOpensItsFunctionAndARefusedOneReenablesTheTiles() throws Exception {
    Phone oPhone = new Phone();
    oPhone.start();
    waitFor(oPhone, () -> Set.getUserId() > 0);
    int iUser = Set.getUserId();
    // With user id 0 the drive tile is refused; the id is restored at once so the tiles below
    // work.
    Set.setUserId(0);
    String s = oPhone.line("click main_drive");
    Set.setUserId(iUser);
    has(s, "toast: Access denied");
    // The refusal must not leave the tiles disabled.
    assertFalse(s, s.contains("main_phone                 ImageButton    desc=\"Phone\" disabled"));
    // Each pair is a tile name and text its click must produce: the opened activity, or for
    // messages the sms: data of the started intent.
    String[][] csTiles = { { "phone", "PhoneAct" }, { "messages", "data=sms:" },
        { "navigation", "NavigationAct" }, { "news", "NewsAct" }, { "musicplayer", "MusicPlayerAct" },
        { "competition", "CompetitionVehicleAct" }, { "top10", "Top10Act" }, { "pro", "PurchaseAct" },
        { "garage", "GarageAct" }, { "options", "OptionsAct" } };
    for (String[] csTile : csTiles) {
      has(oPhone.line("click main_" + csTile[0]), csTile[1]);
      // Back from each function must return to MainAct before the next tile is clicked.
      has(oPhone.line("back"), "[MainAct]");
    }
    has(oPhone.line("click main_drive"), "opened: DriveAct"); // last: back on it quits the app
  }

  @Test
  public void infoMenuOpensHelpPlayStoreRootAndTheVersionHistory() throws Exception {
    Phone oPhone = new Phone();
    oPhone.start();
    has(oPhone.line("menu main_info Help"), "opened: FileDownloadAct", "\"Radar Help\"");
    oPhone.line("back");
    has(oPhone.line("menu main_info Play Store"), "intent: action=android.intent.action.VIEW data=market://details?id=at.velsanor.radar3");
    oPhone.line("back");
    has(oPhone.line("menu main_info Version history"), "opened: VersionHistoryAct");
    TextView oText = AndroidX.getVisibleActivity().findViewById(R.id.versionhistory_text);
    assertEquals("Version history\n\n3.0\n", oText.getText().toString()); // the current version (manifest versionName) only
    oPhone.line("back");
    has(oPhone.line("menu main_info Root"), "opened: RootAct"); // debug build
  }

  @Test
  public void supportChecksTheFormAndMailsTheMessage() throws Exception {
    Phone oPhone = new Phone();
    oPhone.start();
    Set.setString(Set.USER_NAME, "Max");
    Set.setString(Set.USER_EMAIL, "max@mail.example");
    // The form is filled in from the stored user name and e-mail setting.
    has(oPhone.line("menu main_info Contact"), "support_name               EditText       \"Max\"", "\"max@mail.example\"");
    oPhone.line("type support_email nomail");
    oPhone.line("type support_message Hi");
    // A malformed e-mail is rejected before the message is checked.
    has(oPhone.line("click support_ok"), "toast: Error: E-mail");
    toastsAllowed();
    oPhone.line("type support_email max@mail.example");
    oPhone.line("type support_message");
    has(oPhone.line("click support_ok"), "toast: Error: Message");
    toastsAllowed();
    oPhone.line("type support_message Hi, the app works.");
    int iMails = Backend.start().mails().size();
    // The click and a 1 s wait are joined, because closing the screen is reported only after the
    // wait.
    has(oPhone.line("click support_ok") + oPhone.line("wait 1"), "toast: Thank you!", "closed: SupportAct");
    List<Map<String, String>> coMails = Backend.start().mails();
    // Exactly one mail more than before the send.
    assertEquals(iMails + 1, coMails.size());
    Map<String, String> oMail = coMails.get(iMails);
    // Recipient, sender and subject are compared as one string, so a mismatch shows all three.
    assertEquals("contact@mail.example max@mail.example Radar - Contact", oMail.get("to") + " " + oMail.get("from") + " " + oMail.get("subject"));
    // The mail body carries the name, the user id and the message text.
    has(oMail.get("text"), "- Name: Max", "- User ID: " + Set.getUserId(), "Hi, the app works.");
  }

  @Test
  public void rootScreenReachesTheServerAndOpensSos() throws Exception {
    Phone oPhone = new Phone();
    oPhone.start();
    oPhone.line("menu main_info Root");
    // Within 3 s the root screen reports "ok" from the server.
    has(oPhone.line("wait 3"), "toast: ok");
    has(oPhone.line("click root_button1"), "opened: SosAct");
  }

  /** Logex: an error logged while no activity is visible must not recurse (getSettings, error$). */
  @Test
  public void anErrorLoggedWithNoActivityVisibleReturns() throws Exception {
    // With the settings and the visible activity cleared, logging an error has neither to fall
    // back on.
    ReflectionHelpers.setStaticField(Logex.class, "oSettings", null);
    AndroidX.setVisibleActivity(null);
    Thread.sleep(600); // past the save throttle
    // The test passes by returning; endless recursion would end in a StackOverflowError.
    Logex.getLogger(StartTest.class).error(new Exception("early"));
  }
}
