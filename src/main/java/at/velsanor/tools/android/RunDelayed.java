/*
 * Runs a subclass action a fixed number of times, starting on construction, with each run a fixed
 * delay after the previous one ended. The action can read its run number through getCounter.
 */
package at.velsanor.tools.android;

import android.os.Handler;

import at.velsanor.tools.android.log.Logex;
import at.velsanor.tools.android.log.Logger;

/**
 * Verzögerte Aktion
 */
public abstract class RunDelayed {
  public static final int DELAY_MIN = 20;
  public static final int DELAY_MAX = 10 * 60 * 1000;
  public static final int COUNT_MIN = 1;
  public static final int COUNT_MAX = 1000;
  private static final Logger LOGGER = Logex.getLogger(RunDelayed.class);
  private int iCount = 0;
  private int iCurr = 0;
  private int iMS = 0;

  /**
   * Konstruktor
   *
   * @param count Anzahl der Wiederholungen (> 0)
   * @param delay Verzoegerungszeit in Millisekunden (> 0)
   */
  public RunDelayed(int count, int delay) {
    // Count must be 1 to 1000, and delay 20 ms to ten minutes (600000 ms).
    if (count < COUNT_MIN || count > COUNT_MAX) {
      throw new IllegalArgumentException("Argument count must be between " + COUNT_MIN + " and " + COUNT_MAX);
    }
    if (delay < DELAY_MIN || delay > DELAY_MAX) {
      throw new IllegalArgumentException("Argument delay must be between " + DELAY_MIN + " and " + DELAY_MAX);
    }
    iMS = delay;
    iCurr = 0;
    iCount = count;
    init();
  }

  /**
   * Aktion einleiten
   */
  private void init() {
    try {
      // The Handler uses the current thread's looper, so each reschedule, made from a run on that
      // looper, stays on the same thread.
      new Handler().postDelayed(new Runnable() {
        public void run() {
          try {
            // Counted before process, so with count 3 the runs see 1, 2 and 3 and then stop; an
            // exception from process ends the series.
            iCurr = iCurr + 1;
            process();
            if (iCurr < iCount) {
              init();
            }
          } catch (Exception e) {
            LOGGER.error(e);
          }
        }
      }, iMS);
    } catch (Exception e) {
      LOGGER.error(e);
    }
  }

  protected int getCounter() {
    return iCurr;
  }

  /**
   * Aktion durchführen
   */
  public abstract void process();
}
