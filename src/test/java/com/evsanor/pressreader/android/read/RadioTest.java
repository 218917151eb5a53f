package com.evsanor.pressreader.android.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.view.View;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.start.ShadowSaxXml;
import com.evsanor.pressreader.android.start.StartHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Read-aloud: the reader's Listen opens the radio, which reads the issue's articles; pause and play switch its controls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReadHarness.App.class, shadows = ShadowSaxXml.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RadioTest {
    @Test
    public void listenReadsTheIssueAndPauseAndPlaySwitchTheControls() throws Exception {
        MyLibraryItem item = ReadHarness.downloadedIssue();
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en"));
        // The intent the reader's Listen item (NextIssueMenuCallback) starts.
        Activity radio = StartHarness.open(PressReaderApplication.instance.getIntentFactory()
                .createIssueIntent(item.getTitle(), item.getYear(), item.getDateCode(), item.getSourceUrl(), true));
        View play = radio.findViewById(R.id.playback_control_play);
        View pause = radio.findViewById(R.id.radio_pause);
        StartHarness.idleUntil(() -> engineStarts() && pause.getVisibility() == View.VISIBLE, 30_000);
        StartHarness.show(radio);
        String shown = StartHarness.texts(radio.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("City council approves new bridge"));
        assertEquals(View.VISIBLE, pause.getVisibility());
        StartHarness.idleUntil(() -> engineStarts() && spoken().contains("City council approves new bridge"), 10_000);
        assertTrue(spoken().toString(), spoken().contains("City council approves new bridge"));

        pause.performClick();
        StartHarness.idleUntil(() -> play.getVisibility() == View.VISIBLE, 2_000);
        assertEquals(View.GONE, pause.getVisibility());
        assertEquals(View.VISIBLE, play.getVisibility());

        play.performClick();
        StartHarness.idleUntil(() -> pause.getVisibility() == View.VISIBLE, 2_000);
        assertEquals(View.VISIBLE, pause.getVisibility());
    }

    @Test
    public void anIssueTheServerHasNotClosesTheRadioWithItsMessage() throws Exception {
        ReadHarness.start();
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        Activity radio = StartHarness.open(PressReaderApplication.instance.getIntentFactory()
                .createIssueIntent("Morning Ledger", "mlgr", "20000101", null, true));
        StartHarness.idleUntil(() -> engineStarts() && radio.isFinishing(), 30_000);
        assertTrue("still open", radio.isFinishing());
        assertEquals(radio.getString(R.string.no_radio), ShadowToast.getTextOfLatestToast());
    }

    private TextToSpeech started;

    /**
     * The phone's speech engine around Robolectric's stand-in: it reports each new instance ready, and each utterance
     * (silences too, which the stand-in doesn't play) done by the next look.
     */
    private boolean engineStarts() {
        TextToSpeech last = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (last != null && last != started) {
            started = last;
            shadowOf(last).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        } else if (last != null && shadowOf(last).getUtteranceProgressListener() != null) {
            shadowOf(last).getUtteranceProgressListener().onDone("");
        }
        return true;
    }

    private static List<String> spoken() {
        TextToSpeech last = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return last == null ? new ArrayList<>() : shadowOf(last).getSpokenTextList();
    }
}
