package at.velsanor.radar.engine;

import android.app.Activity;
import android.widget.Button;

import at.velsanor.radar.CompetitionVehicleAct;
import at.velsanor.radar.DriveAct;
import at.velsanor.radar.GarageAct;
import at.velsanor.radar.MusicPlayerAct;
import at.velsanor.radar.NavigationAct;
import at.velsanor.radar.NewsAct;
import at.velsanor.radar.OptionsAct;
import at.velsanor.radar.PhoneAct;
import at.velsanor.radar.PurchaseAct;
import at.velsanor.radar.Top10Act;
import at.velsanor.radar3.BuildConfig;
import at.velsanor.radar3.R;
import at.velsanor.tools.android.ActivityX;
import at.velsanor.tools.android.AndroidX;
import at.velsanor.tools.android.Hardware;
import at.velsanor.tools.android.Launcher;
import at.velsanor.tools.android.Views;
import at.velsanor.tools.android.http.Request;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.android.tts.ListenerActivityX.CommonText;
import at.velsanor.tools.java.CryptX;
import at.velsanor.tools.java.DateX;
import at.velsanor.tools.java.HttpX;
import at.velsanor.tools.java.RegionX;
import at.velsanor.tools.java.StringX;

import java.io.File;
import java.util.Locale;

/**
 * Static core of the app: screen launch and permissions, pro state, server requests and shared
 * lookups. launch(DRIVE) counts a drive in DRIVE_COUNTER. SurveyAct and UpgradeAct are not
 * started: no stored value says when a survey or an upgrade is due.
 */
public final class App {

  private static final Logger   LOGGER            = Logex.getLogger(App.class);

  private static final String   URL_SERVER        = "://www.vendor.example/radar/";

  /**
   * Stored codes and the labels shown for them, index by index.
   */
  private static final String[] FUEL_CODES        = {"PETROL", "DIESEL", "GAS", "HYBRID", "ELECTRO"};
  private static final int[]    FUEL_NAMES        = {R.string.fuel_petrol, R.string.fuel_diesel, R.string.fuel_gas,
                                                     R.string.fuel_hybrid, R.string.fuel_electro};
  private static final String[] TRANSMISSION_CODES = {"AUTO", "MANU", "SEMI"};
  private static final int[]    TRANSMISSION_NAMES = {R.string.transmission_auto, R.string.transmission_manu,
                                                     R.string.transmission_semi};
  private static final String[] POWERTRAIN_CODES  = {"FWD", "RWD", "4WD"};
  private static final int[]    POWERTRAIN_NAMES  = {R.string.powertrain_fwd, R.string.powertrain_rwd,
                                                     R.string.powertrain_4wd};

  public enum Function {
    DRIVE, PHONE, MESSAGES, NAVIGATION, NEWS, MUSIC, COMPETITION, TOP10, PURCHASE, GARAGE, OPTIONS,
    DRIVE_POST_GENERAL, DRIVE_POST_RADAR, DRIVE_POST_FAKE, PHONE_VOICECOMMAND
  }

  private App() {
    // HIDE
  }

  /**
   * Opens the screen of the function with history. A refused function shows the access-denied
   * toast and returns false.
   */
  public static boolean launch(final ActivityX pActivity,
                               final Function pFunction) {
    if (!isPermitted(pFunction)) {
      Views.alert(pActivity, pActivity.s(R.string.accessdenied));
      return false;
    }
    switch (pFunction) {
      case DRIVE:
        Set.setInteger(Set.DRIVE_COUNTER, Set.getDriveCounter() + 1);
        Set.save();
        pActivity.startActivity(DriveAct.class);
        break;
      case PHONE:
        Session.phone_listen = true;
        pActivity.startActivity(PhoneAct.class);
        break;
      case MESSAGES:
        Launcher.launchSMS(pActivity);
        break;
      case NAVIGATION:
        Session.navigation_listen = true;
        pActivity.startActivity(NavigationAct.class);
        break;
      case NEWS:
        pActivity.startActivity(NewsAct.class);
        break;
      case MUSIC:
        pActivity.startActivity(MusicPlayerAct.class);
        break;
      case COMPETITION:
        pActivity.startActivity(CompetitionVehicleAct.class);
        break;
      case TOP10:
        pActivity.startActivity(Top10Act.class);
        break;
      case PURCHASE:
        pActivity.startActivity(PurchaseAct.class);
        break;
      case GARAGE:
        pActivity.startActivity(GarageAct.class);
        break;
      case OPTIONS:
        pActivity.startActivity(OptionsAct.class);
        break;
      default:
        LOGGER.error("launch: no screen for " + pFunction);
        return false;
    }
    return true;
  }

  /**
   * Posting needs a user id, an active user and a passed DRIVE_ALLOWPOSTAFTER (unset counts as
   * passed); the TEST type also needs a debug build.
   */
  public static boolean isPermitted(final Function pFunction) {
    switch (pFunction) {
      case DRIVE:
      case COMPETITION:
      case TOP10:
        return Set.getUserId() > 0;
      case PURCHASE:
        return !isPro();
      case DRIVE_POST_FAKE:
        return isDebug() && isPermitted(Function.DRIVE_POST_GENERAL);
      case DRIVE_POST_GENERAL:
      case DRIVE_POST_RADAR:
        return Set.getUserId() > 0 && Session.user_active
            && DateX.beforeNowOrNull(Set.getDate(Set.DRIVE_ALLOWPOSTAFTER));
      case PHONE_VOICECOMMAND:
        return isPro() && Set.getBool(Set.VOICECOMMAND_ENABLED);
      default:
        return true;
    }
  }

