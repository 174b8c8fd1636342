/*
 * Checks the start sequence with the agreement step off: the welcome screen counts down, then
 * gives way to the website screen, which loads the home address.
 */
package com.webapp.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;

import app.util.AppConfig;

/** The start, the welcome countdown and the website screen. */
public class StartTest extends AppTestBase {
    @Test
    public void welcomeCountsDownThenLoadsHome() {
        AppConfig.requireAgreement = false;
        // homeUrl holds the same address twice, separated by a comma. The loaded URL must begin
        // with that address followed by "?", so a query part is appended.
        AppConfig.homeUrl = "http://127.0.0.1:9/a,http://127.0.0.1:9/a";
        MainActivity activity = start(null, 1500);
        assertEquals(View.VISIBLE, activity.welcomeDiv.getVisibility());
        // At 1500 ms after start the counter reads 2. Another 2000 ms ends the welcome screen.
        assertEquals("2", activity.counterDownLabel.getText().toString());
        idle(2000);
        assertEquals(View.GONE, activity.welcomeDiv.getVisibility());
        assertEquals(View.VISIBLE, activity.websiteDiv.getVisibility());
        String loaded = shadowOf(activity.systemWebView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("http://127.0.0.1:9/a?"));
    }
}
