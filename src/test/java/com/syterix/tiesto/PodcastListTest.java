/*
 * Exercises the podcast pager's All, Popular and Favourites tabs, the All tab's search, and the
 * row options menu. It also tests the list adapter and the app's podcast aggregation directly,
 * without a screen. The screen tests run against the inherited test server, and they wait on
 * adapter counts and server request logs while the main looper and the answers settle. The static
 * helpers find a tab's fragment by its "podcast_list_type" argument and force a 480×800 layout on
 * its RecyclerView so that view holders exist. They then read rows, stubbed views, child dialogs
 * and the popup menu's items. On the All tab, adapter position 0 holds a header, so its podcast
 * rows start at 1.
 */
package com.syterix.tiesto;

import static com.syterix.tiesto.ui.fragments.PodcastListFragment.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syterix.tiesto.data.api.RestClient;
import com.syterix.tiesto.data.models.Podcast;
import com.syterix.tiesto.data.models.PodcastContainer;
import com.syterix.tiesto.ui.activities.PodcastListViewPagerActivity;
import com.syterix.tiesto.ui.adapters.PodcastListAdapter;
import com.syterix.tiesto.ui.custom.CommentListDialog;
import com.syterix.tiesto.ui.custom.FacebookLoginDialog;
import com.syterix.tiesto.ui.custom.TracklistDialog;
import com.syterix.tiesto.ui.fragments.PodcastListFragment;
import com.syterix.tiesto.util.PreferencesHelper;
import com.syterix.tiesto.util.TiestoBusEvents.OnNetworkConnected;
import com.syterix.tiesto.util.TiestoBusEvents.TiestoBus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The podcast tabs, the search of the All tab and the row menu.
 */
public class PodcastListTest extends AppTest {

    @Test
    public void tabsListPagesPopularByViewsFavouritesByLoginAndOffline() throws Exception {
        PodcastListViewPagerActivity activity = launch(PodcastListViewPagerActivity.class);
        PodcastListFragment all = tab(activity, PODCAST_LIST_TYPE_ALL);
        PodcastListFragment popular = tab(activity, PODCAST_LIST_TYPE_POPULAR);
        PodcastListFragment fav = tab(activity, PODCAST_LIST_TYPE_FAV);
        // 16 on the All tab is the header plus a 15-podcast page. Popular has no header, so it
        // holds 15.
        waitUntil(() -> all.podcastListAdapter.getItemCount() == 16 && popular.podcastListAdapter.getItemCount() == 15);
        assertEquals("Episode 459 – Hour One", text(row(all, 0), R.id.lblHeaderEp1));
        Podcast newest = all.podcastListAdapter.getItem(1);
        assertEquals("Episode 459 – Hour 1", text(row(all, 1), R.id.tvPodcastRowTitle));
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(newest.releaseDate) + " · 59:21",
                text(row(all, 1), R.id.lblPodcastInfo));

        // Scrolling to the last row and laying out again binds it, which makes the tab ask for the
        // next page. The requested offset 16 equals the adapter count including the header.
        list(all).scrollToPosition(15);
        list(all);
        waitUntil(() -> all.podcastListAdapter.getItemCount() == 31);
        assertTrue(server.requests().contains("GET /podcasts?from=16&size=15"));

        // Popular is ordered by views, most first, with each neighbouring pair checked.
        assertEquals("cl454-1", popular.podcastListAdapter.getItem(0).id);
        for (int i = 1; i < 15; i++) {
            assertTrue(popular.podcastListAdapter.getItem(i - 1).viewsCount >= popular.podcastListAdapter.getItem(i).viewsCount);
        }
        list(popular).scrollToPosition(14);
        list(popular);
        waitUntil(() -> popular.podcastListAdapter.getItemCount() == 30);

