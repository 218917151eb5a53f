/*
 * Handles the positive button of the crash-report prompt. Settings change only when the dont_ask
 * box is ticked: the prompt is marked as asked, crash reports are switched off and dont-ask is
 * set. With the box unticked, nothing is stored.
 */
package com.evsanor.pressreader.android;

import android.content.DialogInterface;
import android.widget.CheckBox;

final class DontAskPositiveListener
  implements DialogInterface.OnClickListener
{
  final MyLibrary library;
  
  DontAskPositiveListener(MyLibrary paramMyLibrary)
  {
    library = paramMyLibrary;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The dialog is expected to be an android.support.v7.app.AlertDialog with a dont_ask checkbox.
    if (((CheckBox)((android.support.v7.app.AlertDialog)paramDialogInterface).findViewById(R.id.dont_ask)).isChecked())
    {
      PressReaderApplication.instance.getSettings().markCrashReportAsked();
      PressReaderApplication.instance.getSettings().setSendCrashReport(false);
      PressReaderApplication.instance.getSettings().setDontAsk(true);
    }
  }
}
