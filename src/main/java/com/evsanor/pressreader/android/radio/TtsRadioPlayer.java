/*
 * Implements Playback by reading articles aloud through TtsSpeaker. initPlayer must run first,
 * because every other method uses the speaker it creates. setSource appends an article's title and
 * sentences to the speaker's queue between pause markers, and status reaches the owner through the
 * handler given to the constructor. Position and duration are always zero, and seekTo does
 * nothing.
 */
package com.evsanor.pressreader.android.radio;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.evsanor.pressreader.android.core.Issue;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.pagedata.Article;
import com.evsanor.pressreader.android.radio.tts.SentenceSplitter;
import com.evsanor.pressreader.android.radio.tts.TtsSpeaker;

import java.io.IOException;
import java.text.BreakIterator;

import rx.Observable;

public final class TtsRadioPlayer implements Playback {
    private TtsSpeaker speaker;
    Handler handler;

    public TtsRadioPlayer(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void initPlayer(Context context, String str, boolean z) {
        this.speaker = new TtsSpeaker(context, str, z, new TtsCallbackRelay(this));
    }

    @Override
    public final int getPosition() {
        return 0;
    }

    @Override
    public final boolean isPlaying() {
        return this.speaker.tts.isSpeaking() && !this.speaker.paused;
    }

    @Override
    public final void pause() {
        // The flag is set before stop(), so a completion callback does not start the next entry.
        // Because stop() clears speaking, the interrupted entry stays at the head of the queue and
        // is spoken again from its start on play().
        this.speaker.paused = true;
        this.speaker.stop();
    }

    @Override
    public final void play() {
        this.speaker.resume();
    }

    @Override
    public final void release() {
        this.speaker.stop();
        this.speaker.clearAndStop();
        this.speaker.tts.shutdown();
    }

    @Override
    public final void seekTo(Integer num) {
    }

    @Override
    public final void reset() {
        this.speaker.clearAndStop();
    }

    @Override
    public final void setSource(Context context, Issue.Article article, MyLibraryItem item) throws IOException {
        TtsSpeaker speaker = this.speaker;
        Article article2 = item.layout.findArticle(article.articleId);
        // Every article opens with the two-second silence marker, even when only its title
        // follows.
        speaker.queue.add("<article_pause>");
        if (article2 == null) {
            // The issue's layout dropped the article (text no longer than min_article_length): its
            // radio title is read alone, and the queue goes on to the next article.
            speaker.queue.add(article.title);
        } else if (article2.title != null) {
            speaker.queue.add(article2.title.text);
        }
        BreakIterator sentenceInstance = BreakIterator.getSentenceInstance(speaker.locale);
        speaker.utteranceId = article2 != null ? article2.id : article.articleId;
        if (article2 != null) {
            speaker.queue.add("<paragraph_pause>");
            // Observable.from emits each paragraph synchronously on subscribe, and
            // SentenceSplitter queues its sentences plus a paragraph pause, all before resume
            // below runs.
            Observable.from(article2.getText()).subscribe(new SentenceSplitter(speaker, sentenceInstance));
        }
        // A paused speaker keeps the new entries queued until play(); otherwise speaking starts at
        // once if the engine is idle.
        if (!speaker.paused) {
            speaker.resume();
        }
        this.handler.sendMessage(Message.obtain(null, 105));
    }

    @Override
    public final int getDuration() {
        return 0;
    }
}
