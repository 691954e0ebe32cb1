package at.velsanor.tools.java;

/**
 * Static null-tolerant Float helpers; not instantiable.
 */
public final class FloatX {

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
  private FloatX () {
  }
    
  //------------------------------------------------------------------------------------
  // M e t h o d s : P U B L I C
  //------------------------------------------------------------------------------------
  public final static void assertNotNull (Float f, String sName) {
    // The message includes sName so the failing argument can be identified.
    if (f == null) throw new IllegalArgumentException ("Argument " + sName + " must not be null");
  }
  
  public final static float ifNull (Float number) {
    return ifNull (number, 0f);
  }
  
  public final static float ifNull (Float number, float replacement) {
    // A null Float maps to the replacement, which is 0 in the one-argument form.
    return (number != null ? number.floatValue() : replacement);
  }
  
  public final static Float parse (String value) {
    Float                           fResult;
    
    fResult = null;     
    // Null, empty and unparsable text all return null instead of throwing, so callers cannot tell
    // these cases apart.
    if (value != null && value.length() > 0) {
      try {
        fResult = Float.parseFloat(value);
      } catch (NumberFormatException e) {
        //DO NOTHING
      }
    }
       
    return fResult;
  }


  //------------------------------------------------------------------------------------
  // M e t h o d s : P R I V A T E
  //------------------------------------------------------------------------------------
}
