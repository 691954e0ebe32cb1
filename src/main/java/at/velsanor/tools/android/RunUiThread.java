/*
 * Runs execute on the activity's UI thread. When constructed on that thread, execute runs at once
 * inside this constructor, before subclass field initializers and constructor body; exceptions are
 * only logged.
 */
package at.velsanor.tools.android;

import android.app.Activity;

import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;

/**
 * Programm auf UiThread ausführen
 */
public abstract class RunUiThread {
  private static final Logger LOGGER = Logex.getLogger(RunUiThread.class);

  public RunUiThread(Activity activity) {
    try {
      activity.runOnUiThread(new Runnable() {
        public void run() {
          try {
            execute();
          } catch (Exception e) {
            LOGGER.error(e);
          }
        }
      });
    } catch (Exception e) {
      LOGGER.error(e);
    }
  }

  public abstract void execute();
}
