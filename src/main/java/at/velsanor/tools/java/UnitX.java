package at.velsanor.tools.java;

/**
 * Dieses Utility realisiert utility methods für Einheiten.
 */
public final class UnitX {

  /**
   * Denied Constructor (Utility Class).
   */
  private UnitX() {

  }

  /**
   * Konvertiere den übergebenen Wert mithilfe des übergebenen Faktors.
   * 
   * @param value Zu konvertierender Wert
   * @param conversion Konvertierung
   * @return Konvertierter Wert
   */
  public static final double convert(final Float value, final Conversion conversion) {

    // Unboxing a null value throws NullPointerException; the Integer and Double overloads behave
    // the same.
    return convert(value.doubleValue(), conversion);
  }

  /**
   * Konvertiere den übergebenen Wert mithilfe des übergebenen Faktors.
   * 
   * @param value Zu konvertierender Wert
   * @param conversion Konvertierung
   * @return Konvertierter Wert
   */
  public static final double convert(final Integer value, final Conversion conversion) {

    return convert(value.doubleValue(), conversion);
  }

  /**
   * Konvertiere den übergebenen Wert mithilfe des übergebenen Faktors.
   * 
   * @param value Zu konvertierender Wert
   * @param conversion Konvertierung
   * @return Konvertierter Wert
   */
  public static final double convert(final Double value, final Conversion conversion) {

    // dFactor1 divides and dFactor2 multiplies. METER_TO_MILE gives 3218.688 / 1609.344 * 1.0 =
    // 2.0, and METERPERSECOND_TO_KMH gives 10 / 1.0 * 3.6 = 36.0.
    return ((value) / conversion.getFactor1()) * conversion.getFactor2();
  }

  /**
   * Format unit.
   * 
   * @param unit Unit
   * @param code Code
   * @return Unitstring
   */
  private static final String format(final Object unit, final String code) {

    // Plain concatenation with one space: 5 and "km" give "5 km", and a null unit prints as
    // "null".
    return unit + " " + code;
  }

  /**
   * Formatiere die Bezeichnung der Himmelsrichtung.
   * 
   * @param dDirection Winkelangabe
   * @param sDirEast - Himmelsrichtungskürzel bzw. einfacher text für Himmelsrichtung Ost
   * @param sDirSouth - Himmelsrichtungskürzel bzw. einfacher text für Himmelsrichtung Süd
   * @param sDirWest - Himmelsrichtungskürzel bzw. einfacher text für Himmelsrichtung West
   * @param sDirNorth - Himmelsrichtungskürzel bzw. einfacher text für Himmelsrichtung Nord
   * @return String
   */
  public static final String formatCardinalDirection(final double dDirection, final String sDirEast, final String sDirSouth,
      final String sDirWest, final String sDirNorth) {

    String sResult = "";

    // Values that MathX.isAngle rejects return the empty string, not null.
    if (MathX.isAngle(dDirection)) {

      // Four 90-degree sectors are centred on the compass points. North wraps past 0, so it alone
      // needs two bounds. Each boundary belongs to the next sector clockwise: 44.9 is north, 45 is
      // east and 315 is north.
      if ((dDirection < 45) || (dDirection >= 315)) {
        sResult = sDirNorth;
      }
      else if (dDirection < 135) {
        sResult = sDirEast;
      }
      else if (dDirection < 225) {
        sResult = sDirSouth;
      }
      else if (dDirection < 315) {
        sResult = sDirWest;
      }
    }
    return sResult;
  }

  /**
   * Erzeugt einen länderspezifischen String mit der übergebenen Angabe.
   * 
   * @param iDistance - Distanzangabe in Metern
   * @return String
   */
  public static final String formatDistanceMetric(final double iDistance) {

    // The km code is passed for both singular and plural, so the default unit text never changes
    // with the count.
    return formatDistanceMetric(iDistance, Unit.M.getCode(), Unit.KM.getCode(), Unit.KM.getCode
        ());
  }

