package at.velsanor.tools.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;

/**
 * Telefon-Funktionen
 */
public class PhoneX {
  private static final Logger LOGGER = Logex.getLogger(PhoneX.class);

  /**
   * Ruft eine Nummer an
   *
   * @param activity Android-Activity
   * @param number   Telefonnummer
   */
  public static final void callNumber(Activity activity, String number) {
    // Dials directly instead of opening the dialer. Any failure, such as a missing call
    // permission, is logged and shown, never thrown.
    try {
      // Telefonie starten
      Intent oIntent = new Intent("android.intent.action.CALL");
      oIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      oIntent.setData(Uri.parse("tel:" + number));
      activity.startActivity(oIntent);
    } catch (Exception e) {
      LOGGER.error(e);
      LOGGER.showError();
    }
  }

  /**
   * Liefert ob ein Telefon existiert
   *
   * @param activity Android-Activity
   */
  public static final boolean existsPhone(Activity activity) {
    // True only when the device reports telephony; check it before callNumber.
    return activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
  }
}
