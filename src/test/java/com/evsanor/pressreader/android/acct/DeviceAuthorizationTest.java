/*
 * Starts the app and waits up to a minute for a default service, meaning the device has
 * registered. It then opens DeviceAuthorization directly by class and expects the screen to finish
 * on its own with RESULT_OK.
 */
package com.evsanor.pressreader.android.acct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evsanor.pressreader.android.DeviceAuthorization;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.start.ShadowSaxXml;
import com.evsanor.pressreader.android.start.StartHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The device authorization screen, opened by its intent, checks the device's service and finishes with the result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartHarness.App.class, shadows = ShadowSaxXml.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceAuthorizationTest {
    @Test
    public void finishesWithItsResult() throws Exception {
        // The app was started and has registered the device.
        StartHarness.launch();
        StartHarness.idleUntil(() -> ServiceRepository.getDefaultService() != null, 60_000);
        Activity device = StartHarness.open(new Intent(PressReaderApplication.instance, DeviceAuthorization.class));
        // The result of this wait is not checked. The next assertion is what fails when the screen
        // never finishes.
        StartHarness.idleUntil(device::isFinishing, 30_000);
        assertTrue("still authorizing", device.isFinishing());
        // Reads the result from the shadow, which records what the activity passed to setResult.
        assertEquals(Activity.RESULT_OK, shadowOf(device).getResultCode());
    }
}
