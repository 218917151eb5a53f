/*
 * Dialog button handler that sets the application intent factory's mode to 2, whichever button is
 * pressed. SetModeThreeListener does the same with 3, and this handler does not dismiss the dialog
 * itself.
 */
package com.evsanor.pressreader.android.view;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.PressReaderApplication;

// Referenced classes of package com.evsanor.pressreader.android.view:
//            ContextHolder

public final class SetModeTwoListener
    implements android.content.DialogInterface.OnClickListener
{

    final ContextHolder holder;

    public SetModeTwoListener(ContextHolder contextholder)
    {
        holder = contextholder;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        PressReaderApplication.instance.getIntentFactory().setMode(2);
    }
}
