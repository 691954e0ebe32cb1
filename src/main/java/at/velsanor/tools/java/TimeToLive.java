package at.velsanor.tools.java;

/**
 * Diese Klasse simuliert einen Timeout.
 */
public class TimeToLive {

  /**
   * Timeout.
   */
  private long timeout;

  /**
   * Constructor mit Initialisierung des Timeouts auf 0 Minuten, 0 Sekunden und 0 Millisekunden.
   */
  public TimeToLive() {

    // With no parts the deadline is the current time, so isOver() is true at once.
    initTimeout(null, null, null);
  }

  /**
   * Constructor mit Initialisierung des Timeouts.
   * 
   * @param iMillis - Timeout in Millisekunden
   */
  public TimeToLive(final Integer iMillis) {

    initTimeout(null, null, iMillis);
  }

  /**
   * Constructor mit Initialisierung des Timeouts.
   * 
   * @param iMinutes - Minuten
   * @param iSeconds - Sekunden
   * @param iMillis - Millisekunden
   */
  public TimeToLive(final Integer iMinutes, final Integer iSeconds, final Integer iMillis) {

    initTimeout(iMinutes, iSeconds, iMillis);
  }

  /**
   * Setzt den Timeoutwert auf 0 Minuten, 0 Sekunden und 0 Millisekunden.
   */
  public void init() {

    initTimeout(null, null, null);
  }

  /**
   * Setzt den Timeoutwert auf die Anzahl Millisekunden.
   * 
   * @param iMillis - Millisekunden
   */
  public void init(final Integer iMillis) {

    initTimeout(null, null, iMillis);
  }

  /**
   * Setzt den Timeoutwert auf den übergebenen Wert.
   * 
   * @param iMinutes - Minuten
   * @param iSeconds - Sekunden
   * @param iMillis - Millisekunden
   */
  public void init(final Integer iMinutes, final Integer iSeconds, final Integer iMillis) {

    initTimeout(iMinutes, iSeconds, iMillis);
  }

  /**
   * Setzt den Timeoutwert auf den übergebenen Wert.
   * 
   * @param iMinutes - Minuten
   * @param iSeconds - Sekunden
   * @param iMillis - Millisekunden
   */
  private void initTimeout(final Integer iMinutes, final Integer iSeconds, final Integer iMillis) {

    // Null parts count as zero and the parts are summed: (1, 30, 500) gives 60000 + 30000 + 500 =
    // 90500 ms.
    long lAdd = 0;

    if (iMinutes != null) {
      lAdd += iMinutes * 60 * 1000;
    }
    if (iSeconds != null) {
      lAdd += iSeconds * 1000;
    }
    if (iMillis != null) {
      lAdd += iMillis;
    }

    // The deadline is absolute and fixed here. Each init call restarts it from the current clock
    // rather than extending it.
    this.timeout = System.currentTimeMillis() + lAdd;
  }

  /**
   * Prüft ob das Timeout abgelaufen ist.
   * 
   * @return TRUE falls abgelaufen
   */
  public boolean isOver() {

    // The >= makes a zero timeout expire immediately, and negative parts put the deadline in the
    // past.
    return (System.currentTimeMillis() >= timeout);
  }
}
