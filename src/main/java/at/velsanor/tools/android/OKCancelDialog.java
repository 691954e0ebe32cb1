/*
 * Shows a yes/no alert as soon as an instance is constructed and routes each button to a subclass
 * callback. A null title or message is simply left out. Exceptions thrown by either callback are
 * logged and reported through the logger's error display rather than passed to the dialog
 * framework.
 */
package at.velsanor.tools.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;

/**
 * Ja/Nein-Dialog
 */
public abstract class OKCancelDialog {
  private static final Logger LOGGER = Logex.getLogger(OKCancelDialog.class);

  /**
   * Konstruktor
   */
  public OKCancelDialog(Activity activity, String title, String message) {
    AlertDialog.Builder oBuilder = new AlertDialog.Builder(activity);
    if (title != null) {
      oBuilder.setTitle(title);
    }
    if (message != null) {
      oBuilder.setMessage(message);
    }
    // The callbacks run on a later click, after all constructors have finished, so subclass fields
    // are already set when they run.
    oBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
      public final void onClick(DialogInterface dialog, int which) {
        try {
          onYes();
        } catch (Exception e) {
          LOGGER.error(e);
          LOGGER.showError();
        }
      }
    });
    oBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
      public final void onClick(DialogInterface dialog, int which) {
        try {
          onNo();
        } catch (Exception e) {
          LOGGER.error(e);
          LOGGER.showError();
        }
      }
    });
    oBuilder.create();
    oBuilder.show();
  }

  public abstract void onYes();

  public abstract void onNo();
}
