/*
 * Advances the speaker's queue after each finished utterance. It drops the head if it was spoken
 * normally, then speaks the next entry, or reports onQueueEmpty once the queue is empty.
 */
package com.evsanor.pressreader.android.radio.tts;

import android.speech.tts.TextToSpeech;

final class TtsUtteranceListener implements TextToSpeech.OnUtteranceCompletedListener {
    final TtsSpeaker speaker;
    final TtsSpeaker.Callback callback;

    TtsUtteranceListener(TtsSpeaker ttsSpeaker, TtsSpeaker.Callback callback) {
        this.speaker = ttsSpeaker;
        this.callback = callback;
    }

    @Override
    public final void onUtteranceCompleted(String str) {
        if (this.speaker.speaking) {
            this.speaker.queue.poll();
        }
        // While paused, nothing new starts and no empty-queue report is made.
        if (!this.speaker.paused) {
            if (this.speaker.queue.isEmpty()) {
                this.callback.onQueueEmpty();
                return;
            }
            this.speaker.speakNext();
        }
    }
}
