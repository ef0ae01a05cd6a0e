/*
 * Tests the music screen's singles and albums tabs, their page-by-page loading, and the album
 * screen, against the stub server. Each tab's list has a header at position 0 and takes up to ten
 * rows per page; scrolling to the end asks for the next page, and the tests count the page
 * requests the server logged. The helpers lay out each RecyclerView by hand at 480×800 before
 * looking up a row, and tap rows with a single ACTION_UP event. Some tests change the server's
 * data to reach the single-album and refused-page branches.
 */
package com.syterix.tiesto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.syterix.tiesto.data.models.music.Music;
import com.syterix.tiesto.ui.activities.MusicActivity;
import com.syterix.tiesto.ui.activities.MusicDetailActivity;
import com.syterix.tiesto.ui.activities.PodcastPlayerActivity;
import com.syterix.tiesto.util.MusicService;
import com.syterix.tiesto.util.TiestoBusEvents.OnNetworkConnected;
import com.syterix.tiesto.util.TiestoBusEvents.TiestoBus;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

/**
 * The singles and albums tabs, and an album's page.
 */
public class MusicTest extends AppTest {

    @Test
    public void tabsListPagesAndOpenThePlayerOrTheAlbum() throws Exception {
        MusicActivity music = launch(MusicActivity.class);
        TabLayout tabs = (TabLayout) music.findViewById(R.id.music_tabs);
        assertEquals("Singles", tabs.getTabAt(0).getText().toString());
        assertEquals("Albums", tabs.getTabAt(1).getText().toString());
        for (int tab = 0; tab < 2; tab++) {
            RecyclerView list = list(music, tab);
            String path = tab == 0 ? "GET /services/music/singles/" : "GET /services/music/albums/";
            // Row 1 is the first item after the header, so a title there means page one is shown.
            waitUntil(() -> server.requests().contains(path + "?page=1") && rowTitle(list, 1) != null);
            assertEquals(tab == 0 ? "Horizon" : "First Light", rowTitle(list, 1));
            List<Integer> inserted = new ArrayList<>();
            // Recording where insertions start shows that page two is appended, not reloaded.
            list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    inserted.add(positionStart);
                }
            });
            scrollAtTheEnd(list);
            waitUntil(() -> server.requests().contains(path + "?page=2") && list.getAdapter().getItemCount() == 13);
            // Two insertions, one per new row, at 11 and 12: the header is at 0 and page one fills
            // 1 to 10.
            assertEquals(Arrays.asList(11, 12), inserted); // after the header and ten rows
            list.scrollToPosition(12);
            assertEquals(tab == 0 ? "Overdrive" : "Northern Lines", rowTitle(list, 12));
        }

        RecyclerView singles = list(music, 0);
        singles.scrollToPosition(0);
        // Row 3 is the third single; the header isn't in the queue, so the starting index is 3 - 1
        // = 2.
        tap(row(singles, 3));
        Intent player = shadowOf(music).getNextStartedActivity();
        assertEquals(PodcastPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(2, player.getIntExtra("startingIndex", -1));
        assertEquals(TiestoApp.QUEUE_SINGLES, app.getCurrentQueueType());
        assertEquals("Afterglow", app.getCurrentQueueForSingles().get(2).title);
        // The queue holds all 12 singles loaded so far.
        assertEquals(12, app.getCurrentQueueForSingles().size());

        RecyclerView albums = list(music, 1);
        albums.scrollToPosition(0);
        // Row 2 is the second album, a02.
        tap(row(albums, 2));
        Intent detail = shadowOf(music).getNextStartedActivity();
        assertEquals(MusicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("a02", album(detail));
    }

    @Test
    public void albumShowsItsSongsPlaysThemSharesAndMarksThePlayingSong() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Forcing UTC keeps the date label from shifting with the machine's zone; the finally
        // block restores the zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            MusicActivity music = launch(MusicActivity.class);
            RecyclerView albums = list(music, 1);
            waitUntil(() -> rowTitle(albums, 2) != null);
            tap(row(albums, 2));
            // The album screen is built from the intent the tap started.
            MusicDetailActivity detail = Robolectric.buildActivity(MusicDetailActivity.class,
                    shadowOf(music).getNextStartedActivity()).setup().get();
            assertEquals("City Signals", ((TextView) detail.findViewById(R.id.lblAlbumTitle)).getText().toString());
            // The release date shows as day-month-year.
            assertEquals("10-11-2010", ((TextView) detail.findViewById(R.id.lblAlbumReleaseDate)).getText().toString());
            RecyclerView songs = (RecyclerView) detail.findViewById(R.id.musicList);
            // The album's 4 songs have no header, so adapter position and queue index match: row 2
            // starts at index 2.
            waitUntil(() -> songs.getAdapter().getItemCount() == 4 && row(songs, 0) != null);
            assertTrue(server.requests().contains("GET /services/music/albums/?id=a02"));
            // The album's main image is requested.
            waitUntil(() -> server.requests().contains("GET /images/a02-main.png"));
            assertEquals("Pulse", songTitle(songs, 0));

            row(songs, 2).performClick();
            Intent player = shadowOf(detail).getNextStartedActivity();
            assertEquals(2, player.getIntExtra("startingIndex", -1));
            assertEquals(TiestoApp.QUEUE_ALBUM_SONGS, app.getCurrentQueueType());
            assertEquals(songTitle(songs, 2), app.getCurrentQueueForMusic().get(2).title);
            assertEquals(4, app.getCurrentQueueForMusic().size());

            detail.findViewById(R.id.shareFab).performClick();
            Intent chooser = shadowOf(detail).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("I'm listening to City Signals.",
                    chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

            // Collapsed, the share action moves into the toolbar.
            Menu menu = detail.getActionBarToolbar().getMenu();
            // While the bar is expanded, the toolbar has no share item.
            assertNull(menu.findItem(R.id.menu_item_share));
            ((AppBarLayout) detail.findViewById(R.id.appBarLayout)).setExpanded(false, false);
            waitUntil(() -> menu.findItem(R.id.menu_item_share) != null);

            // The player hands the index to the music service, which broadcasts each new song.
            Intent start = new Intent(app, MusicService.class).putExtra("startingIndex", 2);
            // The service starts at index 2, and skipping back makes song 1 the one playing.
            Robolectric.buildService(MusicService.class, start).create().startCommand(0, 1).get().skipToPreviousTrack();
            waitUntil(() -> playing(songs, 1));
            // Only the new song carries the playing mark.
            assertFalse(playing(songs, 2));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void headerCoversOpenTheFirstTwoAlbums() throws Exception {
        MusicActivity music = launch(MusicActivity.class);
        RecyclerView albums = list(music, 1);
        waitUntil(() -> row(albums, 0) != null);
        row(albums, 0).findViewById(R.id.headerImage2).performClick();
        assertEquals("a02", album(shadowOf(music).getNextStartedActivity()));
        // The pause lets the header take a second click, as DrawerTest.click does.
        idle(100);
        row(albums, 0).findViewById(R.id.headerImage1).performClick();
        assertEquals("a01", album(shadowOf(music).getNextStartedActivity()));
    }

    @Test
    public void aSingleAlbumIsListedUnderTheHeader() throws Exception {
        // With only the first album served, the list gets one album.
        serveOnlyTheFirstOf("albums");
        RecyclerView albums = list(launch(MusicActivity.class), 1);
        // Two items are the header and the single album's row.
        waitUntil(() -> server.requests().contains("GET /services/music/albums/?page=1") && albums.getAdapter().getItemCount() == 2);
        assertEquals("First Light", rowTitle(albums, 1));
    }

    @Test
    public void singlesAskOnceBeyondTheLastPageThenStop() throws Exception {
        MusicActivity music = launch(MusicActivity.class);
        RecyclerView singles = list(music, 0);
        waitUntil(() -> rowTitle(singles, 1) != null);
        scrollAtTheEnd(singles);
        // 13 items are the header plus all 12 singles.
        waitUntil(() -> singles.getAdapter().getItemCount() == 13);
        // At the end, one more request learns that the count is reached; after that none.
        scrollAtTheEnd(singles);
        // The next scroll asks for page 3, which holds nothing more.
        waitUntil(() -> server.requests().contains("GET /services/music/singles/?page=3"));
        idle(300);
        // A further scroll must ask for nothing, so exactly three page requests are logged.
        scrollAtTheEnd(singles);
        idle(300);
        List<String> pages = server.requests().stream().filter(r -> r.startsWith("GET /services/music/singles/"))
                .collect(Collectors.toList());
        assertEquals(Arrays.asList("page=1", "page=2", "page=3"),
                pages.stream().map(r -> r.substring(r.indexOf('?') + 1)).collect(Collectors.toList()));
        assertEquals(13, singles.getAdapter().getItemCount());
    }

    @Test
    public void aRefusedPageIsAskedForAgainAndAReconnectAsksNoPageTwice() throws Exception {
        // The 11th single and album are spoilt, so the server refuses the second pages.
        restartServerWith(data -> {
            // Index 10 is the 11th entry, the first of page two; an empty array in its place
            // spoils that page.
            data.getAsJsonArray("singles").set(10, new JsonArray());
            data.getAsJsonArray("albums").set(10, new JsonArray());
        });
        MusicActivity music;
        synchronized (server) { // the first pages answer after the network is back
            music = launch(MusicActivity.class);
            // The reconnect event comes while the first pages are still unanswered; page 1 must
            // still be asked only once.
            TiestoBus.getInstance().post(new OnNetworkConnected());
        }
        for (int tab = 0; tab < 2; tab++) {
            RecyclerView list = list(music, tab);
            String page = tab == 0 ? "GET /services/music/singles/?page=" : "GET /services/music/albums/?page=";
            waitUntil(() -> rowTitle(list, 1) != null);
            idle(300);
            // 11 items: the header and the ten rows of page one.
            assertEquals(11, list.getAdapter().getItemCount());
            assertEquals(1, count(page + 1));
            scrollAtTheEnd(list);
            // Each scroll to the end asks again for the refused page two: once after the first
            // scroll, twice after the second.
            waitUntil(() -> count(page + 2) == 1);
            idle(300);
            scrollAtTheEnd(list);
            waitUntil(() -> count(page + 2) == 2);
        }
    }

    private static void scrollAtTheEnd(RecyclerView list) {
        // The list jumps to its last item, and row(list, 0) forces a layout so the jump takes
        // effect.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        row(list, 0);
        // Then a one-pixel scroll up and back, which reaches the list's scroll listeners with a
        // nonzero delta.
        list.scrollBy(0, -1);
        list.scrollBy(0, 1);
    }

    private static String album(Intent detail) {
        return detail.<Music>getParcelableExtra(MusicDetailActivity.ALBUM_KEY).id;
    }

    private static boolean playing(RecyclerView songs, int index) {
        return row(songs, index).findViewById(R.id.imgSongPlaying).getVisibility() == View.VISIBLE;
    }

    private static RecyclerView list(MusicActivity music, int tab) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so the
        // tag finds each tab's fragment.
        Fragment fragment = music.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab);
        return (RecyclerView) fragment.getView().findViewById(R.id.musicList);
    }

    static View row(RecyclerView list, int position) {
        // A fixed 480×800 measure and layout binds the visible rows; without it the holder lookup
        // finds nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A row that isn't bound, such as one off-screen, gives null, which the waitUntil
        // conditions treat as not yet.
        return holder == null ? null : holder.itemView;
    }

    private static String rowTitle(RecyclerView list, int position) {
        View row = row(list, position);
        // Null passes through, so waitUntil can poll this before the row exists.
        return row == null ? null : ((TextView) row.findViewById(R.id.lblMusicTitle)).getText().toString();
    }

    private static String songTitle(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.lblSongTitle)).getText().toString();
    }

    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_UP at (1, 1) in the view's own coordinates is sent, with no ACTION_DOWN
        // before it; the tests check that the rows tapped this way start their screens.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
