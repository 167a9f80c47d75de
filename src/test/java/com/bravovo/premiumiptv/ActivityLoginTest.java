/*
 * Checks ActivityLogin's form. Remembered values in loginPrefs fill the fields. A sign-in shows an
 * "Authenticating..." dialog until the background load ends, then shows the failure view and saves
 * nothing. The load runs on a PausedExecutorService, so the test decides when it runs and can
 * check the screen both before and after.
 */
package com.bravovo.premiumiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowStringDecoder.class)
public class ActivityLoginTest {

    @Test
    public void rememberedLoginFillsTheForm() {
        // The preferences are written through an activity that is built but not created, so they
        // are in place before the second activity's onCreate reads them; with "s" true, the stored
        // z, u and p go into the host, user and password fields.
        Robolectric.buildActivity(ActivityLogin.class).get()
                .getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit()
                .putBoolean("s", true).putString("z", "tv.example").putString("u", "ann").putString("p", "secret").commit();
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();

        assertEquals(ErrorApps.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("tv.example", ((EditText) login.findViewById(R.id.hostname)).getText().toString());
        assertEquals("ann", ((EditText) login.findViewById(R.id.etUserName)).getText().toString());
        assertEquals("secret", ((EditText) login.findViewById(R.id.etPass)).getText().toString());
    }

    @Test(timeout = 30000)
    public void signInAuthenticatesThenShowsTheFailureAndSavesNothing() {
        PausedExecutorService loads = new PausedExecutorService();
        // Every AsyncTask now runs on this executor, and none of them runs until runAll is called.
        ShadowPausedAsyncTask.overrideExecutor(loads);
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.hostname)).setText("tv.example");
        ((EditText) login.findViewById(R.id.etUserName)).setText("ann");
        ((EditText) login.findViewById(R.id.etPass)).setText("secret");
        View error = login.findViewById(R.id.loginfiled);
        assertEquals(View.GONE, error.getVisibility());

        login.findViewById(R.id.btnSingIn).performClick();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Authenticating...", shadowOf(dialog).getMessage().toString());

        // The tap does not wait for the load: until it has finished, the dialog stays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, error.getVisibility());

        // Running the load and then idling 500 ms lets its result reach the main thread: the
        // dialog closes, loginfiled becomes visible and no "s" key is written.
        loads.runAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertFalse(login.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).contains("s"));
    }
}
