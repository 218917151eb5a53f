/*
 * Click handler for the panel play button that toggles playback. It keeps the button icon and the
 * floating play button in line with the player state.
 */
package com.evsanor.pressreader.android.view;

import android.media.MediaPlayer;
import android.view.View;

final class PlayPauseClickListener
    implements View.OnClickListener
{

    final MediaPlayer player;
    final VideoPreparedListener parent;

    PlayPauseClickListener(VideoPreparedListener videopreparedlistener, MediaPlayer mediaplayer)
    {
        parent = videopreparedlistener;
        player = mediaplayer;
    }

    public final void onClick(View view)
    {
        // The state is read from the player passed in at prepare time, while pause and start go
        // through the view's videoPlayer. When paused, the play icon and the floating button are
        // shown; when playing, the floating button is hidden.
        if(player.isPlaying())
        {
            parent.view.playButton.setImageResource(android.R.drawable.ic_media_play);
            parent.view.videoPlayer.pause();
            parent.view.floatPlayButton.setVisibility(View.VISIBLE);
        } else
        {
            parent.view.playButton.setImageResource(android.R.drawable.ic_media_pause);
            parent.view.videoPlayer.start();
            parent.view.floatPlayButton.setVisibility(View.GONE);
        }
    }
}
