/*
 * Pauses or resumes one MediaPlayer as the app loses or regains audio focus, and reports nothing
 * back through the stored callback here.
 */
package com.evsanor.pressreader.android.core;

import android.media.AudioManager;
import android.media.MediaPlayer;

final class AudioFocusPlayerListener implements AudioManager.OnAudioFocusChangeListener {

    final MediaPlayer player;
    final AudioFocusHelper.PlaybackCallback callback;

    AudioFocusPlayerListener(MediaPlayer player, AudioFocusHelper.PlaybackCallback callback) {
        this.player = player;
        this.callback = callback;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        // A null player makes every focus change a no-op.
        if (player != null) {
            try {
                switch (focusChange) {
                    // Both transient and permanent loss only pause playback, so the same player
                    // can be restarted later by a gain event.
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        if (player.isPlaying()) {
                            player.pause();
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        if (player.isPlaying()) {
                            player.pause();
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN:
                        if (!player.isPlaying()) {
                            player.start();
                        }
                        break;
                    // A ducking request leaves the player running at its current volume.
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        break;
                    // Any focus value not listed above, such as a transient gain, resumes playback
                    // the same way AUDIOFOCUS_GAIN does.
                    default:
                        if (!player.isPlaying()) {
                            player.start();
                        }
                        break;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
