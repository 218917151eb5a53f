/*
 * Click handler for the floating play button. It starts playback, switches the panel button to the
 * pause icon and hides the floating button.
 */
package com.evsanor.pressreader.android.view;

import android.view.View;

final class PlayClickListener
    implements View.OnClickListener
{

    final VideoPreparedListener parent;

    PlayClickListener(VideoPreparedListener videopreparedlistener)
    {
        parent = videopreparedlistener;
    }

    public final void onClick(View view)
    {
        parent.view.playButton.setImageResource(android.R.drawable.ic_media_pause);
        parent.view.videoPlayer.start();
        parent.view.floatPlayButton.setVisibility(View.GONE);
    }
}
