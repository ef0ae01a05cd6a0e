package com.syterix.tiesto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.syterix.tiesto.data.models.Podcast;
import com.syterix.tiesto.ui.activities.HomeActivity;
import com.syterix.tiesto.util.PreferencesHelper;
import com.syterix.tiesto.util.gcm.RegistrationIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app starts on the home screen, ready, with its saved podcasts and its push token.
 */
public class StartTest extends AppTest {

    @Test
    public void launchOpensHomeWithSavedPodcastsAndRegistersThePushTokenOnce() throws Exception {
        Podcast saved = new Podcast();
        saved.id = "cl450-1";
        saved.isCached = true;
        saved.save();
        // The app starts again, now with a podcast in its database.
        app.onCreate();

        HomeActivity home = launch(HomeActivity.class);
        assertNotNull(home.getActionBarToolbar());
        assertNotNull(home.getDrawerToggle());
        waitUntil(() -> app.getCachedPodcasts().containsKey("cl450-1"));

        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).handleIntent();
        assertTrue(PreferencesHelper.use().gcmTokenSentToServer());
        assertEquals(1, count("POST /pushNotification/register"));

        // Once the token is sent, a start no longer registers it.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        app.onCreate();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
