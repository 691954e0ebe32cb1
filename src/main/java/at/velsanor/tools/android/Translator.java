package at.velsanor.tools.android;

import android.app.Activity;

import at.velsanor.tools.java.StringX;

/**
 * Übersetzer (Ressource res/values/strings.xml)
 */
public final class Translator {
  private Activity oActivity;

  public Translator(Activity activity) {
    // Kopiert die Referenz der Activity
    oActivity = activity;
  }

  /**
   * Konvertiert einen Identifiernamen in eine ID
   */
  public int id(String name) {
    // Returns 0 when no string resource has this name.
    return oActivity.getResources().getIdentifier(name, "string", oActivity.getPackageName());
  }

  /**
   * Konvertiert einen Identifiernamen in den String
   */
  public String sid(String name) {
    return s(id(name));
  }

  /**
   * Konvertiert eine ID in den String
   */
  public String s(int Rstring) {
    // The cast passes null as the whole varargs array, not as one null argument.
    return sp(Rstring, (String[]) null);
  }

  /**
   * Konvertiert eine ID in den String und fügt Parameter ein
   */
  public String sp(int Rstring, String... arguments) {
    // "[[n]]" is replaced by the n-th argument, counting from 1: "a [[1]]" with "x" gives "a x".
    // Each remaining "[[name]]" is then replaced by the string resource of that name, repeatedly,
    // so nested references resolve too.
    String sResult;

    sResult = oActivity.getString(Rstring);
    // Eigene Parameter durch arguments ersetzen
    int iCounter = 0;
    if (sResult != null && arguments != null) {
      for (String sArgument : arguments) {
        iCounter = iCounter + 1;
        sResult = StringX.replace(sResult, "[[" + iCounter + "]]", sArgument);
      }
    }
    if (sResult != null) {
      for (;;) {
        int iBegin = sResult.indexOf("[[");
        if (iBegin < 0) {
          break;
        } else {
          // Stops at the first unknown name, or when the first "]]" is not after the first "[[";
          // later placeholders then stay as they are.
          int iEnd = sResult.indexOf("]]");
          if (iEnd > iBegin) {
            // Identifier in String zum Ersetzen extrahieren
            String sIdentifier = sResult.substring(iBegin + 2, iEnd);
            int iId = id(sIdentifier);
            if (iId == 0) {
              break;
            } else {
              // String zum Einfuegen besorgen
              String sPart = s(iId);
              // Diesen String (sPart) in den String sResult einfuegen
              sResult = sResult.substring(0, iBegin) + sPart + sResult.substring(iEnd + 2);
            }
          } else {
            // Kein passendes Ende gefunden
            break;
          }
        }
      }
    }
    return sResult;
  }
}