        waitUntil(() -> shown(fav, R.id.btnFacebookLogin));
        fav.getView().findViewById(R.id.btnFacebookLogin).performClick();
        logIn(fav);
        waitUntil(() -> shown(fav, R.id.emptyFavText));
        assertFalse(shown(fav, R.id.btnFacebookLogin));
        // 16 favourites: the list pages on to the last one.
        for (int i = 0; i < 16; i++) {
            RestClient.getTiestoApiService().addToFavorites("cl" + (459 - i / 2) + "-" + (1 + i % 2)).execute();
        }
        // A new activity is launched so that the Favourites tab loads the 16 favourites from the
        // start, first a page of 15 and then the last one.
        PodcastListFragment favs = tab(launch(PodcastListViewPagerActivity.class), PODCAST_LIST_TYPE_FAV);
        waitUntil(() -> favs.podcastListAdapter.getItemCount() == 15);
        list(favs).scrollToPosition(14);
        list(favs);
        waitUntil(() -> favs.podcastListAdapter.getItemCount() == 16);

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network, the All tab shows the offline splash from its stub instead of
        // the list.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PodcastListFragment offline = tab(launch(PodcastListViewPagerActivity.class), PODCAST_LIST_TYPE_ALL);
        ImageView splash = (ImageView) stubbed(offline, 1);
        assertTrue(splash.isShown());
        assertEquals(R.drawable.offline, shadowOf(splash.getDrawable()).getCreatedFromResId());
        assertFalse(list(offline).isShown());
    }

    @Test
    public void searchListsMatchesOrNoResultAndClosingRestoresTheList() throws Exception {
        PodcastListViewPagerActivity activity = launch(PodcastListViewPagerActivity.class);
        PodcastListFragment all = tab(activity, PODCAST_LIST_TYPE_ALL);
        waitUntil(() -> all.podcastListAdapter.getItemCount() == 16);
        // The SearchView is the action view of the toolbar's search item. Tapping the framework's
        // search button expands it.
        SearchView search = (SearchView) activity.getActionBarToolbar().getMenu().findItem(R.id.action_search).getActionView();
        tap(search.findViewById(systemId("search_button")));

        search.setQuery("452", true);
        // The query "452" brings the count down to 2, with the second match, cl452-2, at position
        // 1.
        waitUntil(() -> all.podcastListAdapter.getItemCount() == 2);
        assertEquals("Episode 452 – Hour 2", text(row(all, 1), R.id.tvPodcastRowTitle));
        // The rows, made while the header showed, open the podcast tapped.
        row(all, 1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // The touch up opens the player, passing the row's adapter position as "startingIndex".
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("startingIndex", -1));
        // Filtering the adapter alone for "hour 2" puts cl452-2 first. Flushing the filter brings
        // back the two search matches, not the full list.
        all.podcastListAdapter.setFilter("hour 2");
        assertEquals("cl452-2", all.podcastListAdapter.getItem(0).id);
        all.podcastListAdapter.flushFilter();
        assertEquals(2, all.podcastListAdapter.getItemCount());

        search.setQuery("no such podcast", true);
        // Stub child 4 is the no-result view, shown in place of the list.
        waitUntil(() -> stubbed(all, 4).isShown());
        assertFalse(list(all).isShown());

        View close = search.findViewById(systemId("search_close_btn"));
        tap(close); // clears the query
        tap(close); // closes the search
        // Once the search is closed, the full first page comes back with its header.
        waitUntil(() -> all.podcastListAdapter.getItemCount() == 16);
        assertTrue(search.isIconified());
        assertFalse(stubbed(all, 4).isShown());
        assertEquals("Episode 459 – Hour One", text(row(all, 0), R.id.lblHeaderEp1));
    }

    @Test
    public void rowMenuSharesShowsTracksAndCommentsAndFavouritesOnceLoggedIn() throws Exception {
        PodcastListViewPagerActivity activity = launch(PodcastListViewPagerActivity.class);
        PodcastListFragment all = tab(activity, PODCAST_LIST_TYPE_ALL);
        PodcastListFragment fav = tab(activity, PODCAST_LIST_TYPE_FAV);
        waitUntil(() -> all.podcastListAdapter.getItemCount() == 16 && shown(fav, R.id.btnFacebookLogin));

        // Row 1 is the newest podcast, cl459-1. Sharing wraps a text intent in a chooser.
        choose(all, 1, R.string.podcast_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Check out Club Life episode 459, hour 1.", share.getStringExtra(Intent.EXTRA_TEXT));
        choose(all, 1, R.string.podcast_tracks);
        assertTrue(shownDialog(all, "trackdialog") instanceof TracklistDialog);
        choose(all, 1, R.string.podcast_comments);
        assertTrue(shownDialog(all, "commentsDialog") instanceof CommentListDialog);

        // Favouriting before login opens the login dialog, which logIn finds under the All
        // fragment. The second attempt, after login, is the one that adds cl459-1.
        choose(all, 1, R.string.podcast_context_fav);
        logIn(all);
        waitUntil(() -> all.podcastListAdapter.getItemCount() == 16 && shown(fav, R.id.emptyFavText));
        choose(all, 1, R.string.podcast_context_fav);
        waitUntil(() -> fav.podcastListAdapter.getPodcastCount() == 1);
        assertEquals("cl459-1", fav.podcastListAdapter.getItem(0).id);
        // A favourite shows a heart as the left drawable of the row title, in both the All and the
        // Favourites lists.
        assertNotNull(heart(row(all, 1)));
        assertNotNull(heart(row(fav, 0)));

        choose(all, 1, R.string.podcast_context_unfav);
        waitUntil(() -> fav.podcastListAdapter.getPodcastCount() == 0);
        assertNull(heart(row(all, 1)));
        assertTrue(shown(fav, R.id.emptyFavText));
    }

    @Test
    public void aRefusedPageIsAskedForAgainAndAReconnectAsksNoPageTwice() throws Exception {
        // cl452-2, the 16th newest, is spoilt, so the server refuses the All tab's second page.
        restartServerWith(data -> data.getAsJsonArray("podcasts").forEach(p -> {
            if (p.getAsJsonObject().get("id").getAsString().equals("cl452-2")) p.getAsJsonObject().add("id", new JsonObject());
        }));
        PodcastListViewPagerActivity activity;
        // Launching and posting the reconnect inside the server's lock holds back the first
        // answers until both have happened.
        synchronized (server) { // the first pages answer after the network is back
            activity = launch(PodcastListViewPagerActivity.class);
            TiestoBus.getInstance().post(new OnNetworkConnected());
        }
        PodcastListFragment all = tab(activity, PODCAST_LIST_TYPE_ALL);
        waitUntil(() -> all.podcastListAdapter.getItemCount() == 16);
        idle(300);
        assertEquals(16, all.podcastListAdapter.getItemCount());
        // Both the launch and the reconnect could ask for the first page, yet the server sees it
        // only once.
        assertEquals(1, count("GET /podcasts?from=0&size=15"));
        list(all).scrollToPosition(15);
        list(all);
        waitUntil(() -> count("GET /podcasts?from=16&size=15") == 1);
        idle(300);
        // A one-pixel scroll up and back brings the last row into view again, which asks for the
        // refused page a second time.
        list(all).scrollBy(0, -1);
        list(all).scrollBy(0, 1);
        waitUntil(() -> count("GET /podcasts?from=16&size=15") == 2);
    }

    @Test
    public void aSongUpdateReachingAListWithoutItsViewIsLeft() throws Exception {
        PodcastListViewPagerActivity activity = launch(PodcastListViewPagerActivity.class);
        PodcastListFragment all = tab(activity, PODCAST_LIST_TYPE_ALL);
        waitUntil(() -> all.podcastListAdapter.getItemCount() == 16);
        // As a pager page out of reach: its view goes, the fragment stays attached.
        activity.getSupportFragmentManager().beginTransaction().detach(all).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        // The song update broadcast reaches a fragment with no view, and the test expects it to
        // run without error.
        app.broadcastUpdateUICommand(new String[]{"UpdateMusicInfo"}, new String[]{""});
        idle(300);
        assertNull(all.getView());
    }

    @Test
    public void adapterPositionsFollowTheHeaderAndRowsAreFoundById() {
        // With a header (the All type), podcasts start at position 1. Without one (the Saved
        // type), they start at 0.
        for (boolean header : new boolean[]{true, false}) {
            View emptyImage = new View(app);
            emptyImage.setVisibility(View.GONE);
            PodcastListAdapter adapter = new PodcastListAdapter(app, header,
                    header ? PODCAST_LIST_TYPE_ALL : PODCAST_LIST_TYPE_SAVED, emptyImage);
            final List<Integer> changed = new ArrayList<>();
            final List<Integer> removed = new ArrayList<>();
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    changed.add(positionStart);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    removed.add(positionStart);
                }
            });
            adapter.addPodcasts(podcasts("cl459-1", "cl459-2", "cl458-1"));
            int first = header ? 1 : 0;
            assertEquals(first + 3, adapter.getItemCount());
            assertEquals("cl459-1", adapter.getItem(first).id);

            // Ids are matched regardless of case: "CL458-1" finds cl458-1, and the change is
            // reported at its adapter position, first + 2.
            adapter.updatePodcast("CL458-1", PODCAST_ADD_FAV);
            assertTrue(adapter.getItem(first + 2).isFavorite);
            assertEquals(Integer.valueOf(first + 2), changed.get(0));
            adapter.updatePodcast("cl458-1", PODCAST_REMOVE_FAV);
            assertFalse(adapter.getItem(first + 2).isFavorite);
            // An unknown id changes nothing and sends no change notice, so only two changes are
            // recorded.
            adapter.updatePodcast("cl400-1", PODCAST_ADD_FAV);
            assertEquals(2, changed.size());

            // Removing an unknown id is ignored. Removing cl459-2 reports one removal at first +
            // 1, and cl458-1 moves up into that slot.
            adapter.removePodcastById("cl400-1");
            adapter.removePodcastById("cl459-2");
            assertEquals(first + 2, adapter.getItemCount());
            assertEquals("cl458-1", adapter.getItem(first + 1).id);
            assertEquals(Arrays.asList(first + 1), removed);
            adapter.removePodcastById("cl459-1");
            adapter.removePodcastById("cl458-1");
            // Only the Saved list shows its empty image again.
            assertEquals(header ? View.GONE : View.VISIBLE, emptyImage.getVisibility());
        }
    }

    @Test
    public void withOnePodcastTheHeaderWaitsForTheSecond() throws Exception {
        // The server returns only one podcast, so the All tab holds the header plus that one row.
        serveOnlyTheFirstOf("podcasts");
        PodcastListFragment all = tab(launch(PodcastListViewPagerActivity.class), PODCAST_LIST_TYPE_ALL);
        waitUntil(() -> all.podcastListAdapter.getItemCount() == 2);
        assertEquals("Episode 440 – Hour 1", text(row(all, 1), R.id.tvPodcastRowTitle));
    }

    @Test
    public void aPodcastListedAgainIsTheSameObjectWithTheNewFavouriteFlag() {
        // The first aggregation registers cl459-1. A cache entry for it is then added before the
        // second call.
        Podcast listed = app.agregateAllPodcasts(podcasts("cl459-1")).get(0).podcast;
        app.getCachedPodcasts().put("cl459-1", new PodcastContainer(new Podcast()));
        List<PodcastContainer> again = podcasts("cl459-1", "cl459-2");
        again.get(0).podcast.isFavorite = true;
        List<PodcastContainer> aggregated = app.agregateAllPodcasts(again);
        // A podcast listed again keeps its first object and takes the new favourite flag. Being
        // cached, it gets the check download image.
        assertSame(listed, aggregated.get(0).podcast);
        assertTrue(listed.isFavorite);
        assertEquals(R.drawable.check, listed.downloadImage);
        // A podcast seen for the first time is returned in its own container, not marked as
        // cached.
        assertSame(again.get(1), aggregated.get(1));
        assertFalse(aggregated.get(1).podcast.isCached);
    }

    /**
     * Builds containers around podcasts that have only an id set.
     */
    static List<PodcastContainer> podcasts(String... ids) {
        List<PodcastContainer> containers = new ArrayList<>();
        for (String id : ids) {
            Podcast podcast = new Podcast();
            podcast.id = id;
            containers.add(new PodcastContainer(podcast));
        }
        return containers;
    }

    /**
     * Finds the pager's fragment whose "podcast_list_type" argument matches, and fails the test if
     * there is none.
     */
    static PodcastListFragment tab(PodcastListViewPagerActivity activity, int type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PodcastListFragment && fragment.getArguments().getInt("podcast_list_type") == type) {
                return (PodcastListFragment) fragment;
            }
        }
        throw new AssertionError("no tab " + type);
    }

    /** The list, laid out on a phone-sized screen. */
    static RecyclerView list(PodcastListFragment fragment) {
        // Measuring and laying out on every call applies pending scrolls and data changes, so view
        // holders exist for the visible positions.
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.podcastList);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    static View row(PodcastListFragment fragment, int position) {
        // Positions outside the laid-out window have no view holder, and reading their itemView
        // then throws.
        return list(fragment).findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static Object heart(View row) {
        // Index 0 of the compound drawables is the left one, which holds the favourite heart or
        // null.
        return ((TextView) row.findViewById(R.id.tvPodcastRowTitle)).getCompoundDrawables()[0];
    }

    static boolean shown(PodcastListFragment fragment, int id) {
        View view = fragment.getView().findViewById(id);
        // A missing view counts as not shown, rather than failing.
        return view != null && view.isShown();
    }

    /** A view inflated from the list's stubs: 1 splash image, 4 no search result. */
    static View stubbed(PodcastListFragment fragment, int index) {
        // The index is the stubbed view's place among the container's children.
        return ((ViewGroup) fragment.getView().findViewById(R.id.podcastListContainter)).getChildAt(index);
    }

    /** Taps a view the user can see. */
    static void tap(View view) {
        // Asserting visibility first keeps a test from clicking a view the user could not reach.
        assertTrue(view.isShown());
        view.performClick();
    }

    static int systemId(String name) {
        // Resolves framework view ids, such as the SearchView's buttons, by name in the android
        // package.
        return Resources.getSystem().getIdentifier(name, "id", "android");
    }

    static Fragment shownDialog(PodcastListFragment fragment, String tag) {
        // The idle lets the dialog's fragment transaction run before the lookup. An absent tag
        // fails with a null dialog.
        idle(100);
        Fragment dialog = fragment.getChildFragmentManager().findFragmentByTag(tag);
        assertTrue(dialog.isAdded());
        return dialog;
    }

    /** Opens the row's menu and taps the item with this title. */
    static void choose(PodcastListFragment fragment, int position, int title) {
        // The options button opens a popup, and a short idle lets it show before its ListView is
        // read.
        tap(row(fragment, position).findViewById(R.id.btnPodcastOptions));
        idle(50);
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        String wanted = fragment.getString(title);
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Items are matched by their displayed title text, so the menu's order does not
            // matter.
            if (text(menu.getChildAt(i), R.id.title).equals(wanted)) {
                menu.performItemClick(menu.getChildAt(i), i, menu.getItemIdAtPosition(i));
                idle(50);
                return;
            }
        }
        throw new AssertionError("no menu item " + wanted);
    }

    /** Taps "log in" in the Facebook login dialog that the fragment opened; the lists then reload. */
    static void logIn(PodcastListFragment fragment) throws Exception {
        FacebookLoginDialog dialog = (FacebookLoginDialog) shownDialog(fragment, "facebookDialog");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Login counts as done once a user is saved in the preferences, and a short idle lets the
        // lists reload.
        waitUntil(() -> PreferencesHelper.use().getUser() != null);
        idle(50);
    }
}
