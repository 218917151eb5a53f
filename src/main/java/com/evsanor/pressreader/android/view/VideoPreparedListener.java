/*
 * Prepared callback that wires up a VideoView once its media is ready. The touch, play/pause,
 * floating play, fullscreen and seek handlers are attached, each with this listener as parent.
 */
package com.evsanor.pressreader.android.view;

import android.media.MediaPlayer;

final class VideoPreparedListener
    implements MediaPlayer.OnPreparedListener
{

    final VideoView view;

    VideoPreparedListener(VideoView videoview)
    {
        view = videoview;
    }

    public final void onPrepared(MediaPlayer mediaplayer)
    {
        view.setOnTouchListener(new VideoTouchListener(this));
        // The max is the duration in milliseconds, so the ticker's positions and user seeks share
        // one scale. The first tick is posted one second later.
        view.progressSeekBar.setMax(mediaplayer.getDuration());
        view.progressSeekBar.postDelayed(view.progressTickTask, 1000L);
        view.playButton.setOnClickListener(new PlayPauseClickListener(this, mediaplayer));
        view.floatPlayButton.setOnClickListener(new PlayClickListener(this));
        view.fullScreenButton.setOnClickListener(new FullscreenClickListener(this));
        view.progressSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this, mediaplayer));
    }
}
