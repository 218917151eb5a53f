/*
 * Maps platform audio-focus changes onto a radio Playback, pausing it on a loss and resuming it
 * when focus comes back. When playback is null, every change is ignored.
 */
package com.evsanor.pressreader.android.core;

import android.media.AudioManager;

import com.evsanor.pressreader.android.radio.Playback;

/**
 * Audio focus for the radio's playback: a loss pauses it and a gain resumes it, as
 * AudioFocusPlayerListener does for a plain MediaPlayer.
 */
final class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {

    final Playback playback;
    final AudioFocusHelper.RadioCallback callback;

    AudioFocusHandler(Playback playback, AudioFocusHelper.RadioCallback callback) {
        this.playback = playback;
        this.callback = callback;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        if (playback != null) {
            switch (focusChange) {
                // Ducking is ignored, so playback goes on at its own volume.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    // The isPlaying checks keep repeated focus events from pausing or starting
                    // playback twice.
                    if (playback.isPlaying()) {
                        playback.pause();
                    }
                    break;
                // Any other value, such as AUDIOFOCUS_GAIN, starts playback again, even if it had
                // been paused before the loss.
                default:
                    if (!playback.isPlaying()) {
                        playback.play();
                    }
                    break;
            }
        }
    }
}
