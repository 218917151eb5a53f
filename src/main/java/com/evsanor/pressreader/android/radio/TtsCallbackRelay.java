/*
 * Turns each TtsSpeaker callback into an empty message posted on TtsRadioPlayer's handler. The
 * codes are 103 for failed init, 104 for a missing language and 102 for an empty queue.
 */
package com.evsanor.pressreader.android.radio;

import android.os.Message;

import com.evsanor.pressreader.android.radio.tts.TtsSpeaker;

final class TtsCallbackRelay implements TtsSpeaker.Callback {
    final TtsRadioPlayer player;

    TtsCallbackRelay(TtsRadioPlayer ttsRadioPlayer) {
        this.player = ttsRadioPlayer;
    }

    @Override
    public final void onInitFailed() {
        this.player.handler.sendMessage(Message.obtain(null, 103));
    }

    @Override
    public final void onLanguageMissing() {
        this.player.handler.sendMessage(Message.obtain(null, 104));
    }

    @Override
    public final void onQueueEmpty() {
        this.player.handler.sendMessage(Message.obtain(null, 102));
    }
}
