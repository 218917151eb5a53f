/*
 * Drives the text view's Listen menu item against Robolectric's media player shadow through play,
 * stop, a refused source and a retry. ArticleView's private mediaPlayer is read by reflection, so
 * the test watches the shadow of the very player the screen uses. The broken flag, switched
 * between taps, makes the media info provider accept or refuse every source.
 */
package com.evsanor.pressreader.android.read;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.Menu;
import android.view.MenuItem;

import com.evsanor.pressreader.android.ArticleView;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.start.ShadowSaxXml;
import com.evsanor.pressreader.android.start.StartHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The text view's Listen: plays the article's audio (its URL from the servers' stand-in) and stops it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReadHarness.App.class, shadows = ShadowSaxXml.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListenTest {
    @Test
    public void listenPlaysTheArticleStopsItAndABrokenSourceSaysSo() throws Exception {
        ReadHarness.openReader(ReadHarness.downloadedIssue());
        // The phone's player plays the stand-in's audio; a source it can't play is refused (setDataSource throws).
        boolean[] broken = {false};
        // A playable source reports 60 s of audio and 300 ms of preparation; a null MediaInfo
        // makes the shadow refuse the source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> broken[0] ? null : new ShadowMediaPlayer.MediaInfo(60_000, 300));
        // The text view at the issue's first article, with the intent the reader opens it with (NewspaperView).
        Activity text = StartHarness.open(PressReaderApplication.instance.getIntentFactory().articleIntent(null));
        // Reflection is needed because mediaPlayer is a private declared field of ArticleView.
        Field field = ArticleView.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        ShadowMediaPlayer player = shadowOf((MediaPlayer) field.get(text));
        StartHarness.idleUntil(() -> shadowOf(text).getOptionsMenu() != null, 10_000);
        // The action bar's Listen item, tapped through its menu (a disabled item does nothing).
        Menu menu = shadowOf(text).getOptionsMenu();
        MenuItem listen = menu.findItem(R.id.menu_radio);
        // performIdentifierAction goes through the menu's own dispatch, so a disabled item ignores
        // it just as it ignores a real tap.
        Runnable tap = () -> menu.performIdentifierAction(R.id.menu_radio, 0);

        tap.run();
        // The item must be playing and enabled again before the second tap, which would otherwise
        // do nothing.
        assertTrue(StartHarness.idleUntil(() -> player.getState() == ShadowMediaPlayer.State.STARTED && listen.isEnabled(), 10_000));
        tap.run();
        // The second tap stops playback, and the shadow returns to IDLE within 2 s.
        assertTrue(StartHarness.idleUntil(() -> player.getState() == ShadowMediaPlayer.State.IDLE, 2_000));

        broken[0] = true;
        tap.run();
        String failed = text.getString(R.string.dlg_article_playback_error);
        // The failure must show the playback error toast and leave the item enabled, because the
        // last tap needs it to retry.
        assertTrue(StartHarness.idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()) && listen.isEnabled(), 10_000));
        broken[0] = false;
        tap.run();
        assertTrue(StartHarness.idleUntil(() -> player.getState() == ShadowMediaPlayer.State.STARTED, 10_000));
    }
}
