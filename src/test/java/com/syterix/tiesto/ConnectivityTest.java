/*
 * Fakes network changes by replacing Robolectric's active NetworkInfo and broadcasting
 * CONNECTIVITY_ACTION, then checks each open screen's response: the All list swaps for an offline
 * image and back, the player hides its podcast options and shows them again only while podcasts
 * play, and saved rows hide and restore their menu button. busListener records the bus events in
 * order in busEvents. setNetwork idles the main looper after each broadcast so receivers and
 * subscribers have run before anything is checked.
 */
package com.syterix.tiesto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.otto.Subscribe;
import com.syterix.tiesto.data.api.RestClient;
import com.syterix.tiesto.data.models.PodcastContainer;
import com.syterix.tiesto.ui.activities.PodcastListViewPagerActivity;
import com.syterix.tiesto.ui.activities.PodcastPlayerActivity;
import com.syterix.tiesto.ui.fragments.PodcastListFragment;
import com.syterix.tiesto.util.TiestoBusEvents.OnNetworkConnected;
import com.syterix.tiesto.util.TiestoBusEvents.OnNetworkDisconnected;
import com.syterix.tiesto.util.TiestoBusEvents.TiestoBus;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Losing and regaining the network reaches every open screen through the drawer's
 * NetworkEvents receiver and the app bus.
 */
public class ConnectivityTest extends AppTest {

    /**
     * Filled in arrival order and compared as a string.
     */
    private final List<String> busEvents = new ArrayList<>();

    private final Object busListener = new Object() {
        @Subscribe
        public void onConnected(OnNetworkConnected event) {
            busEvents.add("connected");
        }

        @Subscribe
        public void onDisconnected(OnNetworkDisconnected event) {
            busEvents.add("disconnected");
        }
    };

    @Test
    public void theOpenListSwitchesToOfflineAndBack() throws Exception {
        PodcastListViewPagerActivity activity = launch(PodcastListViewPagerActivity.class);
        Fragment all = PodcastListTest.tab(activity, PodcastListFragment.PODCAST_LIST_TYPE_ALL);
        final View podcastList = all.getView().findViewById(R.id.podcastList);
        // Waits for the first page request so the list has loaded before the network goes.
        waitUntil(() -> server.requests().contains("GET /podcasts?from=0&size=15"));
        // Registered after launch, so only the two changes below are recorded.
        TiestoBus.getInstance().register(busListener);

        setNetwork(false);
        assertEquals(View.GONE, podcastList.getVisibility());
        ViewGroup container = (ViewGroup) all.getView().findViewById(R.id.podcastListContainter);
        ImageView offlineImage = null;
        // The offline image has no id to look up; the loop keeps the last ImageView child of the
        // container.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof ImageView) {
                offlineImage = (ImageView) container.getChildAt(i);
            }
        }
        assertEquals(View.VISIBLE, offlineImage.getVisibility());
        // getCreatedFromResId checks the image was built from the offline drawable.
        assertEquals(R.drawable.offline, shadowOf(offlineImage.getDrawable()).getCreatedFromResId());

        setNetwork(true);
        assertEquals(View.VISIBLE, podcastList.getVisibility());
        assertEquals(View.GONE, offlineImage.getVisibility());
        // Exactly two events, in order, since registration came after the screen started.
        assertEquals("[disconnected, connected]", busEvents.toString());
    }

    @Test
    public void thePlayerHidesItsOptionsOfflineAndShowsThemAgain() {
        // The player is launched without any queue set up by the test.
        View options = launch(PodcastPlayerActivity.class).findViewById(R.id.btnPodcastOptions);
        setNetwork(false);
        assertEquals(View.GONE, options.getVisibility());
        setNetwork(true);
        assertEquals(View.VISIBLE, options.getVisibility());

        // Music has no podcast options to show again.
        app.setCurrentQueueForSingles(new ArrayList<>());
        setNetwork(false);
        setNetwork(true);
        // With a singles queue set, reconnecting leaves the options hidden.
        assertEquals(View.GONE, options.getVisibility());
    }

    @Test
    public void savedRowsOfferTheirMenuAgainOnceTheNetworkIsBack() throws Exception {
        // A synchronous call on the test thread, asking for a one-item page and taking its only
        // podcast.
        PodcastContainer saved = RestClient.getTiestoApiService().getPodcasts(0, 1).execute().body().podcasts.get(0);
        // Cached before launch so the Saved tab shows it as row 0.
        app.getCachedPodcasts().put(saved.podcast.id, saved);
        PodcastListFragment savedTab = PodcastListTest.tab(launch(PodcastListViewPagerActivity.class), PodcastListFragment.PODCAST_LIST_TYPE_SAVED);
        setNetwork(false);
        // Saved rows hide the button as INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, PodcastListTest.row(savedTab, 0).findViewById(R.id.btnPodcastOptions).getVisibility());
        setNetwork(true);
        assertEquals(View.VISIBLE, PodcastListTest.row(savedTab, 0).findViewById(R.id.btnPodcastOptions).getVisibility());
    }

    private void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi with subtype 0, marked available; only the two states differ between connected and
        // not.
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
        // Setting the info alone tells no one; the broadcast is what the app's receivers hear.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // 200 ms of main-looper idling lets the receivers, bus posts and view updates run.
        idle(200);
    }
}