  public static boolean isPro() {
    return Set.isPro() || isProShop() || isBeta();
  }

  public static boolean isProShop() {
    return Set.getBool(Set.SHOP_PURCHASED_PRO) || (isDebug() && Set.getBool(Set.SHOP_PURCHASED_TEST));
  }

  public static boolean isDebug() {
    return BuildConfig.DEBUG;
  }

  /**
   * A beta build is one whose application label is the app_name_beta text.
   */
  public static boolean isBeta() {
    final Activity oActivity = AndroidX.getRecentActivity();
    return oActivity != null && StringX.isEqual(oActivity.getString(R.string.app_name_beta),
        String.valueOf(oActivity.getApplicationInfo().loadLabel(oActivity.getPackageManager())));
  }

  public static Request newHttpRequest(final AppUrl pUrl) {
    return new Request(getServerUrl() + pUrl.name().toLowerCase(Locale.ROOT), HttpX.Method.POST);
  }

  public static Request newHttpRequestEmail(final String psTo,
                                            final String psFrom,
                                            final String psSubject,
                                            final CharSequence pText) {
    final Request oRequest = new Request(getServerUrl() + "email", HttpX.Method.POST);
    oRequest.addParameter("to", psTo);
    oRequest.addParameter("from", psFrom);
    oRequest.addParameter("subject", psSubject);
    oRequest.addParameter("text", String.valueOf(pText));
    return oRequest;
  }

  /**
   * The RSS feed in the device language.
   */
  public static Request newHttpRequestNews() {
    final Request oRequest = new Request(getServerUrl() + "news", HttpX.Method.GET);
    oRequest.addParameter("lang", RegionX.getDefaultLanguageLower());
    return oRequest;
  }

  private static String getServerUrl() {
    return (Set.getBool(Set.HTTPS) ? "https" : "http") + URL_SERVER;
  }

  /**
   * Hash of the Android id, serial and model; "" if hashing fails.
   */
  public static String getDeviceId() {
    try {
      return CryptX.hashMD5(Hardware.getAndroidId() + "|" + Hardware.getAndroidSerial() + "|" + Hardware.getDeviceModel());
    } catch (final Exception e) {
      LOGGER.error(e);
      return "";
    }
  }

  public static String getAppPublicKey() {
    return null; // The real licence key is not in the source tree and none is made here.
  }

  public static String getFuelName(final String psCode) {
    return getName(psCode, FUEL_CODES, FUEL_NAMES);
  }

  public static String getFuelCode(final String psName) {
    return getCode(psName, FUEL_CODES, FUEL_NAMES);
  }

  public static String getTransmissionName(final String psCode) {
    return getName(psCode, TRANSMISSION_CODES, TRANSMISSION_NAMES);
  }

  public static String getTransmissionCode(final String psName) {
    return getCode(psName, TRANSMISSION_CODES, TRANSMISSION_NAMES);
  }

  public static String getPowertrainName(final String psCode) {
    return getName(psCode, POWERTRAIN_CODES, POWERTRAIN_NAMES);
  }

  public static String getPowertrainCode(final String psName) {
    return getCode(psName, POWERTRAIN_CODES, POWERTRAIN_NAMES);
  }

  /**
   * Translated label of a code; "" for "", null or an unknown code.
   */
  private static String getName(final String psCode,
                                final String[] pasCodes,
                                final int[] paiNames) {
    for (int i = 0; i < pasCodes.length; i++) {
      if (pasCodes[i].equals(psCode)) {
        return AndroidX.getRecentActivity().s(paiNames[i]);
      }
    }
    return "";
  }

  /**
   * Code of a translated label; "" for "", null or an unknown label.
   */
  private static String getCode(final String psName,
                                final String[] pasCodes,
                                final int[] paiNames) {
    for (int i = 0; i < pasCodes.length; i++) {
      if (AndroidX.getRecentActivity().s(paiNames[i]).equals(psName)) {
        return pasCodes[i];
      }
    }
    return "";
  }

  /**
   * No volume is stored, so null leaves the player's default.
   */
  public static Integer getVolume() {
    return null;
  }

  /**
   * The list views take sizes in sp, so the dimensions are divided by the display density.
   */
  public static int getTextSizeNormal() {
    return (int) AndroidX.getDimensionScaled(R.dimen.TextSizeNormal);
  }

  public static int getTextSizeLarge() {
    return (int) AndroidX.getDimensionScaled(R.dimen.TextSizeLarge);
  }

  public static int getTextSizeXLarge() {
    return (int) AndroidX.getDimensionScaled(R.dimen.TextSizeXLarge);
  }

  /**
   * The public music folder of the external storage.
   */
  public static String getMusicFolder() {
    return getFolder(AndroidX.getMusicDir());
  }

  /**
   * The app's own folder on the external storage.
   */
  public static String getFilesFolder() {
    return getFolder(AndroidX.getRecentActivity().getExternalFilesDir(null));
  }

  private static String getFolder(final File pFolder) {
    pFolder.mkdirs();
    return pFolder.getAbsolutePath();
  }

  public static String getDatePattern() {
    return DateX.Pattern.ISO_DATETIME.getPattern();
  }

  public static String translateCommonText(final ActivityX pActivity,
                                           final CommonText pCommonText) {
    switch (pCommonText) {
      case ERROR:
        return pActivity.s(R.string.error);
      default:
        return "";
    }
  }

  public static void setButtonEnabled(final Button pButton,
                                      final boolean pbEnabled) {
    pButton.setEnabled(pbEnabled);
    pButton.setTextColor(pButton.getResources().getColor(pbEnabled ? R.color.textcolor : R.color.textcolor_disabled));
  }

}
