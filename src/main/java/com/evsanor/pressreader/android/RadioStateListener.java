/*
 * Issue-access result callback: when access is granted it refreshes Radio's access state, runs the
 * access-granted hook and resumes playback; a denial does nothing.
 */
package com.evsanor.pressreader.android;

final class RadioStateListener
    implements com.evsanor.pressreader.android.core.IssueAccessHandler.ResultCallback
{
    final Radio radio;

    RadioStateListener(Radio _pradio)
    {
        super();
        radio = _pradio;
    }

    public final void onResult(boolean flag)
    {
        if (flag)
        {
            radio.refreshAccess();
            Radio.onAccessGranted(radio);
            radio.resumePlayback();
        }
    }
}
