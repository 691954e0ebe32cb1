/*
 * Escapes a value for a single-quoted SQL string literal by doubling each single quote, so it's
 * becomes it''s.
 */
package at.velsanor.tools.java;

public final class OracleX {
    private OracleX() {
    }

    // =============================================================================================================
    // PUBLIC
    // =============================================================================================================
    public static final String escape(String string) {
        String sResult = StringX.replace(string, "'", "''");
        return sResult;
    }
}
