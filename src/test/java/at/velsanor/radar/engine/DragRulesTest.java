/*
 * Checks the drag race rules in two ways. DragType and CompetitionType are called directly to test
 * the finish test and the name parsing. The race screen, opened through
 * CompetitionTest.competition, is fed GPS fixes with CompetitionTest.fix, and its counter text is
 * read back after each one. countdown starts a race and returns the time of the Go fix. assertTime
 * then recomputes the interpolated finish time from that time and the time of the finishing fix,
 * and the Backend's drag_post count shows whether a result was posted.
 */
package at.velsanor.radar.engine;

import static at.velsanor.radar.CompetitionTest.competition;
import static at.velsanor.radar.CompetitionTest.counter;
import static at.velsanor.radar.CompetitionTest.fix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import at.velsanor.tools.android.AndroidX;
import at.velsanor.tools.android.LocationX;
import at.velsanor.tools.android.Translator;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stubs.backend.Backend;
import stubs.phone.Phone;

/** The drag race rules: finish test, state changes, finish time, upload gate, type names. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DragRulesTest {

  @Test
  public void isFinishedTestsSpeedOrDistanceByType() {
    // 0-100 ends on speed alone whatever the distance; the quarter mile ends at 402 m and the
    // eighth mile at 201 m, speed ignored.
    assertFalse(DragType.DRAG_0_100_KMH.isFinished(99, 5000));
    assertTrue(DragType.DRAG_0_100_KMH.isFinished(100, 0));
    assertFalse(DragType.DRAG_QUARTERMILE.isFinished(250, 401));
    assertTrue(DragType.DRAG_QUARTERMILE.isFinished(0, 402));
    assertTrue(DragType.DRAG_EIGHTMILE.isFinished(0, 201));
    try {
      // A distance type given a null distance throws.
      DragType.DRAG_EIGHTMILE.isFinished(100, null);
      fail();
    } catch (RuntimeException e) {
      // the distance a distance type needs is missing
    }
  }

  @Test
  public void parseNameTakesTheTranslatedNameOnly() {
    Translator oTranslator = new Translator(Robolectric.buildActivity(Activity.class).get());
    // Only the translated display name parses; the enum-like key and null throw.
    assertEquals(CompetitionType.DRAG_QUARTERMILE, CompetitionType.parseName("1/4 mile", oTranslator));
    assertEquals(CompetitionType.RACE, CompetitionType.parseName("Race track", oTranslator));
    for (String sName : new String[] {"QUARTER_MILE", null}) {
      try {
        CompetitionType.parseName(sName, oTranslator);
        fail(sName);
      } catch (RuntimeException e) {
        // keys and null are no names
      }
    }
    // the vehicle code a result is sent with parses back to its vehicle
    assertEquals("MOTORCYCLE", Enums.VehicleType.MOTORCYCLE.toString());
    assertEquals(Enums.VehicleType.MOTORCYCLE, Enums.VehicleType.parseVehicleQ("MOTORCYCLE"));
  }

  /** Rolling start 50-100: hints, countdown 3-2-1, abort when too fast, error on a speed drop, reset, fixes after the background. */
  @Test
  public void hintsCountdownAndErrors() throws Exception {
    Phone oPhone = competition();
    assertEquals("Wait", counter(oPhone.line("click competitiontype_50to100kmh")));
    // On the 50-100 rolling start, 43 km/h is too slow and 51 too fast, while 44 and 50 lie inside
    // the window and clear the hint.
    assertEquals("Faster!", counter(fix(oPhone, 48.2, 43, 200)));
    assertEquals("Slower!", counter(fix(oPhone, 48.2, 51, 200)));
    assertEquals("", counter(fix(oPhone, 48.2, 44, 200)));
    oPhone.line("click dragrace_start");
    // Leaving the window after start gives ERR until reset.
    assertEquals("ERR", counter(fix(oPhone, 48.2, 51, 200)));
    oPhone.line("click dragrace_reset");
    fix(oPhone, 48.2, 50, 200);
    oPhone.line("click dragrace_start");
    String s = "";
    // After start, three fixes inside the window count 3, 2, 1 and the fourth gives Go!.
    for (int i = 0; i < 4; i++) {
      s += "|" + counter(fix(oPhone, 48.2, 50, 200));
    }
    assertEquals("|3|2|1|Go!", s);
    assertEquals("Go!", counter(fix(oPhone, 48.2002, 70, 200)));
    // Any drop in speed during the race, here 70 to 69 km/h, is an error.
    assertEquals("ERR", counter(fix(oPhone, 48.2004, 69, 200)));
    oPhone.line("click dragrace_reset");
    assertEquals("", counter(fix(oPhone, 48.2006, 50, 200)));
    // the screen goes to the background and comes back: fixes still reach it
    Activity oRace = AndroidX.getVisibleActivity();
    // Runs the lifecycle calls by reflection to send the screen to the background and back without
    // finishing it.
    for (String sStep : new String[] {"onPause", "onStop", "onRestart", "onStart", "onResume"}) {
      ReflectionHelpers.callInstanceMethod(oRace, sStep);
    }
    assertEquals("Faster!", counter(fix(oPhone, 48.2006, 43, 200)));
    oPhone.line("back");
  }

  /** Runs the countdown of a started race; returns System.nanoTime() at the fix that starts the race. */
  private static long countdown(Phone phone, int begin, int alt) {
    fix(phone, 48.2, begin, alt);
    phone.line("click dragrace_start");
    // A standing start (begin 0) needs 5 fixes before Go, a rolling start 3, in both cases after
    // the fix before the click.
    for (int i = begin == 0 ? 5 : 3; i > 0; i--) {
      fix(phone, 48.2, begin, alt);
    }
    // Taken just before the Go fix, since the race time counts from that fix.
    long l = System.nanoTime();
    assertEquals("Go!", counter(fix(phone, 48.2, begin, alt)));
    return l;
  }

  /** Finish time = race time up to the finishing fix - 1 s + the share of the last second that was needed. */
  private static void assertTime(String block, long start, long end, double share) {
    // Example: Go at 0 s, finishing fix at 3.0 s, share 0.714 gives 3.0 - 1 + 0.714 = 2.714 s; the
    // counter's last character, the unit, is cut off and 0.1 s is allowed.
    double dExpected = (end - start) / 1e9 - 1 + share;
    String sTime = counter(block);
    assertEquals(block, dExpected, Double.parseDouble(sTime.substring(0, sTime.length() - 1)), 0.1);
  }

  @Test
  public void speedFinishIsInterpolatedOnSpeedAndNotPostedUnder4sNorAfterAltitudeChange() throws Exception {
    Phone oPhone = competition();
    oPhone.line("click competitiontype_50to100kmh");
    int iPosts = Backend.start().requests("drag_post").size();
    long lStart = countdown(oPhone, 50, 200);
    fix(oPhone, 48.2002, 75, 200);
    // Taken before the fix that crosses 100 km/h, as the race time up to the finishing fix.
    long lEnd = System.nanoTime();
    String s = fix(oPhone, 48.2005, 110, 215);
    // The last two fixes were 75 and 110 km/h, so 100 km/h was reached (100-75)/(110-75) = 25/35
    // into the last second.
    assertTime(s, lStart, lEnd, 25 / 35.0);
    s += oPhone.line("wait 1") + fix(oPhone, 48.2008, 110, 215);
    assertFalse(s, s.contains("toast:"));
    // A result under 4 s shows no toast and is not posted.
    assertEquals(iPosts, Backend.start().requests("drag_post").size());
    oPhone.line("click dragrace_reset");
    countdown(oPhone, 50, 200);
    fix(oPhone, 48.2002, 75, 200);
    // A 21 m climb since the start (200 to 221) gives ERR, where 15 m (200 to 215) did not.
    assertEquals("ERR", counter(fix(oPhone, 48.2005, 110, 221)));
    oPhone.line("back");
  }

  @Test
  public void distanceFinishIsInterpolatedOnDistanceAndPosted() throws Exception {
    Phone oPhone = competition();
    oPhone.line("click competitiontype_quartermile");
    int iPosts = Backend.start().requests("drag_post").size();
    long lStart = countdown(oPhone, 0, 300);
    double[] adLat = {48.20054, 48.20135, 48.20234, 48.20351, 48.20372};
    int iPrev = 0;
    long lEnd = 0;
    String s = "";
    for (int i = 0; i < adLat.length; i++) {
      // The distance of the previous fix, so after the loop iPrev holds the one before the
      // finishing fix.
      iPrev = i == 0 ? 0 : (int) LocationX.calculateDistance(48.2, 16.37, adLat[i - 1], 16.37);
      // Taken before each fix; after the loop it is the time of the finishing fix.
      lEnd = System.nanoTime();
      s = fix(oPhone, adLat[i], 20 + 20 * i, 310);
    }
    int iMeters = (int) LocationX.calculateDistance(48.2, 16.37, adLat[4], 16.37);
    // The fourth fix lies short of 402 m and the fifth beyond it, so the fifth finishes the race.
    assertTrue(iPrev + " " + iMeters, iPrev < 402 && iMeters > 402);
    // lEnd is the last fix, the share is taken between the last two
    assertTime(s, lStart, lEnd, (402 - iPrev) / (double) (iMeters - iPrev));
    oPhone.line("wait 1");
    List<Map<String, String>> coPosts = Backend.start().requests("drag_post");
    assertEquals(iPosts + 1, coPosts.size());
    assertEquals("QUARTER_MILE", coPosts.get(iPosts).get("dragq"));
    // The post carries the type key and the whole metres of the finishing fix, not the 402 m
    // target.
    assertEquals(String.valueOf(iMeters), coPosts.get(iPosts).get("meters"));
    oPhone.line("back");
  }
}
