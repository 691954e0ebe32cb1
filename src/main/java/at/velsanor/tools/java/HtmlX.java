package at.velsanor.tools.java;

public final class HtmlX {

  //------------------------------------------------------------------------------------
  // C o n s t s 
  //------------------------------------------------------------------------------------

  //------------------------------------------------------------------------------------
  // V a r i a b l e s
  //------------------------------------------------------------------------------------
    
  //------------------------------------------------------------------------------------
  // C o n s t r u c t o r 
  //------------------------------------------------------------------------------------
  private HtmlX () {
  }
    
  //------------------------------------------------------------------------------------
  // M e t h o d s : P U B L I C
  //------------------------------------------------------------------------------------
  public final static String getInputChecked (Boolean value) {
    String                          sResult;
    
    sResult = "";
    // Only TRUE yields the attribute, padded with spaces so it can be spliced into a tag; null and
    // false give "".
    if (value != null && value.booleanValue() == true) sResult = " checked " ;
    
    return sResult;
  }

  public final static String removeEntities (String string) {
    // Removes each "&...;" run up to the nearest semicolon: "a&amp;b" becomes "ab", but "a & b; c"
    // also loses "& b;". An "&" with no later ";" stays. Null gives "".
    return (string != null ? string.replaceAll("\\&.*?\\;", "") : "");
  }
  
  //------------------------------------------------------------------------------------
  // M e t h o d s : P R I V A T E
  //------------------------------------------------------------------------------------

}
