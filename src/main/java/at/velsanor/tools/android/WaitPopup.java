/*
 * Keeps at most one indeterminate progress dialog on the currently visible activity; show replaces
 * any earlier one, and hide removes it.
 */
package at.velsanor.tools.android;

import android.app.ProgressDialog;

import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;
import at.velsanor.tools.java.StringX;

/**
 * "Bitte warten"-Anzeige
 */
public class WaitPopup {
  private static final Logger LOGGER = Logex.getLogger(WaitPopup.class);
  private ProgressDialog oWait;

  /**
   * Zeigt den Wait-Hinweis an
   *
   * @param text Text am Popup-Fenster
   */
  public void show(String text) {
    try {
      // Hiding first keeps an earlier dialog from staying on screen once the field is overwritten.
      if (oWait != null) {
        hide();
      }
      // With no visible activity nothing is shown, and the field keeps the previous dialog.
      if (AndroidX.getVisibleActivity() != null) {
        oWait = new ProgressDialog(AndroidX.getVisibleActivity());
        oWait.setMessage(StringX.ifNull(text, "Please wait"));
        oWait.setIndeterminate(true);
        // Not cancelable, so only hide removes it.
        oWait.setCancelable(false);
        oWait.show();
      }
    } catch (Exception e) {
      LOGGER.error(e);
    }
  }

  /**
   * Versteckt den Wait-Hinweis
   */
  public void hide() {
    try {
      if (oWait != null) {
        oWait.hide();
        oWait.dismiss();
      }
    } catch (Exception e) {
      LOGGER.error(e);
    }
  }
}
