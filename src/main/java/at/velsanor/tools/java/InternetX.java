package at.velsanor.tools.java;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class InternetX {

  //------------------------------------------------------------------------------------
  // C o n s t s 
  //------------------------------------------------------------------------------------

  //------------------------------------------------------------------------------------
  // V a r i a b l e s
  //------------------------------------------------------------------------------------
    
  //------------------------------------------------------------------------------------
  // C o n s t r u c t o r 
  //------------------------------------------------------------------------------------
  private InternetX () {    
  }
  
  //------------------------------------------------------------------------------------
  // M e t h o d s : P U B L I C
  //------------------------------------------------------------------------------------
  public final static String encodeUrlParameter (final String sURLParameter) {
    String                          sValue;

    sValue = "";
    if (sURLParameter != null) {
      try {
        // Form encoding: a space becomes "+", not "%20". Null input returns "".
        sValue = URLEncoder.encode(sURLParameter, CodeX.Codepage.UTF_8.toString());
      } catch (UnsupportedEncodingException e) {
        throw new RuntimeException (e);
      }
    }

    return sValue;
  }
 
  //Advanced URL encode with path and parameters; the part before the first ':' is used as scheme and not encoded.
  public final static String encodeUrl (String sURL) {
    String                        sResult;
    List<String>                  csPair;
    URI                           oURI;
    
    sResult = null;
    if (sURL != null) {
      try {
        csPair = StringX.splitHalf(sURL, ":");
        if (csPair != null) {
          // The scheme-specific part is quoted as a URI component, and toASCIIString also escapes
          // non-ASCII characters.
          oURI = new URI(csPair.get(0), csPair.get(1), null);
          sResult = oURI.toASCIIString();
        }      
      } catch (Exception e) {
        throw new RuntimeException (e);
      }
    }
    
    return sResult;
  }
  
  //Create an URL by string and handle <space> characters in the string
  public static final URL newURL (final String sURL) {
    URL                           oResult;
    URI                           oURI;
    
    try {
      oResult = new URL (sURL);
      oURI = new URI(oResult.getProtocol(), oResult.getUserInfo(), oResult.getHost(), oResult.getPort(), 
                     oResult.getPath(), oResult.getQuery(), oResult.getRef());
      oResult = oURI.toURL();
    } catch (Exception e) {
      // Any failure, including null or a malformed string, surfaces as an unchecked
      // RuntimeException.
      throw new RuntimeException (e);
    }

    return oResult;
  }
  
  /**
   * Shape check only: both sides of the split at "@" must be non-empty and the second must contain
   * a dot. Empty input passes only when bMandatory is false.
   */
  public final static boolean validateEmail (String sEmail, boolean bMandatory) {
    boolean                       bResult;
    List<String>                  csParts;
    
    bResult = false;
    if (StringX.isEmpty(sEmail) == false) {
      if (sEmail.contains("@") == true) {
        csParts = StringX.splitHalf(sEmail, "@");
        if (csParts != null && csParts.size() == 2 && StringX.isEmpty(csParts.get(0)) == false && 
            StringX.isEmpty(csParts.get(1)) == false && csParts.get(1).contains(".") == true) {
          bResult = true;
        }
      }      
    } else if (bMandatory == false) bResult = true;
        
    return bResult;
  }
  //------------------------------------------------------------------------------------
  // M e t h o d s : P R I V A T E
  //------------------------------------------------------------------------------------
}
