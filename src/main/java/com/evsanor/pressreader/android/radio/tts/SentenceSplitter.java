/*
 * RxJava action that cuts each paragraph into sentences with the given BreakIterator and appends
 * them to the speaker's queue, followed by a paragraph pause marker.
 */
package com.evsanor.pressreader.android.radio.tts;

import java.text.BreakIterator;

import rx.functions.Action1;

public final class SentenceSplitter implements Action1 {
    final TtsSpeaker speaker;
    final BreakIterator iterator;

    public SentenceSplitter(TtsSpeaker ttsSpeaker, BreakIterator iterator) {
        this.speaker = ttsSpeaker;
        this.iterator = iterator;
    }

    @Override
    public final void call(Object obj) {
        String str = (String) obj;
        this.iterator.setText(str);
        int first = this.iterator.first();
        // Each sentence is the text between two consecutive boundaries, and the loop ends at
        // BreakIterator.DONE (-1). For example, "Hi. Bye." yields "Hi. " then "Bye.".
        for (int next = this.iterator.next(); next != -1; next = this.iterator.next()) {
            this.speaker.queue.add(str.substring(first, next));
            first = next;
        }
        this.speaker.queue.add("<paragraph_pause>");
    }
}
