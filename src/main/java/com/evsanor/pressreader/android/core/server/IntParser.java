/*
 * Small null-tolerant helpers for strings, numbers and resource lookup; the parse methods fall
 * back to a default instead of throwing on malformed text.
 */
package com.evsanor.pressreader.android.core.server;

import com.evsanor.pressreader.android.PressReaderApplication;

/**
 * String, number and resource-id helpers shared by the parsers and the views.
 */
public final class IntParser {

    private IntParser() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        // Unlike isEmpty, text of only whitespace such as "  " also counts.
        return s == null || s.trim().length() == 0;
    }

    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * False when no values are passed.
     */
    public static boolean isOneOf(int value, int... values) {
        for (int v : values) {
            if (v == value)
                return true;
        }
        return false;
    }

    public static int parseInt(String s, int defaultValue) {
        if (s == null)
            return defaultValue;
        try {
            // Trimmed first, so " 42 " gives 42, while "4x" or a number past the int range gives
            // defaultValue.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double parseDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            // Malformed text gives 0, so a bad value cannot be told apart from a real zero.
            return 0;
        }
    }

    public static boolean parseBoolean(String s) {
        // Only "1" or "true" in any case give true; null, "0" or "yes" give false.
        return "1".equals(s) || "true".equalsIgnoreCase(s);
    }

    /**
     * Luhn check of a card number; spaces and dashes are ignored.
     */
    public static boolean isValid(String cardNumber) {
        if (isBlank(cardNumber))
            return false;
        String digits = cardNumber.replaceAll("[ -]", "");
        int sum = 0;
        boolean alternate = false;
        // Walks from the rightmost digit, doubling every second one and subtracting 9 when the
        // double exceeds 9; for example 79927398713 sums to 70, which passes.
        for (int i = digits.length() - 1; i >= 0; i--) {
            char c = digits.charAt(i);
            // Any character other than a digit left after stripping spaces and dashes fails the
            // check.
            if (c < '0' || c > '9')
                return false;
            int n = c - '0';
            if (alternate) {
                n *= 2;
                if (n > 9)
                    n -= 9;
            }
            sum += n;
            alternate = !alternate;
        }
        return sum % 10 == 0;
    }

    /**
     * The id of the resource of the given type ("id", "string" ...) and name, or 0.
     */
    public static int getResourceId(String type, String name) {
        if (isEmpty(name))
            return 0;
        PressReaderApplication app = PressReaderApplication.instance;
        // getIdentifier returns 0 when no such resource exists in the app's package.
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }
}
