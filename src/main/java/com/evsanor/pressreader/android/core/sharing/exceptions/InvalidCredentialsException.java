/*
 * Unchecked exception type that declares no fields or constructors of its own.
 */
package com.evsanor.pressreader.android.core.sharing.exceptions;

public class InvalidCredentialsException
        extends RuntimeException {
}
