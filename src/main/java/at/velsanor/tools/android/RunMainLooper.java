/*
 * Posts the subclass's execute to the main thread's looper from any thread; it runs after the
 * constructor returns, and any exception it throws is only logged.
 */
package at.velsanor.tools.android;

import android.os.Handler;
import android.os.Looper;

import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;

/**
 * Programm auf dem Main-Looper ausführen
 */
public abstract class RunMainLooper {
  private static final Logger LOGGER = Logex.getLogger(RunMainLooper.class);

  /**
   * Konstruktor
   */
  public RunMainLooper() {
    Handler oHandler = new Handler(Looper.getMainLooper());
    oHandler.post(new Runnable() {
      public void run() {
        try {
          execute();
        } catch (Exception e) {
          LOGGER.error(e);
        }
      }
    });
  }

  public abstract void execute();
}
