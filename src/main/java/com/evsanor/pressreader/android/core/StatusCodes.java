/*
 * Holds a fixed set of known server status codes and classifies any other nonzero code as
 * unexpected.
 */
package com.evsanor.pressreader.android.core;

import java.util.HashSet;

public final class StatusCodes {
    private static final HashSet<Integer> codes = new HashSet<>();

    static {
        codes.add(1);
        codes.add(2);
        codes.add(3);
        codes.add(4);
        codes.add(5);
        codes.add(6);
        codes.add(7);
        codes.add(100);
        codes.add(101);
        codes.add(200);
        codes.add(201);
        codes.add(202);
        codes.add(203);
        codes.add(204);
        codes.add(206);
        codes.add(400);
        codes.add(401);
        codes.add(401);
        codes.add(410);
        codes.add(411);
        codes.add(420);
        codes.add(421);
        codes.add(450);
        codes.add(451);
    }

    /**
     * Zero is always treated as expected. For example, isUnexpectedCode(0) and
     * isUnexpectedCode(401) return false, while isUnexpectedCode(402) returns true.
     */
    public static boolean isUnexpectedCode(int code) {
        return code != 0 && !codes.contains(code);
    }
}
