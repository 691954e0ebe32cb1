/*
 * Checks the packaged app as a whole. The first test reads the manifest's activities from the
 * package manager, sets the Session fields and the billing binding the screens need, then builds
 * each activity through its full lifecycle and collects every ERROR logged under the tag Logex,
 * naming the activity. The second test walks each nested class of R by reflection and compares
 * every field with the id the resources resolve for that name. The counts 38 and 667 pin the
 * number of activities and ids, so adding or removing one fails until the count is updated.
 */
package at.velsanor.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import at.velsanor.radar.engine.AlarmType;
import at.velsanor.radar.engine.DragResult;
import at.velsanor.radar.engine.File;
import at.velsanor.radar.engine.Session;
import at.velsanor.radar3.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import stubs.backend.Backend;
import stubs.billing.BillingService;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Every activity of the manifest opens with its layout, views and strings, and every id of the
 * committed R class names the same resource in the packaged resources.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

  @Test
  public void everyActivityOpensWithoutLoggedError() throws Exception {
    PackageInfo oInfo = RuntimeEnvironment.getApplication().getPackageManager()
        .getPackageInfo("at.velsanor.radar3", PackageManager.GET_ACTIVITIES);
    // Pins the manifest at 38 activities, so each new screen has to be covered here knowingly.
    assertEquals(38, oInfo.activities.length);
    List<String> coFailed = new ArrayList<String>();
    Backend.start();
    // Session fields some screens read while they are created; with them set, those screens have a
    // value to show.
    Session.filedownload_file = new File();
    Session.newalert_alarmtype = AlarmType.POLICECHECK;
    Session.top10_dragresult = new DragResult();
    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
        new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
        new ComponentName("com.android.vending", "stubs.billing.BillingService"), new BillingService());
    for (ActivityInfo oActivity : oInfo.activities) {
      // Cleared for each activity, so each logged error is attributed to the activity built just
      // before.
      ShadowLog.clear();
      @SuppressWarnings("unchecked")
      Class<? extends Activity> oClass = (Class<? extends Activity>) Class.forName(oActivity.name);
      // setup() runs create, start, post-create, resume and makes the window visible, so errors
      // from any of these steps are caught.
      Robolectric.buildActivity(oClass).setup();
      for (ShadowLog.LogItem oItem : ShadowLog.getLogsForTag("Logex")) {
        if (oItem.type == Log.ERROR) {
          coFailed.add(oActivity.name + ": " + oItem.msg);
        }
      }
    }
    // The failure message lists every "activity: message" pair at once instead of stopping at the
    // first.
    assertTrue(coFailed.toString(), coFailed.isEmpty());
  }

  @Test
  public void everyCommittedIdNamesItsResource() throws Exception {
    Resources oResources = RuntimeEnvironment.getApplication().getResources();
    int iCount = 0;
    for (Class<?> oType : R.class.getDeclaredClasses()) {
      for (Field oField : oType.getFields()) {
        assertEquals(oType.getSimpleName() + "/" + oField.getName(),
            oField.getInt(null), oResources.getIdentifier(oField.getName(), oType.getSimpleName(), "at.velsanor.radar3"));
        iCount++;
      }
    }
    assertEquals(667, iCount);
  }
}
