/*
 * Error callback that MediaPlayerPlayback attaches to its player.
 */
package com.evsanor.pressreader.android.radio;

import android.media.MediaPlayer;
import android.os.Message;

final class MediaErrorListener implements MediaPlayer.OnErrorListener {
    final MediaPlayerPlayback owner;

    MediaErrorListener(MediaPlayerPlayback mediaPlayback) {
        this.owner = mediaPlayback;
    }

    public final boolean onError(MediaPlayer mp, int what, int extra) {
        // The MediaPlayer has moved to the Error state, must be reset!
        boolean result = true;
        // Only MEDIA_ERROR_UNKNOWN with extra -1 is reset and reported as message 101. Returning
        // false then makes MediaPlayer call its completion listener. Every other error returns
        // true and stops here.
        if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN)
            if (extra == -1) {
                mp.reset();
                owner.handler.sendMessage(Message.obtain(null, 101));
                result = false;
            }
        return result;
    }
}
