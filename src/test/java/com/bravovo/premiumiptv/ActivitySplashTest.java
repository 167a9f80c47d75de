/*
 * Checks how ActivitySplash starts. Without the shadow, the package check cannot decode under
 * Robolectric and the splash stays open. With ShadowStringDecoder the check fails and ErrorApps
 * opens. Its LoadTask opens Login or Home according to the remembered-login flag.
 */
package com.bravovo.premiumiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest {

    @Test
    public void splashStaysWhileThePackageCheckCannotDecode() {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // Even after four seconds of looper time nothing has been started, and the activity is not
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    @Config(shadows = ShadowStringDecoder.class)
    public void failedPackageCheckOpensErrorApps() {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();

        assertEquals(ErrorApps.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    @Config(shadows = ShadowStringDecoder.class)
    public void loadTaskOpensLoginOrTheRememberedHome() throws Exception {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // Takes the ErrorApps intent off the queue, so runLoadTask sees only what LoadTask starts.
        shadowOf(splash).getNextStartedActivity();

        assertEquals(ActivityLogin.class.getName(), runLoadTask(splash).getComponent().getClassName());

        // With "s" set to true the same task opens ActivityHome instead of ActivityLogin.
        splash.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit().putBoolean("s", true).commit();
        assertEquals(ActivityHome.class.getName(), runLoadTask(splash).getComponent().getClassName());
    }

    private static Intent runLoadTask(ActivitySplash splash) throws Exception {
        // execute().get() waits for the background part; idle() then runs the main-thread part on
        // the looper, which is what starts the next activity.
        splash.new LoadTask().execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(splash).getNextStartedActivity();
    }
}
