/*
 * Checks that ErrorApps puts a TextView as the first child of the content view, that it shows the
 * error_apps string, and that it is visible on screen.
 */
package com.bravovo.premiumiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorAppsTest {

    @Test
    public void showsItsMessage() {
        ErrorApps errorApps = Robolectric.buildActivity(ErrorApps.class).setup().get();
        TextView shown = (TextView) ((ViewGroup) errorApps.findViewById(android.R.id.content)).getChildAt(0);

        assertEquals(errorApps.getString(R.string.error_apps), shown.getText().toString());
        assertTrue(shown.isShown());
    }
}
