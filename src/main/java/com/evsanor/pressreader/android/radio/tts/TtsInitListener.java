/*
 * Completes TtsSpeaker setup when the engine reports its init result. On failure, or on an
 * unsupported language when English is not forced, it shuts the engine down and tells the
 * callback. Otherwise it applies the stored speech rate, opens the speaker's init latch and starts
 * speaking whatever was queued meanwhile.
 */
package com.evsanor.pressreader.android.radio.tts;

import android.speech.tts.TextToSpeech;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.server.IntParser;

final class TtsInitListener implements TextToSpeech.OnInitListener {
    final TtsSpeaker speaker;
    final TtsSpeaker.Callback callback;
    final boolean forceEnglish;

    TtsInitListener(TtsSpeaker ttsSpeaker, TtsSpeaker.Callback callback, boolean z) {
        this.speaker = ttsSpeaker;
        this.callback = callback;
        this.forceEnglish = z;
    }

    @Override
    public final void onInit(int i) {
        // Any status other than TextToSpeech.SUCCESS (0) counts as a failure.
        if (i != 0) {
            if (this.callback != null) {
                this.callback.onInitFailed();
            }
            this.speaker.tts.shutdown();
        } else {
            int language = this.speaker.tts.setLanguage(this.speaker.locale);
            // -1 and -2: language data missing or language not supported
            if (!this.forceEnglish && IntParser.isOneOf(language, -1, -2)) {
                // Without a callback the engine keeps running and the latch stays closed, so
                // speakNext never sends anything.
                if (this.callback != null) {
                    this.speaker.tts.shutdown();
                    this.callback.onLanguageMissing();
                }
            } else {
                // The stored rate is divided by 20, so a setting of 20 gives normal speed 1.0 and
                // a setting of 30 gives 1.5.
                this.speaker.tts.setSpeechRate(PressReaderApplication.instance.getSettings().getPlaybackRate() / 20.0f);
                // The latch must open before resume(), because resume and speakNext do nothing
                // while its count is nonzero.
                this.speaker.initLatch.countDown();
                this.speaker.tts.stop();
                this.speaker.resume();
            }
        }
    }
}
