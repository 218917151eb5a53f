/*
 * Launches the app, waits for a default service, then opens opinion trends through its intent. It
 * checks by text that the map's starting region shows four opinions, including the coastal rail
 * one and not the cycle-lanes one. Clicking the toggle must then show that region's leaders with
 * their topics. texts flattens all of the window's texts into one string, so every check is a
 * substring match.
 */
package com.evsanor.pressreader.android.cat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evsanor.pressreader.android.IntentFactory;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.start.ShadowSaxXml;
import com.evsanor.pressreader.android.start.StartHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Opinion trends, opened by its intent, lists the stand-in's opinions of the map's region and their leaders. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartHarness.App.class, shadows = ShadowSaxXml.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpinionTrendsTest {
    @Test
    public void listsTheOpinionsAndLeadersOfTheMapsRegion() throws Exception {
        StartHarness.launch();
        // The trends screen is opened only once a default service exists.
        StartHarness.idleUntil(() -> ServiceRepository.getDefaultService() != null, 60_000);
        Activity trends = StartHarness.open(IntentFactory.opinionTrendsIntent());
        // The map opens on 0,0: the opinions written in Accra, Lagos and Nairobi, not London's.
        StartHarness.idleUntil(() -> texts(trends).contains("4 Opinions"), 30_000);
        StartHarness.show(trends);
        // The full text dump is the assertion message, so a failure shows what was on screen.
        assertTrue(texts(trends), texts(trends).contains("4 Opinions") && texts(trends).contains("The coastal rail line should run all night"));
        assertFalse(texts(trends), texts(trends).contains("Cycle lanes"));

        // One leader's name is awaited before the other leader's line is checked.
        trends.findViewById(R.id.ot_toggle).performClick();
        StartHarness.idleUntil(() -> texts(trends).contains("Callum Reid"), 30_000);
        StartHarness.show(trends);
        assertTrue(texts(trends), texts(trends).contains("Priya Nair, housing, schools"));
        assertTrue("crashed: " + StartHarness.crashes, StartHarness.crashes.isEmpty());
    }

    private static String texts(Activity activity) {
        // List.toString joins items with ", ", so a substring can span neighbouring texts: "Priya
        // Nair, housing, schools" matches whether it is shown as one text or as three.
        return StartHarness.texts(activity.getWindow().getDecorView()).toString();
    }
}
