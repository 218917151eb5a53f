/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.evsanor.pressreader.android.registration;

public class UpdateSubscriptionException extends RuntimeException {
    public UpdateSubscriptionException(String mes) {
        super(mes);
    }
}
