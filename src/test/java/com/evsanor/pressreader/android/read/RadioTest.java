/*
 * Runs the read-aloud screen against Robolectric's text-to-speech shadow and checks reading order,
 * playback controls and voting. The first test builds the screen from the issue intent with an
 * ActivityController. It calls engineStarts inside every wait so the engine initialises and
 * finishes each utterance, then drives on-screen buttons, broadcasts through press, and a vote.
 * The second test opens an issue the server lacks and expects the screen to finish with the
 * no_radio toast. The started field is shared across waits so that each engine instance is
 * initialised only once.
 */
package com.evsanor.pressreader.android.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.radio.RemoteControlReceiver;
import com.evsanor.pressreader.android.start.ShadowSaxXml;
import com.evsanor.pressreader.android.start.StartHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * Read-aloud: the reader's Listen opens the radio, which reads the issue's articles in order; its buttons, a headset's
 * keys and the notification's buttons move, pause and play it; a vote reaches the servers' stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReadHarness.App.class, shadows = ShadowSaxXml.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RadioTest {
    @Test
    public void listenReadsTheIssueInOrderAndItsButtonsMediaKeysAndVoteWork() throws Exception {
        MyLibraryItem item = ReadHarness.downloadedIssue();
        // Both the default locale and English are made available to the engine shadow.
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en"));
        // The intent the reader's Listen item (NextIssueMenuCallback) starts.
        Intent intent = PressReaderApplication.instance.getIntentFactory()
                .createIssueIntent(item.getTitle(), item.getCid(), item.getDateCode(), item.getSourceUrl(), true);
        // The activity class is read from the intent, so the test builds whatever screen that
        // intent names; the controller is kept so press can call newIntent on it.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        Activity radio = controller.get();
        View play = radio.findViewById(R.id.playback_control_play);
        View pause = radio.findViewById(R.id.radio_pause);
        // stubs/server/data/articles.xml: the title's articles in their sections' order (the last one is no longer
        // than min_article_length on days whose date is written in 19 characters: the layout drops it).
        List<String> titles = Arrays.asList("City council approves new bridge", "Library opens late on weekdays",
                "Farmers market returns to the square", "Home team wins in extra time");
        // engineStarts always returns true; it sits in the condition only to move the engine on at
        // every poll, until the last title has been both spoken and shown.
        StartHarness.idleUntil(() -> engineStarts() && spoken().contains(titles.get(3)) && shows(radio, titles.get(3)), 60_000);
        StartHarness.show(radio);
        // Keeping only the known titles and dropping repeats leaves them in the order first
        // spoken, which must be the four in sequence.
        assertEquals(titles, spoken().stream().filter(titles::contains).distinct().collect(Collectors.toList()));
        assertEquals(View.VISIBLE, pause.getVisibility());

        radio.findViewById(R.id.playback_control_prev).performClick();
        // From title index 3, prev moves to index 2; lastTitle confirms that title was spoken
        // last, not merely shown.
        StartHarness.idleUntil(() -> engineStarts() && shows(radio, titles.get(2)) && lastTitle(titles) == 2, 10_000);
        assertEquals(2, lastTitle(titles));
        radio.findViewById(R.id.playback_control_next).performClick();
        StartHarness.idleUntil(() -> engineStarts() && shows(radio, titles.get(3)) && lastTitle(titles) == 3, 10_000);
        assertEquals(3, lastTitle(titles));
        pause.performClick();
        // Pause swaps the buttons: play becomes visible and pause is gone.
        assertTrue(StartHarness.idleUntil(() -> play.getVisibility() == View.VISIBLE && pause.getVisibility() == View.GONE, 2_000));
        play.performClick();
        assertTrue(StartHarness.idleUntil(() -> pause.getVisibility() == View.VISIBLE, 2_000));

        // A headset's keys and the notification's buttons, through RemoteControlReceiver.
        press(controller, mediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        // The previous-track media key moves back to index 2, as the on-screen prev did.
        assertTrue(StartHarness.idleUntil(() -> shows(radio, titles.get(2)), 10_000));
        press(controller, new Intent(RemoteControlReceiver.actionNext));
        assertTrue(StartHarness.idleUntil(() -> shows(radio, titles.get(3)), 10_000));
        press(controller, new Intent(RemoteControlReceiver.actionPause));
        assertTrue(StartHarness.idleUntil(() -> play.getVisibility() == View.VISIBLE, 2_000));
        // PLAY_PAUSE while paused resumes playback, which brings the pause button back.
        press(controller, mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        assertTrue(StartHarness.idleUntil(() -> pause.getVisibility() == View.VISIBLE, 2_000));

        // A vote on the article: the stand-in's answer counts it.
        radio.findViewById(R.id.vote_up).performClick();
        TextView likes = radio.findViewById(R.id.vote_bar_up_text);
        // One up vote must make the up count read 1, as the server's answer reports.
        assertTrue(StartHarness.idleUntil(() -> likes.isShown() && "1".contentEquals(likes.getText()), 10_000));
        // The message lists any crashes caught during the run.
        assertTrue(StartHarness.crashes.toString(), StartHarness.crashes.isEmpty());
    }

    @Test
    public void anIssueTheServerHasNotClosesTheRadioWithItsMessage() throws Exception {
        ReadHarness.start();
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        Activity radio = StartHarness.open(PressReaderApplication.instance.getIntentFactory()
                .createIssueIntent("Morning Ledger", "mlgr", "20000101", null, true));
        // engineStarts initialises the engine so the screen gets as far as asking for the issue,
        // whose date code the server has nothing for.
        StartHarness.idleUntil(() -> engineStarts() && radio.isFinishing(), 30_000);
        assertTrue("still open", radio.isFinishing());
        assertEquals(radio.getString(R.string.no_radio), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The engine instance last initialised, so a new instance gets SUCCESS once and later polls
     * finish its utterances instead.
     */
    private TextToSpeech started;

    /**
     * The phone's speech engine around Robolectric's stand-in: it reports each new instance ready, and each utterance
     * (silences too, which the stand-in doesn't play) done by the next look.
     */
    private boolean engineStarts() {
        // Only the latest instance is handled, so a screen that creates a new engine has it
        // initialised on the next poll.
        TextToSpeech last = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (last != null && last != started) {
            started = last;
            shadowOf(last).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        } else if (last != null && shadowOf(last).getUtteranceProgressListener() != null) {
            // Each later poll finishes one utterance with an empty id, so reading advances by at
            // most one step per poll.
            shadowOf(last).getUtteranceProgressListener().onDone("");
        }
        return true;
    }

    private static boolean shows(Activity radio, String title) {
        // Matches the title against every text view under the screen's window.
        return StartHarness.texts(radio.getWindow().getDecorView()).contains(title);
    }

    /** Which of the titles was spoken last. */
    private static int lastTitle(List<String> titles) {
        List<String> spoken = spoken();
        // Walks back from the end so the latest known title wins; for example, spoken t0, t1, t2,
        // t3, t2 gives 2. Returns -1 when no known title was spoken.
        for (int i = spoken.size() - 1; i >= 0; i--) {
            if (titles.contains(spoken.get(i))) return titles.indexOf(spoken.get(i));
        }
        return -1;
    }

    private static Intent mediaKey(int code) {
        // Only a key-down event is sent.
        return new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    /** Broadcasts a key as the system does (ordered); the screen the receiver starts, single top, gets it as the top radio does. */
    private static void press(ActivityController<? extends Activity> radio, Intent broadcast) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // Sent as an ordered broadcast with no receiver permission.
        app.sendOrderedBroadcast(broadcast, null);
        Intent[] started = new Intent[1];
        assertTrue(StartHarness.idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, 5_000));
        // The receiver must start the radio's own screen with FLAG_ACTIVITY_SINGLE_TOP set.
        assertEquals(radio.get().getComponentName(), started[0].getComponent());
        assertTrue((started[0].getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        // newIntent hands the started intent to the running screen, as a single-top start reaching
        // the top activity would.
        radio.newIntent(started[0]);
    }

    private static List<String> spoken() {
        TextToSpeech last = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Returns an empty list before any engine exists; otherwise every text the latest instance
        // has spoken.
        return last == null ? new ArrayList<>() : shadowOf(last).getSpokenTextList();
    }
}
