package at.velsanor.tools.java;

/**
 * Test and demo methods.
 */
public class Tests {

  /**
   * Prints rounding category results of a double value onto the command prompt.
   * 
   * @param d Double value
   */
  public static void demoMathRound(final double d) {

    // Prints the input, then each rounding helper at two decimals (0.01 as the roundOff step), so
    // the results can be compared side by side.
    System.out.println(d + "");
    System.out.println("    rint:           " + DoubleX.rint(d, 2));
    System.out.println("    round:          " + DoubleX.roundDigits(d, 2));
    System.out.println("    roundOff:       " + DoubleX.roundOff(d, 0.01));
  }
}
