/*
 * Holds one app-wide audio focus listener and tracks phone call state for playback. Loading the
 * class registers a call-state listener with the telephony service, and the callback given to
 * setFocusCallback is kept in a shared static field. Each requestFocus call first abandons any
 * listener still held. It then wraps the given playback or media player in a new listener and
 * requests permanent music-stream focus with it. abandonFocus releases that listener and clears
 * the field.
 */
package com.evsanor.pressreader.android.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.radio.Playback;

public final class AudioFocusHelper
{
	static AudioFocusCallback focusCallback;
	
	private static final TelephonyManager telephonyManager;
	private static AudioManager.OnAudioFocusChangeListener focusListener;
	
	/**
	 * Runs when the class loads, so PressReaderApplication.instance must already be set before any
	 * member here is touched.
	 */
	static
	{
		telephonyManager = (TelephonyManager) PressReaderApplication.instance.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(new CallStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
	}

	public interface AudioFocusCallback
	{
		void onCallStateChanged(final boolean callActive);
	}

	public interface PlaybackCallback	{}

	public interface RadioCallback	{	}

	public static void setFocusCallback(AudioFocusCallback callback)
	{
		focusCallback = callback;
	}

	public static void clearFocusCallback()
	{
		focusCallback = null;
	}

	public static boolean isCallIdle()
	{
		return AudioFocusHelper.telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE;
	}

	public static void requestFocus(Context context, Playback playback, RadioCallback callback)
	{
		// Abandoning the old listener first keeps a single listener registered with the audio
		// manager at a time.
		if (focusListener != null)
			abandonFocus(context);

		focusListener = new AudioFocusHandler(playback, callback);
		requestAudioFocus2(context);
	}

	public static void requestFocus(Context context, MediaPlayer mediaPlayer, PlaybackCallback playbackCallback)
	{
		if (focusListener != null)
			abandonFocus(context);

		focusListener = new AudioFocusPlayerListener(mediaPlayer, playbackCallback);
		requestAudioFocus2(context);
	}

	private static void requestAudioFocus2(Context context)
	{
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		am.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}

	public static void abandonFocus(Context context)
	{
		// Only on API levels above 7 is focus abandoned and the held listener cleared.
		if (Build.VERSION.SDK_INT > 7)
		{
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			am.abandonAudioFocus(focusListener);
			focusListener = null;
		}
	}
}
