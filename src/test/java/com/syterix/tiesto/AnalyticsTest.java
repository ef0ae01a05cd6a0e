package com.syterix.tiesto;

import static org.junit.Assert.assertEquals;

import com.syterix.tiesto.ui.activities.SettingsActivity;

import org.junit.Test;

/**
 * Screens send their hits through the app's analytics tracker.
 */
public class AnalyticsTest extends AppTest {

    @Test
    public void openingAScreenSendsItsScreenHitThroughTheAppTracker() {
        launch(SettingsActivity.class);
        assertEquals("Settings", app.getAnalyticsTracker().get("&cd"));
    }
}
