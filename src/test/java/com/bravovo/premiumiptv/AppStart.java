package com.bravovo.premiumiptv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The app's start under Robolectric, its host here (see README): starts the launcher activity that
 * the manifest names, lets the splash's 3 s pass, and prints which activity it started and what that opened.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher activity comes from the manifest; with none, launch is null and this
        // throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // 4 s covers the splash's 3 s delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        // Prints rather than asserts, so this never fails on what was opened.
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("Started " + activity.getLocalClassName() + "; 4 s later it has opened "
                + (next == null ? "nothing" : next.getComponent().getShortClassName())
                + (activity.isFinishing() ? " and finished" : " and stays on screen"));
    }
}
