/*
 * Holds a thread-safe queue of text and pause markers and feeds it to Android's TextToSpeech one
 * entry at a time. Nothing is sent until TtsInitListener opens initLatch; after that, resume or an
 * utterance-completed callback calls speakNext, which sends the queue head without removing it.
 * TtsUtteranceListener removes the head only while speaking is set. As a result, stop() leaves an
 * interrupted entry queued to be spoken again.
 */
package com.evsanor.pressreader.android.radio.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

public final class TtsSpeaker {
    public volatile boolean paused;
    public String utteranceId;
    volatile boolean speaking;
    /**
     * Count 1 until init succeeds; it is used only as a ready flag read through getCount().
     */
    CountDownLatch initLatch = new CountDownLatch(1);
    public Queue<String> queue = new ConcurrentLinkedQueue();
    private HashMap<String, String> params = new HashMap();
    public Locale locale;
    public TextToSpeech tts;

    public interface Callback {
        void onInitFailed();

        void onLanguageMissing();

        void onQueueEmpty();
    }

    public TtsSpeaker(Context context, String str, boolean z, Callback callback) {
        Locale locale;
        // Forcing English ignores the language code passed in.
        if (z) {
            locale = Locale.ENGLISH;
        } else {
            locale = new Locale(str);
        }
        this.locale = locale;
        this.tts = new TextToSpeech(context, new TtsInitListener(this, callback, z));
        this.tts.setOnUtteranceCompletedListener(new TtsUtteranceListener(this, callback));
    }

    final void speakNext() {
        if (!this.queue.isEmpty() && !this.paused && this.initLatch.getCount() == 0) {
            // element() only peeks, so the entry stays queued until its completion is reported.
            String str = (String) this.queue.element();
            if (str != null) {
                // Every entry, markers included, carries the utteranceId parameter, which makes
                // the engine report completion for each one.
                this.params.put("utteranceId", this.utteranceId);
                // Marker entries in the queue stand for pauses of different lengths.
                switch (str) {
                    case "<paragraph_pause>":
                        // Queue mode 0 is QUEUE_FLUSH, so each call replaces anything still
                        // playing. Paragraph markers give 250 ms of silence and article markers
                        // 2000 ms.
                        this.tts.playSilence(250, 0, this.params);
                        break;
                    case "<article_pause>":
                        this.tts.playSilence(2000, 0, this.params);
                        break;
                    default:
                        this.tts.speak(str, 0, this.params);
                        break;
                }
                this.speaking = true;
            }
        }
    }

    public final void stop() {
        this.speaking = false;
        this.tts.stop();
    }

    public final void resume() {
        this.paused = false;
        if (this.initLatch.getCount() == 0 && !this.tts.isSpeaking()) {
            speakNext();
        }
    }

    public final void clearAndStop() {
        this.queue.clear();
        stop();
    }
}
