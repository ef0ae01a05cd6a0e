/*
 * Tests the drawer's next-episode countdown in its three states: a running countdown, an image for
 * an episode already out, and images for offline or unknown dates. Each test sets the next-release
 * timestamp stored in PreferencesHelper, launches HomeActivity against the stub server, and then
 * checks three things: whether the countdown layout or the countdown image is visible, how many
 * next-date requests the server logged, and what the stored timestamp became. The tests expect -1
 * as the stored value once a release is out, and 0 while the date is unknown. The static helpers
 * assertShows and waitForStartedActivity are shared with DrawerTest and HomeTest.
 */
package com.syterix.tiesto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syterix.tiesto.ui.activities.HomeActivity;
import com.syterix.tiesto.ui.activities.PodcastPlayerActivity;
import com.syterix.tiesto.ui.custom.CountdownLayout;
import com.syterix.tiesto.util.PreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

/**
 * The drawer's countdown to the next episode.
 */
public class CountdownTest extends AppTest {

    /**
     * Prefix of the request line the server logs for the next-release date; requests() counts
     * logged lines that start with it.
     */
    private static final String NEXT_DATE = "GET /podcasts/release/nextDate";

    @Test
    public void withNoStoredDateTheNextDateIsAskedAndCountedDown() throws Exception {
        // No timestamp is stored, so the screen must ask the server and show the layout only once
        // the answer has come in.
        HomeActivity home = launch(HomeActivity.class);
        View countdown = home.findViewById(R.id.podcastCountdownLayout);
        waitUntil(() -> countdown.getVisibility() == View.VISIBLE);
        assertEquals(1, requests(NEXT_DATE));
        long next = PreferencesHelper.use().getTimeStampUntilNextPodcast();
        // The stored value must equal the first podcast's releaseDate in the server's own answer
        // at that path, parsed as epoch milliseconds.
        assertEquals(HomeTest.releaseDate(server, "/podcasts/release/nextDate"), next);
        assertEquals(View.GONE, home.findViewById(R.id.countdownImage).getVisibility());

        TextView days = (TextView) home.findViewById(R.id.tvCountDownDays);
        TextView seconds = (TextView) home.findViewById(R.id.tvCountDownSec);
        waitUntil(() -> seconds.length() > 0);
        // Days are the truncated whole days left, padded to two digits: 12.4 days left reads "12",
        // and 3 days reads "03".
        assertEquals(String.format("%02d", TimeUnit.MILLISECONDS.toDays(next - System.currentTimeMillis())), days.getText().toString());
        String before = seconds.getText().toString();
        // Half a second of clock must change the seconds text, which shows the countdown ticks and
        // is not a fixed value.
        idle(500);
        assertNotEquals(before, seconds.getText().toString());
    }