  /**
   * Erzeugt einen länderspezifischen String mit der übergebenen Angabe.
   * 
   * @param iDistance - Distanzangabe in Metern
   * @param sUnitM - Metereinheit-String
   * @param sUnitKM - Kilometereinheit-String
   * @param sUnitKMs - Kilometerpluraleinheit-String
   * @return String
   */
  public static final String formatDistanceMetric(final double iDistance, final String sUnitM, final String sUnitKM, final String sUnitKMs) {

    String sResult;

    // The cast truncates, and only the truncated value picks the branch; the rounding below works
    // on the original double. For example, 999.9 m stays in the metre branches.
    int iDist = (int) iDistance;

    if (iDist >= 1000) {

      // Eine Messeinheit von Kilometer aufwärts wird gerundet angegeben
      int iKilometer = (iDist / 1000);

      // Integer division drops the remainder: 1999 m gives 1 and the singular code, while 2500 m
      // gives 2.
      if (iKilometer == 1) {
        sResult = format(iKilometer, sUnitKM);
      }
      else {
        sResult = format(iKilometer, sUnitKMs);
      }
    }
    else if (iDist >= 100) {

      // Eine Messeinheit von Meter aufwärts wird gerundet auf 100's angegeben
      sResult = format((DoubleX.roundDigits(iDistance, -2)).intValue(), sUnitM);
    }
    else {

      // Eine Messeinheit von 1 Meter bis inkl. 99 Meter wird gerundet auf 10's anzugeben
      sResult = format((DoubleX.roundDigits(iDistance, -1)).intValue(), sUnitM);
    }

    return sResult;
  }

  /**
   * Erzeugt einen länderspezifischen, imperialen String mithilfe des metrischen Eingangswertes.
   * 
   * @param iMetric - Metrische Maßeinheit als Input-Wert
   * @return Länderspezifischer, imperialer Value-Unit Formatierter String
   */
  public static final String formatDistanceImperialFromMetric(final double iMetric) {

    // The mile code serves as both singular and plural here.
    return formatDistanceImperialFromMetric(iMetric, Unit.YD.getCode(), Unit.MI.getCode (),
        Unit.MI.getCode());
  }

  /**
   * Erzeugt einen länderspezifischen, imperialen String mithilfe des metrischen Eingangswertes.
   * 
   * @param iMetric - Metrische Maßeinheit als Input-Wert
   * @param sUnitYD - Yard-Einheit-String
   * @param sUnitMI - Mile-Einheit-String
   * @param sUnitMIs - Mile-Plural-Einheit-String
   * @return Länderspezifischer, imperialer Value-Unit Formatierter String
   */
  public static final String formatDistanceImperialFromMetric(final double iMetric, final String sUnitYD, final String sUnitMI, final String
      sUnitMIs) {

    String sResult;

    // Both conversions are made up front. The yard value is used only when the mile value is below
    // 1.0.
    double dMiles = convert(iMetric, Conversion.METER_TO_MILE);
    double dYards = convert(iMetric, Conversion.METER_TO_YARD);

    if (dMiles >= 2.0) {
      sResult = format((DoubleX.roundDigits(dMiles, 0)).intValue(), sUnitMIs);
    }
    else if (dMiles >= 1.0) {
      // Truncated like the kilometres: 1.0 up to 2.0 miles give 1 and the singular unit.
      sResult = format((int) dMiles, sUnitMI);
    }
    else {
      if (dYards >= 100.0) {
        sResult = format((DoubleX.roundDigits(dYards, -2)).intValue(), sUnitYD);
      }
      else {
        sResult = format((DoubleX.roundDigits(dYards, -1)).intValue(), sUnitYD);
      }
    }

    return sResult;
  }

  /**
   * Format value.
   * 
   * @param iValue Value
   * @return Valuestring
   */
  public static final String formatKilometer(final Integer iValue) {

    return format(IntegerX.ifNull(iValue), Unit.KM.getCode());
  }

  /**
   * Format value.
   * 
   * @param iMeter Value
   * @return Valuestring
   */
  public static final String formatMeter(final Double iMeter) {

    return formatMeter(IntegerX.parse(iMeter));
  }

  /**
   * Format value.
   * 
   * @param iValue Value
   * @return Valuestring
   */
  public static final String formatMeter(final Integer iValue) {

    return format(IntegerX.ifNull(iValue), Unit.M.getCode());
  }

  /**
   * Stellt Distanzangaben auf lesbare Art dar.
   * 
   * @param dDist Distanzwert (in Meter)
   * @return String
   */
  public static final String formatMeterReadable(final Double dDist) {

    // A null distance yields the empty string, not "0 m".
    String sResult = "";

    if (dDist != null) {
      // Same thresholds as formatDistanceMetric, but with fixed unit codes. intValue truncates, so
      // 1999.9 m goes to formatKilometer(1).
      int iDist = dDist.intValue();

      if (iDist >= 1000) {
        sResult = formatKilometer(iDist / 1000);
      }
      else if (iDist >= 100) {
        int iM = (DoubleX.roundDigits(dDist, -2)).intValue();
        sResult = formatMeter(iM);
      }
      else {
        int iM = (DoubleX.roundDigits(dDist, -1)).intValue();
        sResult = formatMeter(iM);
      }
    }

    return sResult;
  }

