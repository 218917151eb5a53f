/*
 * Ticker that writes the player's position both as text and onto the seek bar.
 */
package com.evsanor.pressreader.android.view;

final class ProgressTickRunnable
    implements Runnable
{

    final VideoView view;

    ProgressTickRunnable(VideoView videoview)
    {
        view = videoview;
    }

    public final void run()
    {
        view.progressText.setText(String.format("%s", new Object[] {
            VideoView.formatTime(view.videoPlayer.getCurrentPosition())
        }));
        view.progressSeekBar.setProgress(view.videoPlayer.getCurrentPosition());
        // It reposts the view's own tick task, so it runs again every 1000 ms until that task is
        // taken off the seek bar's queue.
        view.progressSeekBar.postDelayed(view.progressTickTask, 1000L);
    }
}
