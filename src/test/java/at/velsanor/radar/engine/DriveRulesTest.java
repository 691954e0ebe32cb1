/*
 * Checks the rules the drive jobs rest on, with Drive.checkAlarm run against alarms placed at a
 * chosen distance and bearing from a fixed driver. setUp restarts LocationX on an InfoAct and
 * empties the alarms and the passed list. drive then idles the looper, sends one GPS fix with the
 * given speed and heading and runs checkAlarm, and Nearest is read afterwards. The tests cover the
 * cone, the seen and alert distances, the position words, passed alarms, the merge of loaded
 * alarms, alarm types and units. tearDown resets pro and the mile unit.
 */
package at.velsanor.radar.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import at.velsanor.radar.DriveTest;
import at.velsanor.radar.InfoAct;
import at.velsanor.tools.android.ActivityX;
import at.velsanor.tools.android.LocationX;
import at.velsanor.tools.java.DateX;

import java.time.Duration;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.backend.Backend;

/** The rules the drive jobs rest on: cone, visibility and alert distances, positions, passed alarms, merge, types, units. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DriveRulesTest {

  private static final double LAT = 1.0; // near the equator a degree of longitude is as long as one of latitude
  private static final double LON = 1.0;
  /**
   * Divides metres to get degrees in alarm(), e.g. 100 m north is about 0.0009 degrees of
   * latitude.
   */
  private static final double M = 111195; // m per degree

  private ActivityX oAct;

  @Before
  public void setUp() {
    // LocationX is stopped and started on this activity, so the fixes simulated on its location
    // manager reach the app.
    oAct = Robolectric.buildActivity(InfoAct.class).setup().get();
    LocationX.stop();
    LocationX.start(oAct, null);
    Drive.setAlarms(new Alarms());
    Session.radar_alarmspassed.clear();
    Set.setDate(Set.DRIVE_ALLOWPOSTAFTER, null);
  }

  @After
  public void tearDown() {
    Set.setPro(false);
    Set.setBool(Set.DRIVE_UNIT_MILES, false);
  }

  /** The driver at LAT/LON: speed and heading. */
  private void drive(int kmh, int heading) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // the app asks for a fix a second
    Location oFix = new Location(LocationManager.GPS_PROVIDER);
    oFix.setLatitude(LAT);
    oFix.setLongitude(LON);
    // Nudged up by one float step, so the km/h computed back from the m/s speed does not land just
    // below the whole number.
    oFix.setSpeed(Math.nextUp(kmh / 3.6f));
    oFix.setBearing(heading);
    oFix.setTime(System.currentTimeMillis());
    oFix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
    shadowOf((LocationManager) oAct.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(oFix);
    shadowOf(Looper.getMainLooper()).idle();
    // Runs after the looper has delivered the fix, so the check sees the new position.
    Drive.checkAlarm(oAct);
  }

  /** One alarm, metres away at a bearing, valid for an hour. */
  private static Alarm alarm(int id, AlarmType type, int meters, int bearing, int speed) {
    Alarm oAlarm = new Alarm();
    oAlarm.setAlarmId(id);
    oAlarm.setType(type.getAlarmQ());
    // Bearing 0 is north: cos moves along latitude, sin along longitude; 100 m at 20 degrees is
    // about 94 m north and 34 m east.
    oAlarm.setLat(LAT + meters * Math.cos(Math.toRadians(bearing)) / M);
    oAlarm.setLon(LON + meters * Math.sin(Math.toRadians(bearing)) / M);
    oAlarm.setSpeed(speed);
    oAlarm.setValidTo(DateX.alterNowMinute(60));
    return oAlarm;
  }

  private static void only(Alarm alarm) {
    // Replaces all loaded alarms with the one given.
    Drive.getAlarms().getAll().clear();
    Drive.getAlarms().getAll().add(alarm);
  }

  @Test
  public void theConeNarrowsWithSpeedButImportantTypesSkipIt() {
    only(alarm(1, AlarmType.REDLIGHT, 100, 20, 0));
    drive(10, 0);
    assertTrue(Nearest.exists()); // up to 10 km/h any bearing
    drive(25, 0);
    // The alarm 20 degrees off the heading passes at 25 km/h (cone 30 degrees), fails at 45 km/h
    // (15 degrees) and passes again when the heading turns to 10.
    assertTrue(Nearest.exists()); // 30 degrees
    drive(45, 0);
    assertFalse(Nearest.exists()); // 15 degrees
    drive(45, 10);
    assertTrue(Nearest.exists());
    // A police check right behind the driver at 120 km/h is still found, because such types are
    // not held to the cone.
    only(alarm(2, AlarmType.POLICECHECK, 100, 180, 0));
    drive(120, 0);
    assertEquals("behind", Nearest.getPosition());
    // An alarm whose validity ended a minute ago is never the nearest.
    Alarm oExpired = alarm(3, AlarmType.POLICECHECK, 50, 0, 0);
    oExpired.setValidTo(DateX.alterNowMinute(-1));
    only(oExpired);
    drive(50, 0);
    assertFalse(Nearest.exists());
  }

  @Test
  public void visibilityAndAlertDistancesBySpeedTypeAndPro() {
    only(alarm(10, AlarmType.RADAR, 600, 0, 70)); // at 83 km/h: seen up to 610 m, alerted up to 580 m
    drive(83, 0);
    assertTrue(Nearest.exists());
    assertFalse(Nearest.isAlert());
    only(alarm(11, AlarmType.RADAR, 570, 0, 70));
    drive(83, 0);
    assertTrue(Nearest.isAlert());
    only(alarm(12, AlarmType.RADAR, 300, 0, 40)); // a limit under 50 is not shown from 82 km/h
    drive(82, 0);
    assertFalse(Nearest.exists());
    drive(81, 0);
    assertTrue(Nearest.isAlert());
    only(alarm(13, AlarmType.POLICECAR, 2400, 0, 0)); // others: 2300 m, pro 12000 m
    drive(50, 0);
    assertFalse(Nearest.exists());
    Set.setPro(true);
    drive(50, 0);
    assertTrue(Nearest.isAlert());
    Set.setPro(false);
    // With the police car out of range without pro, the civil alarm at 900 m is nearer than the
    // danger at 1500 m and is chosen.
    Drive.getAlarms().getAll().add(alarm(14, AlarmType.DANGER, 1500, 0, 0));
    Drive.getAlarms().getAll().add(alarm(15, AlarmType.CIVIL, 900, 0, 0));
    drive(50, 0);
    assertEquals(15, Nearest.getAlarm().getAlarmId());
    assertEquals("900 m", Drive.formatDistanceShort(Nearest.getDistance()));
  }

  @Test
  public void positionWordsByAngleAndSide() {
    // Limits at 35, 70, 100 and 150 degrees; the flag alternates so both sides are checked: under
    // 35 is plain "ahead", from 150 plain "behind".
    int[] aiAngles = {34, 35, 69, 70, 99, 100, 149, 150};
    String[] asWords = {"ahead", "ahead right", "ahead left", "right", "left", "behind right", "behind left", "behind"};
    for (int i = 0; i < aiAngles.length; i++) {
      assertEquals(asWords[i], Drive.translateAlarmPosition(oAct, aiAngles[i], i % 2 == 1));
    }
    // An alarm at bearing 300 is 60 degrees left of heading 0 ("ahead left") and 80 degrees right
    // of heading 220 ("right").
    only(alarm(20, AlarmType.POLICECAR, 500, 300, 0));
    drive(50, 0);
    assertEquals("ahead left", Nearest.getPosition());
    drive(50, 220);
    assertEquals("right", Nearest.getPosition());
  }

  @Test
  public void anAlertedAlarmIsPassedAndCloseByHoldsPostsAndOpensVotes() {
    only(alarm(30, AlarmType.POLICECHECK, 40, 0, 0));
    drive(50, 0);
    assertTrue(Nearest.isAlert());
    // An alert within 40 m marks the alarm passed and offers it for a vote.
    assertTrue(Session.isAlarmPassed(30));
    assertTrue(DateX.afterNow(Set.getDate(Set.DRIVE_ALLOWPOSTAFTER))); // within 50 m: 3 s
    assertEquals(Integer.valueOf(30), Drive.getVoteId());
    drive(50, 0);
    assertTrue(Nearest.exists());
    // The second fix still shows the passed alarm but does not alert again.
    assertFalse(Nearest.isAlert());
  }

  @Test
  public void loadedAlarmsMergeByActiveAndValidTo() throws Exception {
    Backend.start();
    // Creates alarms on the server; the second is voted down by user 903.
    String sStale = DriveTest.foreign("POLICECAR", LAT + 0.01, LON);
    String sVoted = DriveTest.foreign("POLICECAR", LAT + 0.02, LON);
    DriveTest.server("alarm_vote", "alarmid=" + sVoted + "&userid=903&points=-1");
    String sNew = DriveTest.foreign("CIVIL", LAT + 0.03, LON);
    // The local copy differs from the server in type and city, so the merge has to be visible
    // afterwards.
    Alarm oStale = alarm(Integer.parseInt(sStale), AlarmType.DANGER, 10, 0, 0);
    oStale.setCity("old");
    Drive.getAlarms().getAll().add(oStale);
    Drive.getAlarms().getAll().add(alarm(Integer.parseInt(sVoted), AlarmType.POLICECAR, 10, 0, 0));
    drive(50, 0);
    Drive.loadAlarms(oAct);
    // Polls up to 200 times 50 ms, idling the main looper so the load's callback can run.
    for (int i = 0; i < 200 && !Drive.isConnectionOK(); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    Alarms oAlarms = Drive.getAlarms();
    // The stale copy takes the server's city and type.
    assertEquals("Elsewhere|POLICECAR", oAlarms.find(Integer.parseInt(sStale)).getCity() + "|" + oAlarms.find(Integer.parseInt(sStale)).getType());
    // The voted-down alarm is dropped.
    assertNull(oAlarms.find(Integer.parseInt(sVoted)));
    assertTrue(oAlarms.exists(Integer.parseInt(sNew)));
    // The merge leaves no alarm id twice.
    assertEquals(oAlarms.getAll().size(), oAlarms.getAlarmIds().stream().distinct().count());
    assertTrue(Drive.getTotalUsers() >= Drive.getActiveUsers());
  }

  @Test
  public void typesParseOldNamesAndLastTheirTime() {
    assertEquals(AlarmType.RADAR, AlarmType.parse("RADARFIX"));
    assertEquals(AlarmType.RADAR, AlarmType.parse("RADARMOBILE"));
    assertEquals(AlarmType.SECTIONCONTROL, AlarmType.parse("DISTANCECHECK"));
    assertEquals(AlarmType.POLICECAR, AlarmType.parse("POLICECAR"));
    assertEquals(AlarmType.DANGER, AlarmType.parse("radar"));
    assertEquals(AlarmType.DANGER, AlarmType.parse(null));
    long lNow = new Date().getTime();
    // Adding 30 s rounds to the nearest minute: police checks last 90 minutes, dangers 180, tests
    // 10; radars last about 3 years.
    assertEquals(90, (AlarmType.POLICECHECK.calculateValidTo().getTime() - lNow + 30000) / 60000);
    assertEquals(180, (AlarmType.DANGER.calculateValidTo().getTime() - lNow + 30000) / 60000);
    assertEquals(10, (AlarmType.TEST.calculateValidTo().getTime() - lNow + 30000) / 60000);
    assertEquals(3, (AlarmType.RADAR.calculateValidTo().getTime() - lNow) / (365L * 24 * 3600000));
  }

  @Test
  public void distancesInMilesAndYards() {
    Set.setBool(Set.DRIVE_UNIT_MILES, true);
    // 1000 m is 1093.6 yd, shown as 1100; whole miles and kilometres are cut, not rounded: 3000 m
    // (1.86 mi) shows 1 mi, 2999 m shows 2 kilometers.
    assertEquals("1100 yd", Drive.formatDistanceShort(1000));
    assertEquals("1 mi", Drive.formatDistanceShort(1610));
    assertEquals("1 mi", Drive.formatDistanceShort(3000));
    assertEquals("2 miles", Drive.formatDistanceLong(3300, oAct));
    assertEquals("1100 yards", Drive.formatDistanceLong(1000, oAct));
    Set.setBool(Set.DRIVE_UNIT_MILES, false);
    assertEquals("2 kilometers", Drive.formatDistanceLong(2999, oAct));
  }
}
