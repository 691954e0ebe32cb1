/*
 * Declares every persisted setting as a typed field constant that pairs a storage key with a
 * default value, and routes all reads and writes through one AppSettings store named "Settings2".
 * The store is built lazily from the most recently active activity on first access. The typed get
 * and set methods delegate to it. getBool and getInt wrap the raw getters with BooleanX and
 * IntegerX, so callers get plain values. save asks the store to persist, and the user id, pro
 * flag, email and name have dedicated accessors.
 */
package at.velsanor.radar.engine;

import at.velsanor.tools.android.AndroidX;
import at.velsanor.tools.android.appsettings.AppSettings;
import at.velsanor.tools.android.appsettings.BooleanField;
import at.velsanor.tools.android.appsettings.DateField;
import at.velsanor.tools.android.appsettings.DoubleField;
import at.velsanor.tools.android.appsettings.FloatField;
import at.velsanor.tools.android.appsettings.IntegerField;
import at.velsanor.tools.android.appsettings.StringField;
import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.BooleanX;
import at.velsanor.tools.java.IntegerX;
import at.velsanor.tools.java.StringX;

import java.util.Date;

public final class Set {

  private static final Logger                 LOGGER                      = Logex.getLogger(Set.class);

  /**
   * Only getSettings assigns this field, and every accessor reads the store through that method
   * rather than the field.
   */
  private static AppSettings                  oSettings;

  /**
   * The string passed to each field is the key the value is stored under. Changing it leaves
   * earlier saved values under the old key, where these fields no longer find them.
   */
  public static final DateField               LASTLOGIN                   = new DateField("LastLogin", null);
  public static final BooleanField            HTTPS                       = new BooleanField("Config.HTTPS", false);
  public static final BooleanField            DRIVE_UNIT_MILES            = new BooleanField("App.DistanceUnit.Miles", false);
  public static final IntegerField            DRIVE_ALERTSOUND            = new IntegerField("Drive.PoliceSoundIndex", 0);
  public static final DateField               DRIVE_ALLOWPOSTAFTER        = new DateField("User.AllowPostAfter", null);
  /**
   * Stored under "Stat.SumStartDrive". getDriveCounter reads it and passes the result through
   * IntegerX.ifNull.
   */
  public static final IntegerField            DRIVE_COUNTER               = new IntegerField("Stat.SumStartDrive", 0);

  /**
   * USER_ID and USER_PRO are private, so other classes reach them only through getUserId,
   * setUserId, isPro and setPro.
   */
  private static final IntegerField           USER_ID                     = new IntegerField("User.Id", 0);
  private static final BooleanField           USER_PRO                    = new BooleanField("User.Pro", false);
  public static final StringField           USER_NAME                   = new StringField("User.Nickname", "");
  public static final StringField             USER_EMAIL                  = new StringField("User.Email", "");
  public static final StringField             USER_CITY                   = new StringField("User.City", "");
  public static final StringField             USER_COUNTRY                = new StringField("User.Country", "");
  public static final DoubleField             USER_LAT                    = new DoubleField("User.Lat", 0.0);
  public static final DoubleField             USER_LON                    = new DoubleField("User.Lon", 0.0);
  /**
   * The three HiSpeed2 values are stored and read as separate keys, and nothing here updates them
   * together.
   */
  public static final IntegerField            USER_HISPEED                = new IntegerField("User.HiSpeed2.Speed", 0);
  public static final DoubleField             USER_HISPEED_LAT            = new DoubleField("User.HiSpeed2.Lat", 0.0);
  public static final DoubleField             USER_HISPEED_LON            = new DoubleField("User.HiSpeed2.Lon", 0.0);

  /**
   * Each vehicle kind has its own key prefix. Scooter power is a DoubleField, while motorcycle,
   * car and truck power are IntegerFields, so each must be read and written with the matching
   * typed method.
   */
  public static final StringField             SCOOTER_MAKE                = new StringField("Scooter.1.Make", "");
  public static final StringField             SCOOTER_MODEL               = new StringField("Scooter.1.Model", "");
  public static final StringField             SCOOTER_BUILDYEAR           = new StringField("Scooter.1.BuildYear", "");
  public static final DoubleField             SCOOTER_POWER               = new DoubleField("Scooter.1.Power", 0.0);
  public static final StringField             SCOOTER_FUEL                = new StringField("Scooter.1.Fuel", "");
  public static final StringField             SCOOTER_TRANSMISSION        = new StringField("Scooter.1.Transmission", "");

