/*
 * Tours are tested through HomeActivity's drawer and TourActivity against the test server. The
 * first test checks that the header repeats the first row's tour and stores its title, which the
 * offline start at its end shows again. It also checks that tapping a sold-out row opens nothing,
 * while tapping an available row, or its buy button, pushes a WebView ticket page onto the back
 * stack. The second test holds the server's answer while a reconnect is posted and expects one
 * request only. text reads a TextView from either a View or an Activity.
 */
package com.syterix.tiesto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.syterix.tiesto.ui.activities.HomeActivity;
import com.syterix.tiesto.ui.activities.TourActivity;
import com.syterix.tiesto.ui.adapters.TourListAdapter;
import com.syterix.tiesto.util.PreferencesHelper;
import com.syterix.tiesto.util.TiestoBusEvents.OnNetworkConnected;
import com.syterix.tiesto.util.TiestoBusEvents.TiestoBus;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The tours list with the next tour on top, and the ticket page.
 */
public class ToursTest extends AppTest {

    @Test
    public void toursShowTheNextTourAndOpenTicketsOfAvailableOnes() throws Exception {
        HomeActivity home = launch(HomeActivity.class);
        // Drawer item 3 starts TourActivity; it is built from the recorded intent, as the system
        // would start it.
        home.onNavigationDrawerItemSelected(3);
        TourActivity tours = Robolectric.buildActivity(TourActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) tours.findViewById(R.id.toursListView);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        View first = MusicTest.row(list, 0);
        // The header's day, month and year must equal those of row 0, the next tour.
        assertEquals(text(first, R.id.lblTourDay), text(tours, R.id.lblTourHeaderDay));
        assertEquals(text(first, R.id.lblTourMonth), text(tours, R.id.lblTourHeaderMonth));
        assertEquals(text(first, R.id.lblTourYear), text(tours, R.id.lblTourHeaderYear));
        String next = ((TourListAdapter) list.getAdapter()).getItem(0).title;
        assertEquals(next, text(tours, R.id.lblTourHeaderTitle));
        // The next tour's title is also stored, which the offline start below shows again.
        assertEquals(next, PreferencesHelper.use().getNextTourTitle());

        // The last two tours of the data: Tokyo on sale, Sydney sold out.
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        View tokyo = MusicTest.row(list, last);
        assertEquals("28", text(tokyo, R.id.lblTourDay));
        assertEquals("Apr", text(tokyo, R.id.lblTourMonth));
        assertEquals("2039", text(tokyo, R.id.lblTourYear));
        assertEquals("Skyport Pavilion", text(tokyo, R.id.lblTourVenue));
        assertEquals("Tokyo, 13, Japan", text(tokyo, R.id.lblTourCountry));

        // last - 1 is the sold-out tour: tapping it adds no back-stack entry.
        MusicTest.row(list, last - 1).performClick();
        idle(100);
        assertEquals(0, tours.getSupportFragmentManager().getBackStackEntryCount());

        MusicTest.row(list, last).performClick(); // attached again, so ButterKnife's debounce ends
        idle(100);
        WebView web = (WebView) ((ViewGroup) tours.findViewById(R.id.container)).getChildAt(0);
        // The ticket page is the container's first child, a WebView loaded with the ticket URL of
        // the tapped tour.
        assertEquals(server.url() + "/tickets/t8", shadowOf(web).getLastLoadedUrl());
        // While the ticket page is shown the drawer indicator is off; back brings the list and the
        // indicator back.
        assertFalse(tours.getDrawerToggle().isDrawerIndicatorEnabled());
        tours.onBackPressed();
        idle(100);
        assertTrue(tours.findViewById(R.id.toursListView).isShown());
        assertTrue(tours.getDrawerToggle().isDrawerIndicatorEnabled());

        // The "buy tickets" button of an available tour opens its page too.
        RecyclerView shown = (RecyclerView) tours.findViewById(R.id.toursListView);
        // The list is looked up again after back and awaited until it reaches the last position
        // once more.
        waitUntil(() -> shown.getAdapter().getItemCount() > last);
        shown.scrollToPosition(last);
        MusicTest.row(shown, last).findViewById(R.id.btnBuyTix).performClick();
        idle(100);
        // The buy button pushes the ticket page as one back-stack entry.
        assertEquals(1, tours.getSupportFragmentManager().getBackStackEntryCount());

        // Offline, the next opening shows the kept tour over the offline image.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        TourActivity offline = launch(TourActivity.class);
        // Offline, the header comes from the stored next tour while the list is hidden behind the
        // offline image.
        assertEquals(next, text(offline, R.id.lblTourHeaderTitle));
        assertEquals(View.VISIBLE, offline.findViewById(R.id.image_offline).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.toursListView).getVisibility());
    }

    @Test
    public void aReconnectWhileTheToursArePendingAsksForThemOnce() throws Exception {
        TourActivity tours;
        // Holding the server's monitor delays its answer until the reconnect event is posted, so
        // that event arrives while the first request is still pending.
        synchronized (server) { // the tours answer after the network is back
            tours = launch(TourActivity.class);
            TiestoBus.getInstance().post(new OnNetworkConnected());
        }
        RecyclerView list = (RecyclerView) tours.findViewById(R.id.toursListView);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // The idle gives any second request time to show up before they are counted.
        idle(300);
        // Exactly one GET under /artists/ must have reached the server.
        assertEquals(1, server.requests().stream().filter(r -> r.startsWith("GET /artists/")).count());
    }

    /**
     * Takes a View or an Activity, since header labels are looked up on the activity and row
     * labels on a row view.
     */
    private static String text(Object parent, int id) {
        View view = parent instanceof View ? ((View) parent).findViewById(id) : ((Activity) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
