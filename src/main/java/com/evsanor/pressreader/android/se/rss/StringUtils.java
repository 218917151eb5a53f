package com.evsanor.pressreader.android.se.rss;

import java.math.BigInteger;

/**
 * String operations convenience class.
 */
public final class StringUtils {

    /**
     * Tests whether the specified string is <code>null</code>, empty or whitespace only.
     *
     * @param string string to test.
     * @return true if the string is <code>null</code>, empty or whitespace only, false otherwise.
     */
    public static boolean isEmpty(String string) {
        // Trimming makes a string of spaces or tabs count as empty, the same as null.
        if (string == null || string.trim().equals("")) {
            return true;
        }

        return false;
    }

    // Hex-encodes the bytes of the string in the platform charset
    public static String toHex(String string) {
        // Signum 1 keeps the value non-negative, so no minus sign appears; leading zero bytes are
        // lost in the number.
        BigInteger bi = new BigInteger(1, string.getBytes());
        // The width pads to 40 characters and trim removes the padding, so "AB" (bytes 0x41 0x42)
        // gives "4142".
        return String.format("%40x", bi).trim();
    }

}
