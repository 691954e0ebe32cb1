package at.velsanor.tools.java;

import java.util.Random;

public final class RandomX {
    // =============================================================================================================
    // STATICS
    // =============================================================================================================
    /**
     * Returns a Random Integer between a minimum and a maximum value. <br>
     * <br>
     * <b>Attention:</b> Min must be smaller than Max
     *
     * @param min minimal value.
     * @param max maximum value.
     * @return Random Integer between the min and the max value.
     */
    public static final int randomInteger(int min, int max) {
        int iResult;

        // Min must be at least 0 and strictly below max, so a single-value range is rejected.
        if (min < 0) {
            throw new IllegalArgumentException("Argument Min must be >= 0: " + min);
        } else if (min >= max) {
            throw new IllegalArgumentException("Argument Min must be smaller that Max: Min=" + min + " | Max=" + max);
        }

        Random r = new Random();

        // Both bounds are inclusive: min 2 and max 5 give nextInt(4) + 2, which is 2 to 5.
        iResult = r.nextInt(max - min + 1) + min;

        return iResult;
    }

    /**
     * Draws until the length matches exactly. Length 0 returns an empty string.
     */
    public static final String randomString(int length) {
        String sResult = "";
        int iRandom;
        boolean bValid;

        while (sResult.length() != length) {
            iRandom = randomInteger(48, 122);

            // Only codes 48 to 57 and 65 to 90 are kept. Any other draw is discarded and the loop
            // draws again.
            if (iRandom >= 48 && iRandom <= 57) {
                bValid = true;
            } else if (iRandom >= 65 && iRandom <= 90) {
                bValid = true;
            } else {
                bValid = false;
            }

            if (bValid) {
                sResult += StringX.parseAscii(iRandom);
            }
        }

        return sResult;
    }
}
