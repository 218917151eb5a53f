/*
 * Lookup table from Radio playback states to case numbers 1 to 4, for use when switching over a
 * state.
 */
package com.evsanor.pressreader.android;

final class RadioSwitchMap
{
    /**
     * Sized by the number of PlaybackState values; a slot that is never assigned stays 0.
     */
    static final int[] playbackStateMap = new int[Radio.PlaybackState.values().length];

    static
    {
        // Each assignment catches NoSuchFieldError on its own, so a missing state leaves its slot
        // at 0 and class initialisation still completes.
        try
        {
            playbackStateMap[Radio.PlaybackState.IDLE - 1] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            playbackStateMap[Radio.PlaybackState.PLAYING - 1] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            playbackStateMap[Radio.PlaybackState.PAUSED - 1] = 3;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            playbackStateMap[Radio.PlaybackState.STOPPED - 1] = 4;
        }
        catch (NoSuchFieldError e)
        {
        }
    }
}