  /**
   * Format value.
   * 
   * @param dValue Value
   * @return Valuestring
   */
  public static final String formatPower(final Double dValue) {

    return format(IntegerX.parseEx(dValue), Unit.HP.getCode());
  }

  /**
   * Format value.
   * 
   * @param dValue Value
   * @return Valuestring
   */
  public static final String formatSecond(final Double dValue) {

    return format(DoubleX.ifNull(dValue), Unit.S.getCode());
  }

  /**
   * Format value.
   * 
   * @param iValue Value
   * @return Valuestring
   */
  public static final String formatSpeedImperial(final Integer iValue) {

    return format(IntegerX.ifNull(iValue), Unit.MPH.getCode());
  }

  /**
   * Format value.
   * 
   * @param iValue Value
   * @return Valuestring
   */
  public static final String formatSpeedMetric(final Integer iValue) {

    return format(IntegerX.ifNull(iValue), Unit.KMH.getCode());
  }

  /**
   * Einheitenkürzel.
   */
  private enum Unit {

    /**
     * Horsepower.
     */
    HP("HP"),

    /**
     * Kilometer.
     */
    KM("km"),

    /**
     * Kilometer je Stunde.
     */
    KMH("km/h"),

    /**
     * Kilowatt.
     */
    KW("kW"),

    /**
     * Meter.
     */
    M("m"),

    /**
     * Meile.
     */
    MI("mi"),

    /**
     * Meilen je Stunde.
     */
    MPH("mph"),

    /**
     * Sekunde.
     */
    S("s"),

    /**
     * Yard.
     */
    YD("yd");

    /**
     * Kürzel.
     */
    private String sCode;

    /**
     * {@code Unit} Constructor.
     * 
     * @param sCode Kürzel
     */
    private Unit(final String sCode) {

      this.sCode = sCode;
    }

    /**
     * @return Kürzel
     */
    public String getCode() {

      return sCode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {

      return getCode();
    }
  }

  /**
   * Konvertierungsfaktoren.
   */
  public enum Conversion {

    /**
     * Zentimeter nach Inch.
     */
    CENTIMETER_TO_INCH(2.54, 1.0),

    /**
     * Kilometer nach Mile.
     */
    KILOMETER_TO_MILE(1.609344, 1.0),

    /**
     * Kilometer je Stunde nach Mile je Stunde.
     */
    KMH_TO_MIH(1.609344, 1.0),

    /**
     * Meter nach Fuß.
     */
    METER_TO_FOOT(1.0, 3.280839895),

    /**
     * Meter nach Mile.
     */
    METER_TO_MILE(1609.344, 1.0),

    /**
     * Meter nach Yard.
     */
    METER_TO_YARD(0.9144, 1.0),

    /**
     * Meter je Sekunde nach Kilometer je Stunde.
     */
    METERPERSECOND_TO_KMH(1.0, 3.6),

    /**
     * Meter je Sekunde nach Mile je Stunde.
     */
    METERPERSECOND_TO_MIH(0.44704, 1.0),

    /**
     * Yard nach Fuß.
     */
    YARD_TO_FOOT(1.0, 3.0);

    /**
     * Faktor 1.
     */
    private double dFactor1;

    /**
     * Faktor 2.
     */
    private double dFactor2;

    /**
     * {@code Conversion} Constructor.
     * 
     * @param dFactor1 Faktor 1
     * @param dFactor2 Faktor 2
     */
    private Conversion(final double dFactor1, final double dFactor2) {

      // convert computes value / dFactor1 * dFactor2, so a 1.0 on either side leaves a plain
      // division or multiplication: CENTIMETER_TO_INCH turns 5.08 into 2.0, and YARD_TO_FOOT turns
      // 2 into 6.0.
      this.dFactor1 = dFactor1;
      this.dFactor2 = dFactor2;
    }

    /**
     * @return Faktor 1
     */
    public double getFactor1() {

      return dFactor1;
    }

    /**
     * @return Faktor 2
     */
    public double getFactor2() {

      return dFactor2;
    }
  }
}
