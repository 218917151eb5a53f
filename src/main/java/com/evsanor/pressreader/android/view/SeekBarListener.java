/*
 * Seek-bar listener that moves the media player to the dragged position, in the same milliseconds
 * scale as the seek bar's max, which is set from the duration.
 */
package com.evsanor.pressreader.android.view;

import android.media.MediaPlayer;
import android.widget.SeekBar;

final class SeekBarListener
    implements SeekBar.OnSeekBarChangeListener
{

    final MediaPlayer player;
    final VideoPreparedListener parent;

    SeekBarListener(VideoPreparedListener videopreparedlistener, MediaPlayer mediaplayer)
    {
        parent = videopreparedlistener;
        player = mediaplayer;
    }

    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag)
    {
        // Only user drags seek. Progress set by the once-a-second ticker arrives with the flag
        // false and is ignored, so those updates never seek the player.
        if(flag)
        {
            player.seekTo(i);
        }
    }

    public final void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    public final void onStopTrackingTouch(SeekBar seekbar)
    {
    }
}
