/*
 * Unchecked exception that carries only a message string.
 */
package com.evsanor.pressreader.android.registration;

public class NotValidCCException extends RuntimeException {
    public NotValidCCException(String str) {
        super(str);
    }
}
