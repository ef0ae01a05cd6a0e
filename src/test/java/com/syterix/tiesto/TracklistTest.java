/*
 * Exercises the tracks dialog under Robolectric, both when it is opened from rows of the All tab
 * and when it is opened from the player, and also tests TrackListAdapter on its own. The screen
 * tests start playback first and then open dialogs through listDialog, which closes any open
 * dialog and reopens one from the row menu. The helper dialog idles briefly before it looks up the
 * fragment tagged trackdialog. The adapter test builds PodcastTrack data with Gson and reads the
 * now-playing rows through playing, while a paused media player is set to each position in turn.
 */
package com.syterix.tiesto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.syterix.tiesto.data.models.tracks.PodcastTrack;
import com.syterix.tiesto.data.models.tracks.Track;
import com.syterix.tiesto.ui.activities.PodcastPlayerActivity;
import com.syterix.tiesto.ui.adapters.TrackListAdapter;
import com.syterix.tiesto.util.MusicService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The tracks dialog, from a list row and from the player.
 */
public class TracklistTest extends PodcastScreenTest {

    @Test
    public void tracksDialogShowsMixesAndTracksAndSeeksThePlayer() throws Exception {
        openAllTab();
        // The returned activity is kept for the player-side half at the end of this test.
        PodcastPlayerActivity player = play(1); // cl459-1 plays while the list's dialogs open

        ListView tracks = (ListView) listDialog(2).findViewById(R.id.podcastTrackList); // cl459-2
        // The tracklist loads asynchronously, so the count is polled. The 13 rows include the
        // section rows the adapter inserts, such as the guest-mix header at index 5.
        waitUntil(() -> tracks.getAdapter().getCount() == 13);
        assertEquals("3 Zenith 06:51", row(tracks, 2));
        assertEquals("Guest mix by Mira Solen", text(tracks.getAdapter().getView(5, null, tracks), R.id.lblTitle));

        View empty = listDialog(3); // cl458-1 has no tracklist
        // An empty tracklist swaps the list for the no-tracks image once loading ends.
        waitUntil(() -> empty.findViewById(R.id.img_no_tracks_available).isShown());
        assertFalse(empty.findViewById(R.id.podcastTrackList).isShown());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the dialog shows the offline image and must not request the
        // tracklist. The saved info is restored afterwards so the later steps run online.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertTrue(listDialog(4).findViewById(R.id.image_offline).isShown());
        assertFalse(server.requests().contains("GET /podcast/cl458-2/podcastTracks"));
        shadowOf(connectivity).setActiveNetworkInfo(online);

        // Back in the player, its own tracklist: a track's start is sought.
        player.findViewById(R.id.btnPodcastOptions).performClick();
        idle(100); // ButterKnife takes one click per frame
        player.findViewById(R.id.btnViewPodcastTracks).performClick();
        ListView playerTracks = (ListView) dialog(player.getSupportFragmentManager()).findViewById(R.id.podcastTrackList);
        // The player's dialog is checked after a single short idle, with no polling.
        assertEquals(12, playerTracks.getAdapter().getCount());
        // Clicking row 2 seeks to that track's start, updates the current-track label and closes
        // the dialog.
        playerTracks.performItemClick(null, 2, 0);
        idle(100);
        assertEquals("Tidal", text(player.getWindow().getDecorView(), R.id.lblCurrentTrack));
        // 525_000 ms is 8:45 into the mix; the >= allows for the position moving on during the
        // idle.
        assertTrue(app.getService().getCurrrentMediaPlayer().getCurrentPosition() >= 525_000);
        assertNull(player.getSupportFragmentManager().findFragmentByTag("trackdialog"));
    }

    @Test
    public void aTracklistFetchedForAnotherPodcastLeavesTheOpenDialogAsItIs() throws Exception {
        openAllTab();
        play(1); // cl459-1
        View empty = listDialog(3); // cl458-1 has no tracklist
        waitUntil(() -> empty.findViewById(R.id.img_no_tracks_available).isShown());
        // This makes the service fetch another podcast's tracklist while the dialog for cl458-1 is
        // open, and that dialog must stay empty.
        app.getService().skipToNextTrack(); // the player asks for cl459-2's tracklist
        waitUntil(() -> server.requests().contains("GET /podcast/cl459-2/podcastTracks"));
        // This gives the fetched response time to arrive and be delivered before the checks.
        idle(300);
        assertEquals(0, ((ListView) empty.findViewById(R.id.podcastTrackList)).getAdapter().getCount());
        assertTrue(empty.findViewById(R.id.img_no_tracks_available).isShown());
    }

