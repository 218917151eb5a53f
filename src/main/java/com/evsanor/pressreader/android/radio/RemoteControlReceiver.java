/*
 * Turns media-button broadcasts and the radio notification's three button actions into media key
 * events. It forwards them as extras to the activity named by the intent factory's issue intent.
 */
package com.evsanor.pressreader.android.radio;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.evsanor.pressreader.android.PressReaderApplication;

public class RemoteControlReceiver extends BroadcastReceiver {
    /**
     * Built from the package name when the class loads, so PressReaderApplication.instance must be
     * set before then. RadioService uses these strings as its notification button actions.
     */
    public static final String actionPause = PressReaderApplication.instance.getPackageName() + ".ACTION_NOTIFICATION_BUTTON_PAUSE";
    public static final String actionNext = PressReaderApplication.instance.getPackageName() + ".ACTION_NOTIFICATION_BUTTON_NEXT";
    public static final String actionPrev = PressReaderApplication.instance.getPackageName() + ".ACTION_NOTIFICATION_BUTTON_PREV";

    @Override
    public void onReceive(Context context, Intent intent) {

        // start is true for any of the three notification actions. A null action matches none of
        // them, so getAction is non-null inside the start branch.
        boolean start = actionPause.equals(intent.getAction());
        start |= actionNext.equals(intent.getAction());
        start |= actionPrev.equals(intent.getAction());

        if (isMediaButton(intent) || start) {
            if (start) {
                // Next and previous map to their media key codes, and the remaining action, pause,
                // maps to play/pause. Only an ACTION_DOWN event is attached.
                if (intent.getAction().equals(actionNext))
                    intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
                else if (intent.getAction().equals(actionPrev))
                    intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
                else
                    intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
            }
            // Forward the key event to the radio screen the app opens (the edition's, from its intent factory)
            Intent activteIntent = new Intent().setComponent(PressReaderApplication.instance.getIntentFactory()
                    .createIssueIntent(null, null, null, null, false).getComponent());
            activteIntent.putExtras(intent);
            // Starting an activity from a receiver's context needs FLAG_ACTIVITY_NEW_TASK.
            // SINGLE_TOP hands the intent to an instance already on top instead of creating a new
            // one.
            activteIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(activteIntent);
            // Only media-button broadcasts get a result set; the notification actions do not.
            if (isMediaButton(intent))
                setResult(Activity.RESULT_OK, null, null);
        }
    }

    private static boolean isMediaButton(Intent intent) {
        return Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction());
    }
}