    @Test
    public void aPastStoredDateShowsAvailableNowAndATapPlaysTheLatestPodcast() throws Exception {
        // A timestamp one minute in the past means the episode has been released.
        PreferencesHelper.use().setTimeStampUntilNextPodcast(System.currentTimeMillis() - 60_000);
        HomeActivity home = launch(HomeActivity.class);
        assertShows(home, R.drawable.menu_new);
        // Once the release has passed, the stored date is replaced with -1.
        assertEquals(-1, PreferencesHelper.use().getTimeStampUntilNextPodcast());

        DrawerTest.click(home, R.id.countdownImage);
        Intent player = waitForStartedActivity(home);
        assertEquals(PodcastPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player opens at the first entry of the queue, which holds the 15 podcasts of the
        // latest page.
        assertEquals(0, player.getIntExtra("startingIndex", -1));
        assertEquals(HomeTest.firstId(server, "/podcasts?from=1&count=15"), app.getCurrentQueueForPodcasts().get(0).id);
        assertEquals(15, app.getCurrentQueueForPodcasts().size());
    }

    @Test
    public void offlineTheOfflineImageShows() throws Exception {
        // With no active network and the server stopped, the screen has neither a connection nor
        // an answer.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        server.stop();
        HomeActivity home = launch(HomeActivity.class);
        assertShows(home, R.drawable.menu_offline);
        // The failed date request doesn't replace it.
        idle(1000);
        assertShows(home, R.drawable.menu_offline);
    }

    /* Branches */

    @Test
    public void afterTheTapTheNextDateIsAskedAgainAndCountedDown() throws Exception {
        // With -1 stored, the image shows at once and no date request is made (0 logged).
        PreferencesHelper.use().setTimeStampUntilNextPodcast(-1);
        HomeActivity home = launch(HomeActivity.class);
        assertShows(home, R.drawable.menu_new);
        assertEquals(0, requests(NEXT_DATE));

        // The tap asks for the next date, and the countdown layout takes the image's place.
        DrawerTest.click(home, R.id.countdownImage);
        waitUntil(() -> home.findViewById(R.id.podcastCountdownLayout).getVisibility() == View.VISIBLE);
        assertEquals(1, requests(NEXT_DATE));
        // The newly stored date lies in the future.
        assertTrue(PreferencesHelper.use().getTimeStampUntilNextPodcast() > System.currentTimeMillis());
    }

    @Test
    public void aCountdownReachingItsEndShowsAvailableNow() throws Exception {
        // Three seconds ahead: the layout shows at launch, and once the countdown runs out the
        // image replaces it without a new date request.
        PreferencesHelper.use().setTimeStampUntilNextPodcast(System.currentTimeMillis() + 3_000);
        HomeActivity home = launch(HomeActivity.class);
        assertEquals(View.VISIBLE, home.findViewById(R.id.podcastCountdownLayout).getVisibility());
        waitUntil(() -> home.findViewById(R.id.countdownImage).getVisibility() == View.VISIBLE);
        assertShows(home, R.drawable.menu_new);
        assertEquals(0, requests(NEXT_DATE));
    }

    @Test
    public void aCountdownThatCompletedCountsDownToTheNextDateAfterTheTap() throws Exception {
        PreferencesHelper.use().setTimeStampUntilNextPodcast(System.currentTimeMillis() - 60_000);
        HomeActivity home = launch(HomeActivity.class);
        assertShows(home, R.drawable.menu_new);
        DrawerTest.click(home, R.id.countdownImage);
        waitUntil(() -> home.findViewById(R.id.podcastCountdownLayout).getVisibility() == View.VISIBLE);
        TextView seconds = (TextView) home.findViewById(R.id.tvCountDownSec);
        String before = seconds.getText().toString();
        idle(500);
        assertNotEquals(before, seconds.getText().toString());
    }

    @Test
    public void tappingTheComingSoonImageDoesNothing() throws Exception {
        // Stopping the server makes the next-date request fail.
        server.stop();
        HomeActivity home = launch(HomeActivity.class);
        idle(1000);
        // The failed request leaves the date unknown; it is not asked again in a loop.
        assertShows(home, R.drawable.menu_soon);
        // 0 marks an unknown date, unlike -1 for a release that is out.
        assertEquals(0, PreferencesHelper.use().getTimeStampUntilNextPodcast());
        DrawerTest.click(home, R.id.countdownImage);
        idle(500);
        // The tap neither starts a screen nor finishes home.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
    }

    @Test
    public void theCountdownShowsDaysHoursMinutesAndSeconds() {
        CountdownLayout inLayout = (CountdownLayout) launch(HomeActivity.class).findViewById(R.id.podcastCountdownLayout);
        // The layout is checked twice: once inflated from the activity's layout and once built in
        // code, so both ways must create the four text views.
        for (CountdownLayout countdown : new CountdownLayout[]{inLayout, new CountdownLayout(app)}) { // the latter made in code
            // 12 days, 3 h, 45 min and 9.5 s: each field shows two digits and the half second is
            // dropped, giving "12 03 45 09 ".
            countdown.onCountdownUpdate(TimeUnit.DAYS.toMillis(12) + TimeUnit.HOURS.toMillis(3) + TimeUnit.MINUTES.toMillis(45) + 9_500);
            String shown = "";
            for (int id : new int[]{R.id.tvCountDownDays, R.id.tvCountDownHours, R.id.tvCountDownMin, R.id.tvCountDownSec}) {
                shown += ((TextView) countdown.findViewById(id)).getText() + " ";
            }
            assertEquals("12 03 45 09 ", shown);
        }
    }

    @Test
    public void theLatestPodcastsAnswerReachingAClosedScreenIsLeft() throws Exception {
        // Two rounds: in the first the server answers after the screen is gone, in the second the
        // request fails.
        for (boolean answered : new boolean[]{true, false}) {
            PreferencesHelper.use().setTimeStampUntilNextPodcast(-1);
            // A controller is built here so that the screen can be paused, stopped and destroyed
            // right after the tap.
            ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
            synchronized (server) { // the answer, or the failure, comes once the screen is gone
                home.get().findViewById(R.id.countdownImage).performClick();
                home.pause().stop().destroy();
                // In the second round the server stops before it can answer, so the request fails.
                if (!answered) server.stop();
            }
            // The screen asks for the latest podcasts as from=0&size=15, a different query from
            // the from=1&count=15 the tests fetch themselves.
            waitUntil(() -> server.requests().contains("GET /podcasts?from=0&size=15"));
            idle(500);
            // Whether the answer comes or fails, the destroyed screen must not start the player.
            assertNull(shadowOf(home.get()).getNextStartedActivity());
        }
    }

    private int requests(String prefix) {
        return (int) server.requests().stream().filter(r -> r.startsWith(prefix)).count();
    }

    /**
     * An image state means the image is visible, the countdown layout is gone, and the drawable
     * was created from the given resource.
     */
    static void assertShows(Activity activity, int drawable) {
        ImageView image = (ImageView) activity.findViewById(R.id.countdownImage);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.podcastCountdownLayout).getVisibility());
        assertEquals(drawable, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    static Intent waitForStartedActivity(Activity activity) throws Exception {
        // peekNextStartedActivity doesn't consume the intent, so polling loses nothing;
        // getNextStartedActivity then takes it, and later checks see only newer intents.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
