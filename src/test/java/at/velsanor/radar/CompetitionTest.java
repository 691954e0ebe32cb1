/*
 * Drives the competition and Top 10 screens by sending text commands to a Phone and matching the
 * screen text each command returns. Tests also send requests straight to the server host with
 * post, to seed logins, alarms and drag results. They read Backend.start().requests to check which
 * parameters the app itself sent. home and competition bring each test to its starting screen, and
 * fix feeds one GPS position per second of app time, which the drag race timing relies on.
 */
package at.velsanor.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import at.velsanor.radar.engine.Set;
import at.velsanor.radar3.R;
import at.velsanor.tools.android.AndroidX;
import at.velsanor.tools.android.LocationX;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stubs.backend.Backend;
import stubs.phone.Phone;

/** J12-J16: drag race, race track, Top 10 top speed, live alarms, drag results. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CompetitionTest {

  /** Started phone, logged in (a tile tapped before the first login stays disabled). */
  static Phone home() throws Exception {
    Phone oPhone = new Phone();
    oPhone.start();
    // Up to 20 waits of 0.5 s, so login gets at most 10 s; the loop stops early once Set holds a
    // user id.
    for (int i = 0; i < 20 && Set.getUserId() == 0; i++) {
      oPhone.line("wait 0.5");
    }
    return oPhone;
  }

  /** Started phone, logged in, at CompetitionTypeAct via the car form (make row 3). */
  public static Phone competition() throws Exception {
    LocationX.stop(); // a listener left by an earlier test's app would get no fixes
    Phone oPhone = home();
    // The text of the first tap is joined with that of the Next tap, so the assertion shows both
    // if the screen does not open.
    String s = oPhone.line("click main_competition");
    oPhone.line("click competitionvehicle_car");
    oPhone.line("select car_make 3");
    s += oPhone.line("click car_next");
    assertTrue(s, s.contains("opened: CompetitionTypeAct"));
    return oPhone;
  }

  /** One fix, then the rest of a second (the app asks for a fix at most once a second). */
  public static String fix(Phone phone, double lat, int kmh, int alt) {
    // Locale.ROOT keeps a dot as the decimal separator; for example, lat 48.2, 0 km/h and altitude
    // 200 give "gps 48.20000 16.37000 0 0 200".
    String s = phone.line(String.format(java.util.Locale.ROOT, "gps %.5f 16.37000 %d 0 %d", lat, kmh, alt));
    return s + phone.line("wait 0.9");
  }

  public static String counter(String block) {
    Matcher oMatch = Pattern.compile("dragrace_counter +TextView +\"([^\"]*)\"").matcher(block);
    // Returns "" when the block has no counter line, so a later pattern check fails with the block
    // as its message instead of throwing.
    return oMatch.find() ? oMatch.group(1) : "";
  }

  static String post(String endpoint, String form) throws Exception {
    // Same host as the app's server, over http; setDoOutput turns the request into a POST whose
    // body is the form text.
    HttpURLConnection oCon = (HttpURLConnection) new URL("http://www.vendor.example/radar/" + endpoint).openConnection();
    oCon.setDoOutput(true);
    try (OutputStream oOut = oCon.getOutputStream()) {
      oOut.write(form.getBytes(StandardCharsets.UTF_8));
    }
    // The body stream is closed before the reply is read in full as UTF-8.
    return new String(oCon.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
  }

  @Test
  public void dragRaceCountsDownRacesAndPostsTheTimeOnce() throws Exception {
    Phone oPhone = competition();
    Set.setBool(Set.SPEECH_ENABLED, true);
    assertTrue(oPhone.line("click competitiontype_0to100kmh").contains("\"0-100 km/h\""));
    // Posts counted before the race, so that only the new post is checked later.
    int iPosts = Backend.start().requests("drag_post").size();
    assertTrue(fix(oPhone, 48.2, 0, 200).contains("dragrace_start             Button         \"Start\"\n"));
    oPhone.line("click dragrace_start");
    StringBuilder sb = new StringBuilder();
    // Six standing fixes, one per second, cover the spoken countdown from 5 to Go!
    for (int i = 0; i < 6; i++) {
      sb.append(fix(oPhone, 48.2, 0, 200));
    }
    assertTrue(sb.toString(), sb.indexOf("speech: 5") > 0 && sb.indexOf("speech: 1") > 0 && sb.indexOf("speech: Go!") > 0);
    String s = "";
    for (int t = 1; t <= 10; t++) {
      // Constant acceleration to 100 km/h in 10 s: speed 10·t km/h, distance 1.389·t² m (half of
      // 2.778 m/s² times t²), turned into degrees at 111195 m per degree of latitude; at t = 10
      // this gives 138.9 m, about 0.00125°.
      s = fix(oPhone, 48.2 + 1.389 * t * t / 111195.0, 10 * t, 201);
    }
    String sTime = counter(s);
    // Accepts any shown time from 10.0 to 11.9 s with the s suffix.
    assertTrue(s, sTime.matches("1[01]\\.[0-9]+s"));
    // Two more fixes at 100 km/h after the finish; a single OK toast across all of them shows that
    // the time is posted once, not once per fix.
    s += fix(oPhone, 48.2013, 100, 201) + fix(oPhone, 48.2014, 100, 201);
    assertEquals(s, 1, s.split("toast: OK", -1).length - 1);
    List<Map<String, String>> coPosts = Backend.start().requests("drag_post");
    assertEquals(iPosts + 1, coPosts.size());
    Map<String, String> coPost = coPosts.get(iPosts);
    // The posted seconds must equal the counter shown on screen.
    assertEquals(sTime, coPost.get("sec") + "s");
    assertEquals("0_100_KMH", coPost.get("dragq"));
    assertEquals("CAR", coPost.get("vehicleq"));
    // Speech is switched back off so that later tests start without it.
    Set.setBool(Set.SPEECH_ENABLED, false);
    oPhone.line("back");
  }

  @Test
  public void raceTrackOpensWithCreateDisabled() throws Exception {
    Phone oPhone = competition();
    String s = oPhone.line("click competitiontype_race");
    // The race screen must open with its Create button disabled.
    assertTrue(s, s.contains("opened: CompetitionRaceAct") && s.contains("\"Create\" disabled"));
    s = oPhone.line("click competitionrace_back");
    // Back closes the race screen, and the vehicle screen is on top again.
    assertTrue(s, s.contains("closed: CompetitionRaceAct") && s.contains("[CompetitionVehicleAct]"));
  }

  @Test
  public void top10HispeedShowsTheServerTextOfTheCountry() throws Exception {
    Phone oPhone = home();
    // Seeds a user with a top speed of 287 km/h in AT/Graz directly on the server, before the app
    // asks for the list.
    post("login", "deviceid=h6-hispeed&username=Speedy&maxspeed=287&country=AT&city=Graz");
    String s = oPhone.line("click main_top10");
    // In this list, row 2 is Austria, which the next command picks.
    assertTrue(s, s.contains("top10_hispeed              ListView\n      [0] INTERNATIONAL\n      [1] US - United States\n"
        + "      [2] AT - Austria\n      [3] DE - Germany\n      [4] JP - Japan\n      [5] RU - Russia\n      [6] TR - Turkey\n    -"));
    oPhone.line("item top10_hispeed 2");
    s = oPhone.line("wait 1");
    assertTrue(s, s.matches("(?s).*top10view_text +TextView +\"[^\"]*287 km/h  Speedy  \\(Graz\\).*"));
    List<Map<String, String>> coAsked = Backend.start().requests("top10_hispeed");
    // The app's latest top-speed request must ask for that country.
    assertEquals("AT", coAsked.get(coAsked.size() - 1).get("country"));
  }

  @Test
  public void top10LiveListsAlarmsOfTheCountryAndOpensTheMap() throws Exception {
    Phone oPhone = home();
    // The reply is JSON with the new alarmid, cut out by the regex; a validto far in the future
    // keeps the alarm live.
    String sId = post("alarm_create", "lat=47.0707&lon=15.4395&type=RADAR&country=AT&city=Graz&street=Hauptplatz"
        + "&description=h6+live&validto=2099-01-01+00:00:00").replaceAll("(?s).*\"alarmid\":(\\d+).*", "$1");
    oPhone.line("click main_top10");
    oPhone.line("item top10_live 2");
    String s = oPhone.line("wait 1");
    assertTrue(s, s.contains("[0] # " + sId + ": Speed camera / Austria / Graz / Hauptplatz / h6 live / 20"));
    s = oPhone.line("item top10live_listview 0");
    // Tapping the row opens a geo URI with five decimals and the type label.
    assertTrue(s, s.contains("data=geo:47.07070,15.43950?q=47.07070,15.43950(Speed camera)"));
  }

  @Test
  public void top10DragListOpensTheResultDetails() throws Exception {
    Phone oPhone = home();
    // meters=0, an empty model and power=0 must show as "-" in the details, while the other fields
    // show as sent.
    post("drag_post", "dragq=0_50_KMH&vehicleq=CAR&sec=4.02&meters=0&make=Lada&model=&buildyear=1999&power=0&phone=H6phone"
        + "&userid=0&userdate=2026-05-04+10:11:12");
    oPhone.line("click main_top10");
    oPhone.line("item top10_car 0");
    String s = oPhone.line("wait 1");
    assertTrue(s, s.contains("\"0-50 km/h\"") && s.contains("[0] 1. 4.02 s  Lada"));
    s = oPhone.line("item top10list_listview 0");
    for (String sLine : new String[] {"runsec_value +TextView +\"4.02 s\"", "runmeters_value +TextView +\"-\"",
        "rundate_value +TextView +\"2026-05-04 10:11:12\"", "vehiclemake_value +TextView +\"Lada\"", "vehiclemodel_value +TextView +\"-\"",
        "vehiclebuildyear_value +TextView +\"1999\"", "vehiclepower_value +TextView +\"-\"", "userphone_value +TextView +\"H6phone\""}) {
      assertTrue(sLine + "\n" + s, Pattern.compile("top10drag_" + sLine).matcher(s).find());
    }
    oPhone.line("back");
    // Two backs return to the Top 10 menu, where row 8 of top10_car must be refused with a toast
    // and open no screen.
    oPhone.line("back");
    s = oPhone.line("item top10_car 8");
    assertTrue(s, s.contains("toast: Access denied"));
    assertFalse(s, s.contains("opened:"));
    // a later row of the reply lacks a key: the list shows the rows read before it
    post("drag_post", "dragq=0_50_KMH&vehicleq=CAR&sec=5.5&make=Niva&userid=0");
    // Reads Backend's private coDrags list by reflection, to strip userphone from the row just
    // posted.
    List<Map<String, Object>> coDrags = ReflectionHelpers.getField(Backend.start(), "coDrags");
    coDrags.get(coDrags.size() - 1).remove("userphone");
    oPhone.line("item top10_car 0");
    s = oPhone.line("wait 1");
    assertTrue(s, s.contains("[0] 1. 4.02 s  Lada") && !s.contains("[1]"));
    // The dump and the ListView's child count must both show a single row.
    assertEquals(1, ((ListView) AndroidX.getVisibleActivity().findViewById(R.id.top10list_listview)).getChildCount());
  }
}
