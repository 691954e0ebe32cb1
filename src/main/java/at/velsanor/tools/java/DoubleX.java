/*
 * Formats, parses, rounds and null-guards boxed Double values through static helpers. Formatting
 * builds a DecimalFormat pattern from the precision, rounds the number with roundOff, and prints
 * it with separator symbols that getDFS creates once and keeps in two static fields. Parsing turns
 * strings, or other boxed numbers via StringX, into a Double and returns null rather than throwing
 * for absent or unreadable input.
 */
package at.velsanor.tools.java;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public final class DoubleX {

    private DoubleX() {
    }

    public static final char COMMA = ',';
    public static final char DOT = '.';
    private static DecimalFormatSymbols oDfsComma;
    private static DecimalFormatSymbols oDfsDot;

    public static final void assertNotNull(Double d, String name) {
        if (d == null) {
            throw new IllegalArgumentException("Argument " + name + " must not be null");
        }
    }

    /**
     * Keeps each '0', '.' and ',' of the precision's text and turns any other character into '0',
     * so precision 0.01 gives "0.01" and then the pattern "0.00", with exactly two zero-padded
     * decimals.
     */
    private static final String createPattern(double number, char decimalSeparator) {
        String sResult = "";
        for (char cChar : String.valueOf(number).toCharArray()) {
            if ((cChar != '0') && (cChar != '.') && (cChar != ',') ) {
                cChar = '0';
            }
            sResult += cChar;
        }
        return sResult.replace('.', decimalSeparator);
    }

    public static final String formatComma(Double number, double precision) {
        return formatNumber(number, COMMA, precision);
    }

    public static final String formatDot(Double number, double precision) {
        return formatNumber(number, DOT, precision);
    }

    public static final String format(Double number, char separator, double precision) {
        return formatNumber(number, separator, precision);
    }

    /**
     * A null number yields an empty string before the separator is checked, so an unsupported
     * separator only throws for non-null numbers. Example: formatComma(3.14159, 0.01) rounds to
     * 3.14 and prints "3,14".
     */
    private static final String formatNumber(Double number, char decimalSeparator, double precision) {
        DecimalFormat oFormat = new DecimalFormat();
        String sResult;
        if (number == null) {
            sResult = "";
        } else {
            // A pattern marks decimals with '.' whatever the separator; the symbols give the one shown.
            String sPattern = createPattern(precision, DOT);
            oFormat = new DecimalFormat(sPattern, getDFS(decimalSeparator));
            double dResult = roundOff(number, precision);
            sResult = oFormat.format(dResult);
        }
        return sResult;
    }

    /**
     * Only ',' and '.' are accepted; each gets one DecimalFormatSymbols instance with the default
     * locale's symbols, built on first use and then reused.
     */
    private static final DecimalFormatSymbols getDFS(char separator) {
        DecimalFormatSymbols oResult;
        if (separator == COMMA) {
            if (oDfsComma == null) {
                oDfsComma = new DecimalFormatSymbols();
                oDfsComma.setDecimalSeparator(COMMA);
            }
            oResult = oDfsComma;
        } else if (separator == DOT) {
            if (oDfsDot == null) {
                oDfsDot = new DecimalFormatSymbols();
                oDfsDot.setDecimalSeparator(DOT);
            }
            oResult = oDfsDot;
        } else {
            throw new IllegalArgumentException("Invalid separator: " + separator);
        }
        return oResult;
    }

    public static final double ifNull(Double number) {
        return ifNull(number, 0.0);
    }

    public static final double ifNull(Double number, double alternative) {
        return number != null ? number : alternative;
    }

    public static final boolean isInteger(Double number) {
        // Compares the unboxed value with its long truncation, so 3.0 counts as an integer and 3.5
        // does not; null gives false.
        return (number != null) && (number == number.longValue());
    }

    /**
     * Flips only positive values; zero, negative values and null come back unchanged.
     */
    public static final Double negative(Double number) {
        Double dResult = number;
        if (dResult != null) {
            if (dResult > 0.0d) {
                dResult *= -1D;
            }
        }
        return dResult;
    }

    public static final Double parse(Float number) {
        return parse(StringX.parse(number));
    }

    public static final Double parse(Integer number) {
        return parse(StringX.parse(number));
    }

    public static final Double parse(Long number) {
        return parse(StringX.parse(number));
    }

    /**
     * Null, empty text and text that Double.parseDouble rejects all give null.
     */
    public static final Double parse(String value) {
        Double dResult = null;
        if (value != null) {
            if (value.length() > 0) {
                try {
                    dResult = Double.parseDouble(value);
                } catch (NumberFormatException e) {
                    // nop
                }
            }
        }
        return dResult;
    }

    public static final double parseEx(String string) {
        return ifNull(parse(string));
    }

    public static final Double positive(Double number) {
        Double dResult = null;
        if (number != null) {
            dResult = Math.abs(number);
        }
        return dResult;
    }

    public static final Double rint(Double number, int digits) {
        Double dResult = null;
        if (number != null) {
            // Math.rint rounds halves to the even neighbour: rint(2.5, 0) gives 2.0, and
            // rint(0.125, 2) scales to 12.5 and gives 0.12.
            dResult = Math.rint(number * Math.pow(10d, digits)) / Math.pow(10d, digits);
        }
        return dResult;
    }

    /**
     * @deprecated use roundDigits(Double, int)
     */
    @Deprecated
    public static final Double round(Double number, int digits) {
        return roundDigits(number, digits);
    }

    /**
     * Rounds the magnitude half up and restores the sign afterwards, so halves go away from zero:
     * -2.5 with 0 digits becomes -3.0. Negative digits round to tens or hundreds: 1250 with -2
     * digits gives round(12.5) * 100 = 1300.
     */
    public static final Double roundDigits(Double number, int digits) {
        Double result = null;
        if (number != null) {
            Double power = Math.pow(10d, Math.abs(digits));
            if (digits >= 0) {
                result = Math.round(Math.abs(number) * power) / power;
            } else {
                result = Math.round(Math.abs(number) / power) * power;
            }
            result *= signum(number);
        }
        return result;
    }

    /**
     * Rounds the number to the given precision (e.g. 0.01), halves away from zero.
     *
     * @param number
     * @param precision
     * @return
     */
    public static final double roundOff(double number, double precision) {
        double dResult;
        // ceil(x - 0.5) for negatives and floor(x + 0.5) otherwise push halves away from zero:
        // 0.125 at precision 0.01 scales to 12.5 and gives 0.13, and -0.125 gives -0.13.
        if (number < 0d) {
            dResult = Math.ceil((1d / precision * number) - 0.5d) / (1 / precision);
        } else {
            dResult = Math.floor((1d / precision * number) + 0.5d) / (1 / precision);
        }
        return dResult;
    }

    /**
     * NaN compares neither greater nor less than 0, so it also yields 0.
     */
    public static final double signum(double number) {
        double dResult;
        if (number > 0) {
            dResult = 1d;
        } else if (number < 0) {
            dResult = -1d;
        } else {
            dResult = 0d;
        }
        return dResult;
    }

    /**
     * Tries to parse any number from the string. This implementation returns the
     * first numeric value. The decimal separator is given by decimalSeparator.
     *
     * @param string
     * @param decimalSeparator
     * @return
     */
    public static final Double tryParse(String string, char decimalSeparator) {
        Double result = null;
        StringBuffer sb = new StringBuffer();
        boolean found = false;
        boolean digit = false;
        boolean decimal = false;
        if (string != null) {
            if (string.length() > 0) {
                // Collects the first unbroken run of digits with at most one separator; a second
                // separator is invalid and ends the run, so "v1.2.3" with '.' yields 1.2.
                for (char c : string.toCharArray()) {
                    boolean valid = false;
                    if (Character.isDigit(c)) {
                        valid = true;
                        digit = true;
                    } else if (c == decimalSeparator) {
                        if (!decimal) {
                            valid = true;
                            decimal = true;
                        }
                    }
                    if (valid) {
                        found = true;
                        sb.append(c);
                    } else if (found) {
                        // there had already been a valid char, but this one
                        // isn't ==> break here
                        break;
                    }
                }
                // A run without digits, such as a lone separator, leaves the result null.
                if (digit) {
                    try {
                        result = Double.parseDouble(sb.toString().replace(decimalSeparator, DOT));
                    } catch (NumberFormatException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        return result;
    }
}
