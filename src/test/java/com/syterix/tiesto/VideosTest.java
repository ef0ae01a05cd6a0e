/*
 * Drives VideosActivity against the test server. The grid loads the playlist's videos page by
 * page, follows each page token and drops its loading footer when a page comes back without a
 * token. A tapped video opens as an ACTION_VIEW intent. A second test launches the activity
 * directly and expects the videos error snackbar and an invisible footer that spans the full
 * width. Rows are read through MusicTest helpers.
 */
package com.syterix.tiesto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syterix.tiesto.ui.activities.HomeActivity;
import com.syterix.tiesto.ui.activities.VideosActivity;
import com.syterix.tiesto.ui.adapters.VideoGridAdapter;
import com.syterix.tiesto.util.ErrorHandler;
import com.syterix.tiesto.util.PreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The grid of the playlist's videos.
 */
public class VideosTest extends AppTest {

    /**
     * Every page request starts with this. Later pages add &pageToken, and each request ends with
     * the key.
     */
    private static final String PAGE = "GET /youtube/v3/playlistItems?part=snippet&maxResults=10&playlistId=PLclubLifeUploads";

    @Test
    public void gridPagesByTokenUntilTheLastAndOpensAVideo() throws Exception {
        HomeActivity home = launch(HomeActivity.class);
        // The wait ensures the playlist id is saved before drawer item 4 starts the videos screen.
        waitUntil(() -> "PLclubLifeUploads".equals(PreferencesHelper.use().getYoutubePlaylistId()));
        home.onNavigationDrawerItemSelected(4);
        // The intent HomeActivity started is built into a running activity here, because
        // Robolectric does not launch it.
        VideosActivity videos = Robolectric.buildActivity(VideosActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView grid = (RecyclerView) videos.findViewById(R.id.videoGrid);
        VideoGridAdapter adapter = (VideoGridAdapter) grid.getAdapter();
        waitUntil(() -> adapter.getVideoCount() == 10 && MusicTest.row(grid, 0) != null);
        assertTrue(server.requests().contains(PAGE + "&key=YOUR_API_KEY"));
        assertEquals("Club Life Sessions #25 - Horizon", title(grid, 0));

        List<Integer> removed = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                removed.add(positionStart);
            }
        });
        // Scrolling to the last item, the footer, requests the next page: token CA10 first, then
        // CA20.
        for (int token = 10; token <= 20; token += 10) {
            // The count is taken before the scroll, so the wait ends only once that page's videos
            // are added.
            int count = adapter.getVideoCount();
            grid.scrollToPosition(adapter.getItemCount() - 1);
            MusicTest.row(grid, 0);
            waitUntil(() -> adapter.getVideoCount() > count);
            assertTrue(server.requests().contains(PAGE + "&pageToken=CA" + token + "&key=YOUR_API_KEY"));
        }
        // The last page has no token: the footer goes and scrolling asks for nothing more.
        assertEquals(25, adapter.getItemCount());
        // Pages of 10, 10 and 5 give 25 videos, so the footer at index 25 is the one removal.
        assertEquals(Arrays.asList(25), removed); // the footer, after the last video
        grid.scrollToPosition(24);
        MusicTest.row(grid, 24);
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertFalse(grid.getChildAt(i) instanceof ProgressBar);
        }
        // A small scroll up and back down must not fetch again, so the count stays at three page
        // requests.
        grid.scrollBy(0, -1);
        grid.scrollBy(0, 1);
        idle(300);
        assertEquals(3, server.requests().stream().filter(r -> r.startsWith(PAGE)).count());
        assertEquals(25, adapter.getItemCount());
        assertEquals("Club Life Sessions #1 - Northbound", title(grid, 24));

        // Tapping the last video opens its watch URL rather than playing it in the app.
        MusicTest.tap(MusicTest.row(grid, 24));
        Intent view = shadowOf(videos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.youtube.com/watch?v=DFq1Y3gqSmP", view.getDataString());
    }

    @Test
    public void anUnknownPlaylistShowsTheVideosErrorAndAnIdleFooter() throws Exception {
        VideosActivity videos = launch(VideosActivity.class);
        waitUntil(() -> videos.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals(ErrorHandler.getErrorString(videos, ErrorHandler.ERROR_VIDEOS),
                ((TextView) videos.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        RecyclerView grid = (RecyclerView) videos.findViewById(R.id.videoGrid);
        // Only the footer remains: it is the single item, INVISIBLE rather than GONE, and as wide
        // as the grid.
        View footer = MusicTest.row(grid, 0);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, footer.getVisibility());
        assertEquals(grid.getWidth(), footer.getWidth());
    }

    private static String title(RecyclerView grid, int position) {
        return ((TextView) MusicTest.row(grid, position).findViewById(R.id.lblYoutubeTitle)).getText().toString();
    }
}
