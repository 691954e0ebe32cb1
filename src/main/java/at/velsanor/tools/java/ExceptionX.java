/*
 * Renders a throwable's stack trace as a String by printing it through a PrintWriter into a
 * StringWriter; a null throwable gives null.
 */
package at.velsanor.tools.java;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class ExceptionX {

    private ExceptionX() {
    }

    /**
     * Returns the stack trace as string.
     *
     * @param throwable
     * @return
     */
    public static final String getStackTrace(Throwable throwable) {
        String result = null;
        if (throwable != null) {
            StringWriter oSW = new StringWriter();
            PrintWriter oPW = new PrintWriter(oSW);
            throwable.printStackTrace(oPW);
            StreamX.close(oPW);
            result = oSW.toString();
        }
        return result;
    }
}