    /**
     * Mixes but the headline one get a section row; unset positions count within the mix; a track
     * plays after its start until the next track's, past a section; in a guest mix its section.
     */
    @Test
    public void adapterFlattensMixesAndMarksWhatPlaysNow() {
        TrackListAdapter adapter = new TrackListAdapter(app);
        adapter.setPodcastTrack(new Gson().fromJson("{mixPodcastTracks:["
                + "{artist:'HEADLINE artist',tracks:[{track:{title:'A'}},{track:{title:'B',startTime:90}},{track:{title:'C',startTime:210}}]},"
                + "{artist:'Guest',tracks:[{track:{title:'D',startTime:1500,position:7}},{track:{title:'E',startTime:1700}}]}]}", PodcastTrack.class));
        // Section rows print as "-", and the first mix, the headline one, gets none. A, B and C
        // have no position, so they count 1, 2, 3. D keeps its 7, and E is the 2nd in its mix,
        // which gives "1 2 3 - 7 2 ".
        String positions = "";
        for (int i = 0; i < adapter.getCount(); i++) {
            positions += adapter.getItem(i).isSection() ? "- " : ((Track) adapter.getItem(i)).position + " ";
        }
        assertEquals("1 2 3 - 7 2 ", positions);

        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        ShadowMediaPlayer player = shadowOf(service.getCurrrentMediaPlayer());
        // PAUSED keeps the position where each loop step sets it.
        player.setState(ShadowMediaPlayer.State.PAUSED);
        // At 90 s nothing is marked; at 100 s B (row 1) is marked. At 300 s C (row 2) is marked
        // until D starts at 1500, past the section row. At 1600 s the guest mix's section row 3 is
        // marked.
        int[] seconds = {90, 100, 300, 1600};
        String[] rows = {"", "1", "2", "3"};
        for (int i = 0; i < 4; i++) {
            player.setCurrentPosition(seconds[i] * 1000);
            assertEquals(rows[i], playing(adapter));
        }

        // Mixes without tracks, between two and at the end, are passed over.
        TrackListAdapter empty = new TrackListAdapter(app);
        empty.setPodcastTrack(new Gson().fromJson("{mixPodcastTracks:[{artist:'Guest',tracks:[{track:{title:'A',startTime:90}}]},"
                + "{artist:'Empty',tracks:[]},{artist:'Last',tracks:[]}]}", PodcastTrack.class));
        // The player is still at 1600 s, after A's start at 90. The trackless mixes after Guest
        // give no later start, so only row 1 is marked.
        assertEquals("1", playing(empty));
    }

    /** The rows whose now-playing animation shows. */
    private String playing(TrackListAdapter adapter) {
        String rows = "";
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is inflated fresh with a null convertView, so no earlier row's visibility
            // carries over.
            if (adapter.getView(i, null, new FrameLayout(app)).findViewById(R.id.currentPlayingAnimation).getVisibility() == View.VISIBLE) {
                rows += i;
            }
        }
        return rows;
    }

    /** The tracks dialog of an All row, the one before closed. */
    private View listDialog(int position) throws Exception {
        // Only one trackdialog is kept open: the current one is closed by its button before the
        // row menu opens the next.
        if (all.getChildFragmentManager().findFragmentByTag("trackdialog") != null) {
            dialog(all.getChildFragmentManager()).findViewById(R.id.btnCloseTrackDialog).performClick();
        }
        chooseFromRowMenu(position, MENU_TRACKS);
        return dialog(all.getChildFragmentManager());
    }

    private View dialog(FragmentManager fragments) {
        idle(100);
        // If no fragment has the tag after the idle, findFragmentByTag returns null and getView
        // throws.
        return fragments.findFragmentByTag("trackdialog").getView();
    }

    private static String row(ListView tracks, int index) {
        View row = tracks.getAdapter().getView(index, null, tracks);
        // This builds strings such as "3 Zenith 06:51": position, title and duration joined by
        // single spaces.
        return text(row, R.id.lblTrackPosition) + " " + text(row, R.id.lblTrackTitle) + " " + text(row, R.id.lblTrackDurartion);
    }
}
