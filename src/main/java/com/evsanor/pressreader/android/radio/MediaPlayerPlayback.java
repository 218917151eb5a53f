/*
 * Implements Playback on the platform MediaPlayer and streams each article's audioUrl. The player
 * is built once in initPlayer, and every other Playback method calls straight through to it, so
 * initPlayer must run first. Player callbacks become handler messages: 105 when prepared, 102 at
 * completion, and 101 through MediaErrorListener.
 */
package com.evsanor.pressreader.android.radio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import com.evsanor.pressreader.android.core.Issue;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;

import java.io.IOException;

/**
 * Uses the platform MediaPlayer to play audio
 */
public final class MediaPlayerPlayback implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, Playback {
    /**
     * Receives codes 101, 102 and 105; RadioService passes its ServiceHandler here.
     */
    Handler handler;

    private MediaPlayer player;

    public MediaPlayerPlayback(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void initPlayer(Context context, String cacheKey, boolean forceText) {
        // The player is built only on the first call. Later calls change nothing, and this player
        // does not use cacheKey or forceText.
        if (player == null) {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // A partial wake lock keeps the CPU running while audio plays with the screen off.
            player.setWakeMode(context,
                    PowerManager.PARTIAL_WAKE_LOCK);
            player.setOnErrorListener(new MediaErrorListener(this));
            player.setOnCompletionListener(this);
            player.setOnPreparedListener(this);
            player.setOnBufferingUpdateListener(this);
        }
    }

    @Override
    public final int getPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public final boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public final void pause() {
        player.pause();
    }

    @Override
    public final void play() {
        player.start();
    }

    @Override
    public final void release() {
        player.release();
    }

    @Override
    public final void seekTo(Integer seekTo) {
        player.seekTo(seekTo);
    }

    @Override
    public final void reset() {
        player.reset();
    }

    @Override
    public final void setSource(Context context, Issue.Article article, MyLibraryItem library) throws IOException {
        // Expects an idle player, as after reset. prepareAsync returns at once, and onPrepared
        // later sends 105.
        player.setDataSource(context, Uri.parse(article.audioUrl));
        player.prepareAsync();
    }

    @Override
    public final int getDuration() {
        return player.getDuration();
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        handler.sendMessage(Message.obtain(null, 102));
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        handler.sendMessage(Message.obtain(null, 105));
    }
}
