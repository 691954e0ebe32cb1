/*
 * A thread whose final run calls execute, logging any exception and reporting it through the UI
 * thread; in this package the bare name Thread means this class.
 */
package at.velsanor.tools.android;

import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;

/**
 * Mit Fehlerbehandlung
 */
public abstract class Thread extends java.lang.Thread {
  private static final Logger LOGGER = Logex.getLogger(Thread.class);

  public final void run() {
    try {
      this.execute();
    } catch (Exception e) {
      LOGGER.error(e);
      LOGGER.showErrorUiThread();
    }
  }

  public abstract void execute();
}
