/*
 * Handles the negative button of the crash-report prompt shown from MyLibrary. When the dont_ask
 * box is ticked, the prompt is marked as asked; either way, sending crash reports is switched on
 * and the dont-ask setting is cleared.
 */
package com.evsanor.pressreader.android;

import android.content.DialogInterface;
import android.widget.CheckBox;

final class DontAskNegativeListener
  implements DialogInterface.OnClickListener
{
  final MyLibrary library;
  
  DontAskNegativeListener(MyLibrary paramMyLibrary)
  {
    library = paramMyLibrary;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    if (((CheckBox)((android.support.v7.app.AlertDialog)paramDialogInterface).findViewById(R.id.dont_ask)).isChecked()) {
      PressReaderApplication.instance.getSettings().markCrashReportAsked();
    }
    PressReaderApplication.instance.getSettings().setSendCrashReport(true);
    PressReaderApplication.instance.getSettings().setDontAsk(false);
  }
}
