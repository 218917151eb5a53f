/*
 * Settings entry that edits the playback rate with a seek bar in a dialog. It reads the stored
 * value when the dialog opens and writes it back only when the dialog closes positively.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.preference.DialogPreference;
import android.view.View;
import android.widget.SeekBar;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;

public final class PlaybackRatePreference extends DialogPreference {

	public PlaybackRatePreference(Context context) {
		super(context, null);		
		setDialogLayoutResource(R.layout.preference_playback_rate);
	}

	private SeekBar seekBar;

	@Override
	protected final View onCreateDialogView() {
		View view = super.onCreateDialogView();
		seekBar = (SeekBar) view.findViewById(R.id.seekbar);
		// The progress range is 0 to 40, and the stored rate is used as the raw progress without
		// conversion.
		seekBar.setMax(40);
		seekBar.setProgress(PressReaderApplication.instance.getSettings().getPlaybackRate());
		return view;
	}

	@Override
	protected final void onDialogClosed(boolean positiveResult) {
		// Cancelling or dismissing leaves the stored rate unchanged.
		if (positiveResult) {
			PressReaderApplication.instance.getSettings().setPlaybackRate(seekBar.getProgress());
		}
	}

}