  public static final StringField             MOTORCYCLE_MAKE             = new StringField("Motorcycle.1.Make", "");
  public static final StringField             MOTORCYCLE_MODEL            = new StringField("Motorcycle.1.Model", "");
  public static final StringField             MOTORCYCLE_BUILDYEAR        = new StringField("Motorcycle.1.BuildYear", "");
  public static final IntegerField            MOTORCYCLE_POWER            = new IntegerField("Motorcycle.1.Power", 0);
  public static final StringField             MOTORCYCLE_FUEL             = new StringField("Motorcycle.1.Fuel", "");
  public static final StringField             MOTORCYCLE_TRANSMISSION     = new StringField("Motorcycle.1.Transmission", "");

  public static final StringField             CAR_MAKE                    = new StringField("Car.1.Make", "");
  public static final StringField             CAR_MODEL                   = new StringField("Car.1.Model", "");
  public static final StringField             CAR_BUILDYEAR               = new StringField("Car.1.BuildYear", "");
  public static final IntegerField            CAR_POWER                   = new IntegerField("Car.1.Power", 0);
  public static final StringField             CAR_FUEL                    = new StringField("Car.1.Fuel", "");
  public static final StringField             CAR_TRANSMISSION            = new StringField("Car.1.Transmission", "");
  public static final StringField             CAR_POWERTRAIN              = new StringField("Car.1.Powertrain", "");
  public static final StringField             CAR_FRONTWHEELS             = new StringField("Car.1.Frontwheels", "");
  public static final StringField             CAR_REARWHEELS              = new StringField("Car.1.Rearwheels", "");
  public static final StringField             CAR_WHEELSBRAND             = new StringField("Car.1.Wheelsbrand", "");

  public static final StringField             TRUCK_MAKE                  = new StringField("Truck.1.Make", "");
  public static final StringField             TRUCK_MODEL                 = new StringField("Truck.1.Model", "");
  public static final StringField             TRUCK_BUILDYEAR             = new StringField("Truck.1.BuildYear", "");
  public static final IntegerField            TRUCK_POWER                 = new IntegerField("Truck.1.Power", 0);
  public static final StringField             TRUCK_FUEL                  = new StringField("Truck.1.Fuel", "");
  public static final StringField             TRUCK_TRANSMISSION          = new StringField("Truck.1.Transmission", "");
  public static final StringField             TRUCK_POWERTRAIN            = new StringField("Truck.1.Powertrain", "");

  public static final BooleanField            SHOP_PURCHASED_TEST         = new BooleanField("Shop.Purchased.Test", false);
  public static final BooleanField            SHOP_PURCHASED_PRO          = new BooleanField("Shop.Purchased.PRO", false);
  public static final DateField               SHOP_PURCHASED_DATE         = new DateField("Shop.Purchased.Date", null);

  public static final BooleanField            VOICECOMMAND_ENABLED        = new BooleanField("VoiceCommand.Enabled", false);
  /**
   * Holds the trained phrases that Voice parses: records separated by "||", each an action code
   * and a phrase joined by "=". Voice treats an empty value as untrained.
   */
  public static final StringField             VOICECOMMAND_RECORDS        = new StringField("VoiceCommand.Records", "");

  public static final BooleanField            SPEECH_ENABLED              = new BooleanField("Speech.Enabled", false);
  public static final BooleanField            SPEECH_SMS                  = new BooleanField("Speech.SMS", false);
  /**
   * Pitch and rate both default to 1.0 and are what getSpeakerPitch and getSpeakerRate return in
   * the two activity bases.
   */
  public static final DoubleField             SPEECH_PITCH                = new DoubleField("Speech.Pitch", 1.0);
  public static final DoubleField             SPEECH_RATE                 = new DoubleField("Speech.Rate", 1.0);

