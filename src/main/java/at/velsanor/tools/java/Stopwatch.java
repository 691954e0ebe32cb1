/*
 * Measures elapsed wall-clock time: start stores the current millisecond time and getMillis
 * returns the time passed since then.
 */
package at.velsanor.tools.java;

public class Stopwatch {
    long iTime;

    public void start() {
        iTime = System.currentTimeMillis();
    }

    public int getMillis() {
        long iRawMillis = System.currentTimeMillis() - iTime;
        int iMillis = IntegerX.parseEx(Long.valueOf(iRawMillis));
        return iMillis;
    }
}
