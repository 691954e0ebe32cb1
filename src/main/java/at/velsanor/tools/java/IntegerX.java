/*
 * Null-tolerant helpers for Integer values: range checks, comparison, min and max, parsing from
 * other types and sign changes. Most methods accept null and return null or a fallback instead of
 * throwing; the parseEx variants chain parse and ifNull so that null becomes 0. isBetween is the
 * shared range rule, reused by assertBetween and convert.
 */
package at.velsanor.tools.java;

public final class IntegerX {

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
  private IntegerX () {
  }
    
  //------------------------------------------------------------------------------------
  // M e t h o d s : P U B L I C
  //------------------------------------------------------------------------------------
  public static final void assertBetween (Integer i, Integer iMin, Integer iMax, String sName) {
    // isBetween itself throws when both bounds are null or min exceeds max, so those cases never
    // reach the messages below; a null i fails the range and is printed as "null".
    if (isBetween(i, iMin, iMax) == false) {
      if (iMax == null) throw new IllegalArgumentException ("Argument " + sName + " must be >= " + iMin + ": " + i);
      else if (iMin == null)throw new IllegalArgumentException ("Argument " + sName + " must be <= " + iMax + ": " + i);
      else throw new IllegalArgumentException ("Argument " + sName + " must be between " + iMin + " and " + iMax + ": " + i);
    }
  }

  public static final void assertNotNull (Integer i, String sName) {
    if (i == null) throw new IllegalArgumentException ("Argument " + sName + " must not be null");
  }
  
  /**
   * Null counts as 0, so compare(null, 0) is 0 and compare(null, 5) is negative; the sign comes
   * from Integer.compareTo.
   */
  public static final int compare (Integer i1, Integer i2) {
    int                             iResult;
    Integer                         iVal1, iVal2;
    
    iVal1 = 0;
    iVal2 = 0;
    
    if (i1 != null) iVal1 = i1;
    if (i2 != null) iVal2 = i2;
    
    iResult = iVal1.compareTo(iVal2);
    
    return iResult;
  }
  
  /**
   * Character.digit returns -1 for anything that is not a decimal digit, which the range check
   * turns into an exception; a null argument fails when it is unboxed.
   */
  public final static int convert (final Character character) {
    Integer                         iResult;

    iResult = Character.digit(character, 10);
    if (isBetween(iResult, 0, 9) == false) throw new IllegalArgumentException("Cannot convert charater to integer: " + character);

    return iResult;
  }

  public final static int ifNull (Integer number) {
    return ifNull(number, 0);
  }

  public final static int ifNull (Integer number, int iReplacement) {
    return (number != null ? number.intValue() : iReplacement);
  }

  /**
   * Bounds are inclusive and a null bound leaves that side open: isBetween(5, null, 10) is true,
   * isBetween(11, null, 10) is false, and a null value gives false.
   */
  public final static boolean isBetween (final Integer value, final Integer min, final Integer max) {
    boolean                         bResult;

    bResult = false;
    if (min == null && max == null) throw new IllegalArgumentException("Arguments min and max must not be null at the same time");
    if (min != null && max != null && min > max) throw new IllegalArgumentException("Argument min must be <= max");
    if (value != null && (min == null || value >= min) && (max == null || value <= max)) bResult = true;

    return bResult;
  }

  /**
   * Nulls are skipped, and an empty or all-null argument list yields null, so max(null, 3, 7) is
   * 7.
   */
  public final static Integer max (Integer... integers) {
    Integer                         iResult;
     
    iResult = null;
    if (integers == null) return iResult;
         
    for (Integer i : integers) {
      if (i == null) continue;
      else if (iResult == null || i > iResult) iResult = i;
    }
 
    return iResult;
  }

  public final static Integer min (Integer... integers) {
    Integer                         iResult;

    iResult = null;
    if (integers == null) return iResult;

    for (Integer i : integers) {
      if (i != null && (iResult == null || i < iResult)) iResult = i;
    }

    return iResult;
  }

  /**
   * parseInt gets the string untrimmed, so " 5" is false here while parse(String) trims it to 5;
   * values beyond the int range, such as 2147483648, are also false.
   */
  public final static boolean isInteger (String string) {
    boolean                         bResult;
    
    bResult = false;
    if (string != null) {
      try {       
        Integer.parseInt(string);
        bResult = true;
      } catch (Exception e) {}
    }
    
    return bResult;
  }
  
  /**
   * Only positive numbers are flipped: 4 gives -4, while 0 and -4 come back unchanged.
   */
  public final static Integer negative(Integer number) {
    Integer                         iResult;

    iResult = null;
    if (number != null) {
      iResult = (number > 0 ? number * -1 : number);
    }

    return iResult;
  }

  public final static Integer parse (Boolean value) {
    Integer                         iResult;

    iResult = null;
    if (value != null) {
      iResult = (value == true ? 1 : 0);
    }

    return iResult;
  }

  /**
   * intValue truncates toward zero, so 2.9 gives 2 and -2.9 gives -2; NaN gives 0.
   */
  public final static Integer parse (Double number) {
    Integer                         iResult;

    iResult = null;
    if (number != null) {
      iResult = number.intValue();
    }

    return iResult;
  }

  /**
   * Long.intValue keeps the low 32 bits, so 4294967297 gives 1.
   */
  public final static Integer parse (Long number) {
    Integer                         iResult;

    iResult = null;
    if (number != null) {
      iResult = number.intValue();
    }

    return iResult;
  }

  /**
   * A null input returns 0, so callers cannot tell it apart from a real zero.
   */
  public final static int parseEx (Long l) {
    return ifNull(parse(l));
  }

  public final static int parseEx (Double d) {
    return ifNull(parse(d));
  }

  /**
   * Surrounding blanks are trimmed before parsing, so " 42 " gives 42; an empty or unparsable
   * string gives null.
   */
  public final static Integer parse (String search) {
    Integer                         iResult;

    iResult = null;          
    if (search != null && search.length() > 0) {
      try {
        iResult = Integer.parseInt (search.trim());
      } catch (Exception e) {}
    }

    return iResult;
  }

  public final static int parseEx (String string) {
    return ifNull(parse(string));
  }

  public final static Integer positive (Integer number) {
    Integer                         iResult;
    
    iResult = null;    
    if (number != null) {
      iResult = (number >= 0 ? number : number * -1);
    }
    
    return iResult;
  }

  /**
   * Maps null and zero to 0, otherwise -1 or 1 by sign.
   */
  public final static int signum (Integer number) {
    int                             iResult;

    iResult = 0;
    if (number == null) iResult = 0;
    else if (number > 0) iResult = 1;
    else if (number < 0) iResult = -1;

    return iResult;
  }
 
  //------------------------------------------------------------------------------------
  // M e t h o d s : P R I V A T E
  //------------------------------------------------------------------------------------
}