  public static final StringField             FILES_SEARCH                = new StringField("Files.Search", "");

  public static final BooleanField            BLUETOOTH_AUTOSTART         = new BooleanField("Bluetooth.Autostart", false);

  /**
   * Builds the store only while the field is null, using AndroidX.getRecentActivity as context. If
   * construction throws, the error is shown and logged and null is returned. The next call tries
   * again, and every delegating method below then calls its method on that null result.
   */
  public static AppSettings getSettings() {
    try {
      if (oSettings == null) {
        oSettings = new AppSettings(AndroidX.getRecentActivity(), "Settings2");
      }
    } catch (final Exception e) {
      LOGGER.showError();
      LOGGER.error(e);
    }
    return oSettings;
  }

  public static boolean getBool(final BooleanField pField) {
    // Passes getBoolean's Boolean through BooleanX.isTrue to give a primitive for use in
    // conditions.
    return BooleanX.isTrue(getBoolean(pField));
  }

  public static Boolean getBoolean(final BooleanField pField) {
    return getSettings().getBoolean(pField);
  }

  public static Date getDate(final DateField pField) {
    return getSettings().getDate(pField);
  }

  public static Double getDouble(final DoubleField pField) {
    return getSettings().getDouble(pField);
  }

  public static Float getFloat(final FloatField pField) {
    return getSettings().getFloat(pField);
  }

  public static Integer getInt(final IntegerField pField) {
    // Passes getInteger's result through IntegerX.ifNull, the same wrapping that getDriveCounter
    // and getUserId apply.
    return IntegerX.ifNull(getInteger(pField));
  }

  public static Integer getInteger(final IntegerField pField) {
    return getSettings().getInteger(pField);
  }

  public static String getString(final StringField pField) {
    return getSettings().getString(pField);
  }

  public static void setBool(final BooleanField pField,
                             final boolean pbValue) {
    getSettings().setBoolean(pField, pbValue);
  }

  public static void setDate(final DateField pField,
                             final Date pdtValue) {
    getSettings().setDate(pField, pdtValue);
  }

  public static void setDouble(final DoubleField pField,
                               final Double pdValue) {
    getSettings().setDouble(pField, pdValue);
  }

  public static void setFloat(final FloatField pField,
                              final Float pfValue) {
    getSettings().setFloat(pField, pfValue);
  }

  public static void setInteger(final IntegerField pField,
                                final Integer piValue) {
    getSettings().setInteger(pField, piValue);
  }

  public static void setString(final StringField pField,
                               final String psValue) {
    getSettings().setString(pField, psValue);
  }

  private Set() {
    // HIDE
  }

  public static int getDriveCounter() {
    return IntegerX.ifNull(getSettings().getInteger(DRIVE_COUNTER));
  }

  public static int getUserId() {
    return IntegerX.ifNull(getSettings().getInteger(USER_ID));
  }

  /**
   * Any stored value without an "@" comes back as an empty string. For example, "name" gives "",
   * while "a@b" is returned unchanged. The check happens after StringX.ifNull.
   */
  public static String getUserEmail() {
    String sEmail;

    sEmail = StringX.ifNull(getSettings().getString(USER_EMAIL));
    if (!sEmail.contains("@")) {
      sEmail = "";
    }
    return sEmail;
  }

  public static String getUserName() {
    return StringX.ifNull(getSettings().getString(USER_NAME));
  }

  /**
   * Returns the stored Boolean as a primitive directly, without the BooleanX.isTrue step that
   * getBool applies.
   */
  public static boolean isPro() {
    return getSettings().getBoolean(USER_PRO);
  }

  /**
   * Failures are shown and logged but not rethrown, so the caller carries on whether or not the
   * save succeeded.
   */
  public static void save() {
    try {
      getSettings().save();
    } catch (final Exception e) {
      LOGGER.showError();
      LOGGER.error(e);
    }
  }

  public static void setUserId(final int piUserId) {
    getSettings().setInteger(USER_ID, piUserId);
  }

  public static void setPro(final boolean pbPro) {
    getSettings().setBoolean(USER_PRO, pbPro);
  }

}
