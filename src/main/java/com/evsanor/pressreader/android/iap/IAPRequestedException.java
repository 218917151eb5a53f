/*
 * An unchecked exception type that adds no fields, constructors or behavior.
 */
package com.evsanor.pressreader.android.iap;

public class IAPRequestedException extends RuntimeException
{

}
