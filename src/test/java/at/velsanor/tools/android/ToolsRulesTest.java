/*
 * Robolectric checks on Android helpers: a tap on a scrolled ListView reaching Events.ItemClick
 * with the tapped row, Views.setListViewHeightAuto on an empty list, LocationX estimating a
 * position past its last GPS fix, and fallbacks in AppSettings and JsonX. The helpers list and fix
 * build the input each test needs and idle the main looper, so queued layout and location
 * callbacks have run before anything is asserted.
 */
package at.velsanor.tools.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import at.velsanor.tools.android.appsettings.AppSettings;
import at.velsanor.tools.android.appsettings.DoubleField;
import at.velsanor.tools.android.appsettings.StringField;
import at.velsanor.tools.json.JsonX;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Rules the screens rest on: list taps and heights, the position estimate, settings and reply defaults. */
@RunWith(RobolectricTestRunner.class)
public class ToolsRulesTest {

  /**
   * Makes a ListView of the given number of rows the activity's content; idling the main looper
   * afterwards lets the queued layout run, so getChildAt returns row views.
   */
  private static ListView list(Activity activity, int rows) {
    List<String> csRows = new ArrayList<>();
    for (int i = 0; i < rows; i++) {
      csRows.add("Row " + i);
    }
    ListView oList = new ListView(activity);
    oList.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, csRows));
    activity.setContentView(oList);
    shadowOf(Looper.getMainLooper()).idle();
    return oList;
  }

  @Test
  public void tapOnAScrolledListHandsOnTheTappedRow() {
    ListView oList = list(Robolectric.buildActivity(Activity.class).setup().get(), 60);
    // Scrolling to row 30 makes a child's index differ from its adapter position, which is what
    // the test needs: child 2 sits at position iFirst + 2.
    oList.setSelection(30);
    shadowOf(Looper.getMainLooper()).idle();
    int iFirst = oList.getFirstVisiblePosition();
    assertTrue(iFirst > 0);
    final View[] aoTapped = new View[1];
    oList.setOnItemClickListener(new Events.ItemClick(oList) {
      @Override
      public void click(int pos, long id, String txt, View item) {
        aoTapped[0] = item;
      }
    });
    // The assertion passes only if the view given here reaches click as is, not a child looked up
    // at index iFirst + 2, which would be off screen.
    oList.performItemClick(oList.getChildAt(2), iFirst + 2, iFirst + 2);
    assertSame(oList.getChildAt(2), aoTapped[0]);
  }

  @Test
  public void emptyListGetsNoHeight() {
    ListView oList = list(Robolectric.buildActivity(Activity.class).setup().get(), 0);
    // A fixed height of 100 is set first, so a result of 0 shows that the helper overwrote it.
    oList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
    Views.setListViewHeightAuto(oList);
    assertEquals(0, oList.getLayoutParams().height);
  }

  @Test
  public void positionEstimateRunsAheadOfTheLastFix() throws Exception {
    LocationX.stop(); // a GPS listener left by an earlier test in this JVM hears nothing here
    ReflectionHelpers.setStaticField(LocationX.class, "tUpdate", null); // no fix yet in this process
    Activity oActivity = Robolectric.buildActivity(Activity.class).setup().get();
    LocationManager oManager = (LocationManager) oActivity.getSystemService(Context.LOCATION_SERVICE);
    shadowOf(oManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    LocationX.start(oActivity, null);
    fix(oManager, 48.2000);
    LocationX.calculatePosition(); // the first fix has none before it
    // Real time and looper time both move on by a second between the fixes, so the two fixes carry
    // different times: setTime reads currentTimeMillis, setElapsedRealtimeNanos the SystemClock
    // that idleFor advances.
    Thread.sleep(1000);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    fix(oManager, 48.2010);
    // The second fix lies 0.001° (about 111 m) north of the first; 300 ms later the estimate must
    // lie north of it but by less than another 0.001°, so it moves on from the last fix without
    // staying on it or overshooting.
    Thread.sleep(300);
    LocationX.calculatePosition();
    double dEstimate = ReflectionHelpers.getStaticField(LocationX.class, "dIncLat");
    assertTrue("estimate " + dEstimate, dEstimate > 48.2010 && dEstimate < 48.2020);
    LocationX.stop();
  }

  private static void fix(LocationManager manager, double lat) {
    Location oFix = new Location(LocationManager.GPS_PROVIDER);
    oFix.setLatitude(lat);
    oFix.setLongitude(16.37);
    oFix.setSpeed(10); // 36 km/h north
    oFix.setAccuracy(5);
    oFix.setTime(System.currentTimeMillis());
    oFix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
    shadowOf(manager).simulateLocation(oFix);
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void settingsAndRepliesFallBackToDefaults() throws Exception {
    AppSettings oSettings = new AppSettings(Robolectric.buildActivity(Activity.class).setup().get(), "defaults");
    // An unset key gives the field's default: null where the field has none, "km/h" where that is
    // its default.
    assertNull(oSettings.getDouble(new DoubleField("Unset.Double", null)));
    assertEquals("km/h", oSettings.getString(new StringField("Unset.String", "km/h")));
    JSONObject oReply = new JSONObject("{\"code\":1,\"name\":\"x\"}");
    assertEquals(1, JsonX.getInt(oReply, "code"));
    assertEquals(0, JsonX.getInt(oReply, "drivecounter")); // missing
    assertEquals(0, JsonX.getInt(oReply, "name")); // not a number
  }
}
