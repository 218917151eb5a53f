/*
 * Exposes two native byte-producing routines backed by the "encrypt" library, which the static
 * block loads once when the class initializes.
 */
package com.evsanor.pressreader.android.core.mylibrary;

public class Encryption
{
    public static synchronized native byte[] decrypt(String src, int serviceId, String ver, String keyIV);
    public static synchronized native byte[] password(String src, int serviceId, String ver, String date, String keyIV);

    static
    {
        try
        {
            try
            {
                System.loadLibrary("encrypt");
            }
            catch (Throwable e)
            {
                // A load failure is only printed, so the class still initializes and the native
                // methods then throw UnsatisfiedLinkError when called.
                e.printStackTrace();
            }
        }
        finally
        {
        }
    }

    /**
     * Has no body, but calling it still runs the static block, which loads the library before the
     * first native call.
     */
    public static void preload()
    {
    }
}
