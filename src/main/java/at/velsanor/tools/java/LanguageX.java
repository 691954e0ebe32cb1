package at.velsanor.tools.java;

import java.text.Collator;
import java.text.Normalizer;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class LanguageX {

  //------------------------------------------------------------------------------------
  // C o n s t s 
  //------------------------------------------------------------------------------------
  
  //------------------------------------------------------------------------------------
  // E n u m s 
  //------------------------------------------------------------------------------------
  public static enum SortingPrecision {
    /**
     * Each level maps to a Collator strength, and higher levels tell more strings apart.
     */
    ASCII (Collator.PRIMARY),           //Only base characters are compared
    ACCENTS (Collator.SECONDARY),       //Only Accents and base characters are compared
    CASE_SENSITIVE (Collator.TERTIARY), //Same as Accents but case-sensitive
    UNICODE (Collator.IDENTICAL);       //Everything is compared

    int                              iSortingPrecision;
    
    private SortingPrecision (final int sortingPrecision) {
      iSortingPrecision = sortingPrecision;
    }
    
    public int getSortingPrecision() {
      return this.iSortingPrecision;
    }
  }
    
  //------------------------------------------------------------------------------------
  // V a r i a b l e s
  //------------------------------------------------------------------------------------
      
  //------------------------------------------------------------------------------------
  // C o n s t r u c t o r 
  //------------------------------------------------------------------------------------
  private LanguageX () {
  }
  
  //------------------------------------------------------------------------------------
  // M e t h o d s : P U B L I C
  //------------------------------------------------------------------------------------
  public static final int compare (final String s1, final String s2, final SortingPrecision sortingPrecision) {
    int                             iResult;
    Collator                        oCollator;

    oCollator = getCollator (null, sortingPrecision);
    // Uses the default locale; signum turns the collator result into -1, 0 or 1. A null
    // sortingPrecision throws NullPointerException here.
    oCollator.setStrength(sortingPrecision.getSortingPrecision());
    iResult = IntegerX.signum(oCollator.compare(s1, s2));
    
    return iResult;
  }

  /**
   * A null locale means the default locale; a null precision keeps the collator's default
   * strength.
   */
  private final static Collator getCollator (final Locale oLocale, final SortingPrecision sortingPrecision) {
    Collator                        oResult;
    
    if (oLocale != null) {
      oResult = Collator.getInstance(oLocale);
    } else {
      oResult = Collator.getInstance();
    }
    if (sortingPrecision != null) oResult.setStrength(sortingPrecision.getSortingPrecision());
    
    return oResult;
  }
    
  public static final String removeDiacritics  (final String string) {
    String                          sResult;

    sResult = null;
    if (string != null) {
      sResult = string;
      // NFD splits accented letters into a base letter plus combining marks, which the regex
      // drops: "Müller" becomes "Muller". "ß" has no such decomposition, so it is mapped to "ss"
      // separately.
      sResult = Normalizer.normalize(sResult, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "").replace("ß", "ss");
    }  

    return sResult;
  }
  
  /**
   * Percentage similarity computed after both strings go through the same cleanup; a null argument
   * gives 0.
   */
  public final static int getMatchPercent (String sValue, String sValueDB) {
    int                             iResult, iLenL, iLenS;
    String                          L, S;
    List<String>                    csMatches;
    
    iResult = 0;
    if (sValue != null && sValueDB != null) {     
      sValue = StringX.removeDuplicateChars(sValue);
      sValueDB = StringX.removeDuplicateChars(sValueDB);
      
      //Vereinheitlichung
      sValue = StringX.normalize (sValue);
      sValueDB = StringX.normalize(sValueDB);

      //Umlaute entfernen
      sValue = LanguageX.removeDiacritics(sValue);
      sValueDB = LanguageX.removeDiacritics(sValueDB);

      //alles klein schreiben
      sValue = sValue.toLowerCase();
      sValueDB = sValueDB.toLowerCase();

      //kürzer vs. länger
      if (sValue.length() >= sValueDB.length()) {
        L = sValue;
        S = sValueDB;
      } else {
        L = sValueDB;
        S = sValue;
      }
      iLenL = L.length();
      iLenS = S.length();
      if (L.contains(S) == true) {
        // Integer division by the longer length: a 3-letter string inside a 4-letter one scores
        // 75. Two strings left empty by the cleanup score 0, like null.
        if (iLenL > 0) iResult = (iLenS * 100) / iLenL;
      } else {
        csMatches = StringX.findMatches(L, S, 2);
        
        iResult = (StringX.length(csMatches) * 100) / iLenL;
      }
    }
    
    return iResult;
  }
    
  /**
   * Defaults to CASE_SENSITIVE, the tertiary strength.
   */
  public static final void sort(final List<?> listValues) {
    sort (listValues, SortingPrecision.CASE_SENSITIVE);
  }
  
  
  /**
   * Alphabetical sorting for a String-List when ASCII is not sufficient (e.g a string only contains umlauts -> ASCII sorts them behind the alphabet).
   * <p>
   * The results are depending on the underlying locale: you cannot be sure that the list is formated as you expected if the locale session is changed!
   * <p> 
   * Precision levels (see Collator): 
   * <p>
   * Primary = ignore Accents, Case-Insensitive; Secondary = Accents, Case-Insensitive; Tertiary = Accents, Case-Sensitive; Identical = all Characters (ASCII + Unicode)
   * 
   * @param listValues
   * @param sortingPrecision
   */
  public static final void sort(final List<?> listValues, final SortingPrecision sortingPrecision) {
    Collator                        oCollator;
   
    oCollator = getCollator(null, sortingPrecision);
    // Sorts in place. Collator compares objects by casting them to String, so a list holding
    // anything else throws ClassCastException.
    Collections.sort(listValues, oCollator);
  }
  
  /**
   * Concatenates with no separator and skips nulls: words("a", null, "b") gives "ab". A null array
   * gives "".
   */
  public final static String words (String... strings) {
    String                          sResult;
    StringBuilder                   sb;
    
    sb = new StringBuilder();
    
    if (strings != null) {
      for (String sWord : strings) {
        if (sWord != null) sb.append(sWord);
      }
    }
    
    sResult = sb.toString();
    
    return sResult;
  }
  
  //------------------------------------------------------------------------------------
  // M e t h o d s : P R I V A T E
  //------------------------------------------------------------------------------------


}
