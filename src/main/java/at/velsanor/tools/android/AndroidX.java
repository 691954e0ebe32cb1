/*
 * Static helpers for Android: unit conversion, app and package info, storage directories,
 * connectivity, process killing, HTML stripping and keeping the screen on. It also tracks two
 * activity references that ActivityX updates through setVisibleActivity: the visible one, which is
 * null while paused, and the most recent non-null one. getAppVersion, getColor and
 * getDimensionScaled use that recent activity as their context, so they need an ActivityX to have
 * been shown at least once.
 */
package at.velsanor.tools.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.text.Html;
import android.view.WindowManager;

import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.StringX;

import java.io.File;

public final class AndroidX {

  // Extended tools for android activity

  private static final Logger LOGGER = Logex.getLogger(AndroidX.class);

  private static ActivityX oCurrentActivity;
  private static ActivityX oRecentActivity;

  public static final String MESSAGE_PLEASEWAIT = "Please wait";

  public static final int REQUESTCODE_GOOGLESPEAKER = 101;
  public static final int REQUESTCODE_GOOGLESPEAKER_CHECK = 102;

  private AndroidX() {
    // Do not instanciate
  }

  /**
   * Multiplies by the system display density and adds 0.5 before truncating, which rounds to the
   * nearest pixel, e.g. 3dp at density 1.5 gives 4.5 + 0.5, so 5. convertPixelToDP divides by
   * density instead.
   */
  public static final int convertDPToPixel(int dp) {
    return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5);
  }

  public static final int convertPixelToDP(int px) {
    return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5);
  }

  public static final String getAndroidVersion() {
    return StringX.ifNull(Build.VERSION.RELEASE);
  }

  public static final boolean hasAppInfo(Activity oActivity, int iApplicationInfoFlag) {
    return ((oActivity.getApplicationInfo().flags & iApplicationInfoFlag) != 0);
  }

  public static final String getAppVersion() {
    return (getPackageInfo(getRecentActivity()).versionName);
  }

  public static final int getColor(int Rcolor) {
    return getRecentActivity().getResources().getColor(Rcolor);
  }

  public static final float getDimension(Activity oActivity, int Rdimen) {
    return (oActivity.getApplicationContext().getResources().getDimension(Rdimen));
  }

  /**
   * Divides the pixel dimension by density to get dp, e.g. 24px at density 2 gives 12. If that
   * fails, it logs and returns the unscaled pixel value.
   */
  public static final float getDimensionScaled(int Rdimen) {
    float fResult;

    try {
      fResult = getDimension(getRecentActivity(), Rdimen)
          / getRecentActivity().getApplicationContext().getResources().getDisplayMetrics().density;
    } catch (Exception e) {
      LOGGER.error(e);
      fResult = getDimension(getRecentActivity(), Rdimen);
    }

    return (fResult);
  }

  public static final File getDownloadDir() {
    return (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
  }

  public static final File getMusicDir() {
    return (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC));
  }

  /**
   * A failed lookup is rethrown unchecked, so callers need no throws clause.
   */
  public static final PackageInfo getPackageInfo(Activity oActivity) {
    try {
      return (oActivity.getPackageManager().getPackageInfo(oActivity.getPackageName(), 0));
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public static final String getPackageName(Activity context) {
    PackageInfo oPackageInfo;
    String sPackageName;

    oPackageInfo = AndroidX.getPackageInfo(context);

    sPackageName = oPackageInfo.packageName;

    return (sPackageName);
  }

  public static final ActivityX getRecentActivity() {
    return (oRecentActivity);
  }

  public static final ActivityX getVisibleActivity() {
    return (oCurrentActivity);
  }

  /**
   * Returns true as soon as any network reports both available and connected. It returns false
   * when the manager or the network list is null.
   */
  public static final boolean isInternetConnected(Context context) {
    boolean bConnected = false;

    ConnectivityManager oConMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (oConMan != null) {
      NetworkInfo[] oNetworkInfo = oConMan.getAllNetworkInfo();
      if (oNetworkInfo != null) {
        for (int i = 0; i <= (oNetworkInfo.length - 1); i++) {
          if (oNetworkInfo[i].isAvailable() && oNetworkInfo[i].isConnected()) {
            return (true);
          }
        }
      }
    }

    return (bConnected);
  }

  public static final void kill(int pid) {
    try {
      Process.killProcess(pid);
    } catch (Exception e) {
      LOGGER.error(e);
    }
  }

  public static final void killMe() {
    kill(Process.myPid());
  }

  public static final String removeHtmlTags(String string) {
    return (Html.fromHtml(string).toString());
  }

  public static final void setKeepScreenOn(Activity activity, boolean status) {
    try {
      if (status) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      } else {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      }
    } catch (Exception e) {
      LOGGER.error(e);
    }
  }

  /**
   * ActivityX calls this with itself on create and resume, and with null on pause.
   */
  public static final void setVisibleActivity(ActivityX activity) {
    oCurrentActivity = activity;
    if (activity != null) {
      oRecentActivity = activity; // keep the last non-null activity
    }
  }

}
