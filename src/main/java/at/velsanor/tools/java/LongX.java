package at.velsanor.tools.java;

/**
 * Static null-tolerant Long helpers; not instantiable.
 */
public final class LongX {

  //------------------------------------------------------------------------------------
  // C o n s t s 
  //------------------------------------------------------------------------------------
    
  //------------------------------------------------------------------------------------
  // E n u m s 
  //------------------------------------------------------------------------------------
  
  //------------------------------------------------------------------------------------
  // V a r i a b l e s
  //------------------------------------------------------------------------------------
      
  //------------------------------------------------------------------------------------
  // C o n s t r u c t o r 
  //------------------------------------------------------------------------------------
  private LongX () {
  }
    
  //------------------------------------------------------------------------------------
  // M e t h o d s : P U B L I C
  //------------------------------------------------------------------------------------
  public final static void assertNotNull (Long l, String sName) {
    if (l == null) throw new IllegalArgumentException ("Argument " + sName + " must not be null");
  }

  public final static long ifNull (Long number) {
    return ifNull(number, 0l);
  }

  public final static long ifNull (Long number, long lReplacement) {
    return (number != null ? number.longValue() : lReplacement);
  }

  public final static Long parse (Boolean value) {
    Long                            lResult;

    lResult = null;
    if (value != null) {
      lResult = (long) (value == true ? 1 : 0);
    }

    return lResult;
  }

  /**
   * true gives 1; false and null give 0.
   */
  public final static long parseEx (Boolean number) {
    return ifNull(parse(number));
  }

  public final static Long parse (Double number) {
    Long                            lResult;

    lResult = null;
    if (number != null) {
      // Truncates toward zero. NaN gives 0, and out-of-range values clamp to Long.MAX_VALUE or
      // MIN_VALUE.
      lResult = number.longValue();
    }

    return lResult;
  }

  public final static long parseEx (Double number) {
    return ifNull(parse(number));
  }
  
  public final static Long parse (String string) {
    Long                            lResult;
    String                          sString;

    lResult = null;
    if (string != null) {
      sString = StringX.trim(string);
      try {
        // Any parse failure, including empty or non-numeric text and overflow, yields null.
        lResult = Long.parseLong(sString);
      } catch (Exception ignored) {}
    }

    return lResult;
  }

  /**
   * Null and unparsable text both give 0.
   */
  public final static long parseEx (String number) {
    return ifNull(parse(number));
  }

  public final static Long positive (Long number) {
    Long                            lResult;

    lResult = null;
    if (number == null) {
      lResult = null;
    } else {
      // Long.MIN_VALUE * -1 overflows back to Long.MIN_VALUE, so that input comes back negative.
      lResult = (number >= 0l ? number : number * -1l);
    }

    return lResult;
  }

  //------------------------------------------------------------------------------------
  // M e t h o d s : P R I V A T E
  //------------------------------------------------------------------------------------
}
