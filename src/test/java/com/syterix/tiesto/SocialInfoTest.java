/*
 * Drawer entry 2 and the drawer's info button must each start an ACTION_VIEW intent whose data is
 * the matching string resource's URL.
 */
package com.syterix.tiesto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.syterix.tiesto.ui.activities.HomeActivity;

import org.junit.Test;

/**
 * Social (drawer entry 2) and info (the drawer's info button) open their pages.
 */
public class SocialInfoTest extends AppTest {

    @Test
    public void socialAndInfoOpenTheirPagesWithAViewIntent() {
        HomeActivity home = launch(HomeActivity.class);

        DrawerTest.pick(home, 2);
        // getNextStartedActivity takes the recorded intent off the queue, so the later call sees
        // only the info intent.
        Intent social = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, social.getAction());
        assertEquals(home.getString(R.string.social_url), social.getDataString());

        DrawerTest.click(home, R.id.btnInfo);
        Intent info = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, info.getAction());
        assertEquals(home.getString(R.string.info_url), info.getDataString());
    }
}
