/*
 * Audio player contract driven by RadioService, which holds either a MediaPlayerPlayback or a
 * TtsRadioPlayer. initPlayer is called first, then each article is loaded with setSource after
 * reset.
 */
package com.evsanor.pressreader.android.radio;

import android.content.Context;

import com.evsanor.pressreader.android.core.Issue;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;

import java.io.IOException;

public interface Playback {
    void initPlayer(Context context, String cacheKey, boolean forceText);

    int getPosition();

    boolean isPlaying();

    void pause();

    void play();

    void release();

    void reset();

    void setSource(Context context, Issue.Article article, MyLibraryItem library) throws IOException;

    int getDuration();

    void seekTo(Integer seekTo);
}
