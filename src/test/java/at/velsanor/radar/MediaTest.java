/*
 * Tests the file, news and music screens by driving the app through Phone commands and looking for
 * plain substrings in the screen dumps it returns. Mail and requests are checked through what
 * Backend recorded, and lastMail picks the newest matching mail. Some steps reach past the screens
 * with Robolectric shadows or reflection: they make the package manager resolve only the store
 * intent, force a failing news reload, and read the player's current file. One test skips the
 * screens and builds an AsyncRequestDownload for a file the server lacks, to see which callbacks
 * run.
 */
package at.velsanor.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import at.velsanor.radar.engine.Session;
import at.velsanor.radar.engine.Set;
import at.velsanor.radar3.R;
import at.velsanor.tools.android.ActivityX;
import at.velsanor.tools.android.AndroidX;
import at.velsanor.tools.android.Musicplayer;
import at.velsanor.tools.android.http.AsyncRequestDownload;
import at.velsanor.tools.android.http.Request;
import at.velsanor.tools.java.HttpX;
import stubs.backend.Backend;
import stubs.phone.Phone;

/** J27-J30: files, news, music player, music download; the file search filter, a failed download. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MediaTest {

  /**
   * A sample song in the repository, resolved from the working directory, copied into the music
   * folders and compared with downloads.
   */
  private static final File SONG = new File("stubs/data/music/lastfm/Open_Road.mp3");

  /**
   * Checks each part as a plain substring, not a regex; a failure names the missing part and
   * prints the whole dump.
   */
  private static void has(String block, String... parts) {
    for (String sPart : parts) {
      assertTrue(sPart + " missing in:\n" + block, block.contains(sPart));
    }
  }

  /**
   * Scans the recorded mails from newest to oldest and returns the first whose subject starts with
   * the given prefix; if none does, it fails with the full list.
   */
  private static Map<String, String> lastMail(String subject) {
    List<Map<String, String>> coMails = Backend.start().mails();
    for (int i = coMails.size() - 1; i >= 0; i--) {
      if (coMails.get(i).get("subject").startsWith(subject)) {
        return coMails.get(i);
      }
    }
    throw new AssertionError("no mail " + subject + " in " + coMails);
  }

  /**
   * Sets the address on the options screen; the back is what saves it.
   */
  private static void email(Phone phone, String address) {
    phone.line("click main_options");
    phone.line("type options_email " + address);
    phone.line("back");
  }

  @Test
  public void filesOpenSendAndReportWithProGateAndHelpManual() throws Exception {
    Phone oPhone = new Phone();
    oPhone.start();
    // An address without @ first, so sending is refused.
    email(oPhone, "no-address");
    has(oPhone.line("menu main_info Help"), "opened: FileDownloadAct", "Radar Help");
    // Without the wait, the send toast would be hidden by the options screen's earlier toast.
    oPhone.line("wait 3"); // Views.alert shows one toast in 3 s: the options screen's went just now
    has(oPhone.line("click filedownload_send"), "toast: Invalid e-mail address");
    // With no store check, the download opens the PDF in a fixed reader component.
    has(oPhone.line("click filedownload_download"), "data=http://www.vendor.example/radar.pdf type=application/pdf component=com.adobe.reader/");
    oPhone.line("back");
    // without the reader the store page for it opens
    ResolveInfo oStore = new ResolveInfo();
    oStore.activityInfo = new ActivityInfo();
    oStore.activityInfo.packageName = "com.android.vending";
    // Only the store page is made resolvable, so the fixed reader component is not.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
        .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.adobe.reader")), oStore);
    // With activity checks on, the start of the unresolved reader intent fails, and the screen
    // falls back to the store intent.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    has(oPhone.line("click filedownload_download"), "intent: action=android.intent.action.VIEW data=market://details?id=com.adobe.reader");
    // Turns the checks off again so the later intents of this test start as before.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
    oPhone.line("back");
    oPhone.line("back");
    email(oPhone, "driver@mail.example");
    has(oPhone.line("menu main_info Help"), "opened: FileDownloadAct");
    // With a valid address, send mails the link and disables its button against a second send.
    has(oPhone.line("click filedownload_send"), "filedownload_send          Button         \"Send to e-mail\" disabled");
    Map<String, String> coMail = lastMail("Radar - File: Radar Help");
    assertEquals("driver@mail.example", coMail.get("to"));
    has(coMail.get("text"), "http://www.vendor.example/radar.pdf");
    oPhone.line("back");
    oPhone.line("click main_garage");
    oPhone.line("click garage_manuals");
    oPhone.line("wait 1");
    oPhone.line("type filelist_text mustang");
    String s = oPhone.line("click filelist_search");
    has(s, "[0] Ford Mustang - Service schedule (EN)");
    // The search for mustang leaves exactly one row.
    assertFalse(s, s.contains("[1]"));
    // The item opens the file's details: name, type, make, model, country and language.
    has(oPhone.line("item filelist_files 0"), "\"Service schedule\"", "\"SERVICEMANUAL\"", "\"Ford\"", "\"Mustang\"", "\"US\"", "\"EN\"");
    // list files are pro files: open and send lead a non-pro user to the purchase screen
    has(oPhone.line("click filedownload_download"), "opened: PurchaseAct");
    oPhone.line("back");
    has(oPhone.line("click filedownload_send"), "opened: PurchaseAct");
    oPhone.line("back");
    has(oPhone.line("click filedownload_reporterror"), "\"Confirm\"");
    // Confirming the dialog sends the report mail from the user's address, naming the file path,
    // and disables the button.
    has(oPhone.line("dialog positive"), "filedownload_reporterror   Button         \"Report broken link\" disabled");
    coMail = lastMail("Radar - Invalid File Report: 3 Service schedule");
    assertEquals("driver@mail.example", coMail.get("from"));
    has(coMail.get("text"), "/radar/files/ford_mustang_en.pdf");
  }

  @Test
  public void fileSearchMatchesMakeModelAndNameAcrossFieldsIgnoringCase() throws Exception {
    Phone oPhone = new Phone();
    oPhone.start();
    oPhone.line("click main_garage");
    oPhone.line("click garage_manuals");
    // Unfiltered, the list has at least five rows.
    has(oPhone.line("wait 1"), "[4] Toyota GT86");
    // Each row is a search text and the expected first row, where null means no rows. Words may
    // match across make, model and name in any case, while "(EN)", which appears only in the shown
    // row text, matches nothing.
    String[][] aasCases = {{"bmw 3 series betriebs", "[0] BMW 3 Series"}, {"TUNING", "[0] Toyota GT86"},
      {"(EN)", null}, {"", "[4] Toyota GT86"}};
    for (String[] asCase : aasCases) {
      oPhone.line("type filelist_text " + asCase[0]);
      String s = oPhone.line("click filelist_search");
      if (asCase[1] == null) {
        assertFalse(s, s.contains("[0]"));
      } else {
        has(s, asCase[1]);
        // Only the empty search may give a second row; each other search must match a single file.
        assertEquals(s, asCase[0].isEmpty(), s.contains("[1]"));
      }
    }
  }

  @Test
  public void newsListsTitledItemsAndReadsOnFromTheTappedOne() throws Exception {
    Phone oPhone = new Phone();
    oPhone.start();
    oPhone.line("click main_news");
    String s = oPhone.line("wait 3");
    has(s, "[0] Roadworks on the ring road", "[1] New speed limits near schools", "[2] Fuel prices fall again");
    // Exactly three news rows, with no fourth.
    assertFalse(s, s.contains("[3]"));
    oPhone.line("item news_list 1");
    s = oPhone.line("wait 6");
    // Tapping row 1 reads that item, then the next, then wraps to the first; the positions of the
    // three texts in the output prove that order.
    int iFirst = s.indexOf("speech:  ... New speed limits near schools. / From next month");
    int iNext = s.indexOf("speech:  ... Fuel prices fall again. / Petrol");
    int iWrap = s.indexOf("speech:  ... Roadworks on the ring road. / Two lanes are closed until Friday. Expect delays");
    assertTrue(s, iFirst >= 0 && iNext > iFirst && iWrap > iNext);
    // the screen comes back and the reload fails (https, which the server does not serve): the list
    // hears at once that its rows are gone
    ActivityX oNews = AndroidX.getVisibleActivity();
    // With HTTPS on, the reload fails; the finally block turns it off again for the tests that
    // follow.
    Set.setBool(Set.HTTPS, true);
    try {
      // Pause and resume are called directly to act out leaving the screen and coming back.
      ReflectionHelpers.callInstanceMethod(oNews, "onPause");
      ReflectionHelpers.callInstanceMethod(oNews, "onResume");
      has(oPhone.line("wait 1"), "toast: Error");
      assertEquals(0, ((ListView) oNews.findViewById(R.id.news_list)).getChildCount()); // no stale rows left on screen
    } finally {
      Set.setBool(Set.HTTPS, false);
    }
  }

  @Test
  public void musicPlayerPlaysPausesWrapsToTheFirstAndDeletes() throws Exception {
    // One song goes into the app's external files folder and two into the public Music folder; the
    // player must list all three, in this order.
    File oFiles = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
    File oMusic = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
    // The public Music folder may not exist yet in the test file system.
    oMusic.mkdirs();
    Files.copy(SONG.toPath(), new File(oFiles, "A_Files.mp3").toPath());
    Files.copy(SONG.toPath(), new File(oMusic, "B_Music.mp3").toPath());
    Files.copy(SONG.toPath(), new File(oMusic, "C_Music.mp3").toPath());
    Musicplayer.destroy(); // the player of an earlier test in this JVM; a new process has none
    Phone oPhone = new Phone();
    oPhone.start();
    oPhone.line("wait 1");
    has(oPhone.line("click main_musicplayer"), "[0] A_Files.mp3", "[1] B_Music.mp3", "[2] C_Music.mp3");
    // The player reports the canonical path of the song it plays.
    has(oPhone.line("item musicplayer_songs 2"), "sound: " + new File(oMusic, "C_Music.mp3").getCanonicalPath());
    Musicplayer.init(AndroidX.getRecentActivity(), Session.getSongPaths()); // as a new MainAct's login tick does
    // After the re-init the player must still know the song that is playing.
    assertTrue("the playing song is out of reach", Musicplayer.isPlaying());
    // Pause disables the Stop button.
    has(oPhone.line("click musicplayer_pause"), "musicplayer_pause          ImageButton    desc=\"Stop\" disabled");
    // next after the last song starts again at the first
    has(oPhone.line("click musicplayer_play"), "/A_Files.mp3");
    oPhone.line("item musicplayer_songs 1");
    String s = oPhone.line("click musicplayer_delete");
    assertFalse(s, s.contains("B_Music.mp3"));
    // Delete removes the selected song from the list and from the disk.
    assertFalse(new File(oMusic, "B_Music.mp3").exists());
    // the deleted song left the playlist too: next starts at the top, not at the song after it
    oPhone.line("click musicplayer_play");
    // Reads the player's private current file to see where play landed.
    assertTrue(ReflectionHelpers.getStaticField(Musicplayer.class, "sCurrentFile").toString().endsWith("/A_Files.mp3"));
  }

  @Test
  public void musicDownloadFromAFreeProviderThenPlaysInThePlayer() throws Exception {
    Musicplayer.destroy(); // the player of an earlier test in this JVM; a new process has none
    Phone oPhone = new Phone();
    oPhone.start();
    oPhone.line("click main_musicplayer");
    // The free provider's download stays disabled until the rules box is checked.
    has(oPhone.line("click musicplayer_download"), "musicprovider_free_lastfm  ImageButton    desc=\"Download\" disabled");
    String s = oPhone.line("check musicprovider_rules");
    // Checking the rules enables the free provider, but a pro provider stays disabled for a user
    // who is not pro.
    has(s, "musicprovider_free_lastfm  ImageButton    desc=\"Download\"\n", "musicprovider_pro_4sharedpro ImageButton    desc=\"Download\" disabled");
    // This provider only opens its web page in the browser.
    has(oPhone.line("click musicprovider_free_5mp3"), "intent: action=android.intent.action.VIEW data=http://www.5mp3.com/");
    oPhone.line("back");
    oPhone.line("click musicprovider_free_lastfm");
    s = oPhone.line("wait 3");
    // Captures the file name of the first listed song from the dump.
    Matcher oRow = Pattern.compile("\\[0\\] (\\S+\\.mp3)").matcher(s);
    assertTrue(s, oRow.find());
    String sSong = oRow.group(1);
    s = oPhone.line("item musiclist_songs 0");
    // After the tap the song's name is gone from the list dump.
    assertFalse(s, s.contains(sSong));
    File oFile = new File(AndroidX.getMusicDir(), sSong);
    // The downloaded file has as many bytes as the source file.
    assertTrue(Files.readAllBytes(new File("stubs/data/music/lastfm", sSong).toPath()).length == oFile.length());
    has(oPhone.line("back"), "[0] " + sSong);
    // Back in the player, the new song is row 0 and plays from the music folder.
    has(oPhone.line("item musicplayer_songs 0"), "sound: " + oFile.getCanonicalPath());
  }

  @Test
  public void failedDownloadReportsOnlyTheError() throws Exception {
    Phone oPhone = new Phone();
    oPhone.start();
    // Flags for success called, error called, and error run on the main looper.
    final boolean[] abDone = new boolean[3];
    Request oRequest = new Request("http://www.vendor.example/radar/music/lastfm/Missing.mp3", HttpX.Method.GET);
    File oFile = new File(AndroidX.getMusicDir(), "Missing.mp3");
    oRequest.setDownloadFile(oFile.getPath());
    // Nothing is called on the object after it is built, so the download must start from the
    // constructor.
    new AsyncRequestDownload((ActivityX) AndroidX.getRecentActivity(), oRequest, "") {
      @Override public void onRequestSuccess() {
        abDone[0] = true;
      }
      @Override public void onRequestError(Throwable caught) {
        abDone[1] = true;
        // Records whether the error callback runs on the main looper; the test requires that it
        // does.
        abDone[2] = Looper.myLooper() == Looper.getMainLooper();
      }
    };
    oPhone.line("wait 2");
    assertFalse("success reported", abDone[0]);
    assertTrue("no error reported", abDone[1]);
    assertTrue("error reported off the UI thread", abDone[2]);
  }
}
