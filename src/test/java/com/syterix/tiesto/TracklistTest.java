package com.syterix.tiesto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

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
 * Job 10: the tracks dialog, from a list row and from the player.
 */
public class TracklistTest extends PodcastScreenTest {

    @Test
    public void tracksDialogShowsMixesAndTracksAndSeeksThePlayer() throws Exception {
        openAllTab();
        chooseFromRowMenu(2, MENU_TRACKS); // cl459-2: the headline hour, then a guest mix
        View dialog = dialog(all.getChildFragmentManager());
        ListView tracks = (ListView) dialog.findViewById(R.id.podcastTrackList);
        waitUntil(() -> tracks.getAdapter().getCount() == 13);
        assertRow(tracks, 2, "3", "Zenith", "06:51");
        assertEquals("Guest mix by Mira Solen", text(tracks.getAdapter().getView(5, null, tracks), R.id.lblTitle));
        assertRow(tracks, 6, "1", "Lumen (Club Mix)", "25:00");
        dialog.findViewById(R.id.btnCloseTrackDialog).performClick();
        idle(100);

        chooseFromRowMenu(3, MENU_TRACKS); // cl458-1 has no tracklist
        View empty = dialog(all.getChildFragmentManager());
        waitUntil(() -> empty.findViewById(R.id.img_no_tracks_available).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.podcastTrackList).getVisibility());
        empty.findViewById(R.id.btnCloseTrackDialog).performClick();
        idle(100);

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        chooseFromRowMenu(1, MENU_TRACKS);
        assertEquals(View.VISIBLE, dialog(all.getChildFragmentManager()).findViewById(R.id.image_offline).getVisibility());
        assertFalse(server.requests().contains("GET /podcast/cl459-1/podcastTracks"));
        dialog(all.getChildFragmentManager()).findViewById(R.id.btnCloseTrackDialog).performClick();
        shadowOf(connectivity).setActiveNetworkInfo(online);

        PodcastPlayerActivity player = play(2);
        player.findViewById(R.id.btnPodcastOptions).performClick();
        idle(100); // ButterKnife takes one click per frame
        player.findViewById(R.id.btnViewPodcastTracks).performClick();
        idle(100);
        ListView playerTracks = (ListView) dialog(player.getSupportFragmentManager()).findViewById(R.id.podcastTrackList);
        playerTracks.performItemClick(null, 2, 0);
        idle(100);
        assertEquals("Zenith", text(player.findViewById(R.id.lblCurrentTrack), R.id.lblCurrentTrack));
        assertTrue(app.getService().getCurrrentMediaPlayer().getCurrentPosition() >= 411_000);
        assertNull(player.getSupportFragmentManager().findFragmentByTag("trackdialog"));
    }

    /**
     * Guest mixes other than the headline one get a section row; unset positions count within
     * their mix; a track plays from just after its start to the next track's start, a section
     * skipped; once a guest mix has begun only its section row plays.
     */
    @Test
    public void adapterFlattensMixesAndMarksWhatPlaysNow() {
        TrackListAdapter adapter = new TrackListAdapter(app);
        adapter.setPodcastTrack(new Gson().fromJson("{mixPodcastTracks:["
                + "{artist:'HEADLINE artist',tracks:[{track:{title:'A'}},{track:{title:'B',startTime:90}},{track:{title:'C',startTime:210}}]},"
                + "{artist:'Guest',tracks:[{track:{title:'D',startTime:1500,position:7}},{track:{title:'E',startTime:1700}}]}]}", PodcastTrack.class));
        assertEquals(6, adapter.getCount());
        assertTrue(adapter.getItem(3).isSection());
        int[] positions = {1, 2, 3, -1, 7, 2};
        for (int i = 0; i < 6; i++) {
            if (positions[i] > 0) {
                assertEquals(positions[i], ((Track) adapter.getItem(i)).position);
            }
        }

        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        ShadowMediaPlayer player = shadowOf(service.getCurrrentMediaPlayer());
        player.setState(ShadowMediaPlayer.State.PAUSED);
        player.setCurrentPosition(90_000);
        assertEquals("", playing(adapter));
        player.setCurrentPosition(100_000);
        assertEquals("1", playing(adapter));
        player.setCurrentPosition(300_000);
        assertEquals("2", playing(adapter));
        player.setCurrentPosition(1_600_000);
        assertEquals("3", playing(adapter));
    }

    /** The rows whose now-playing animation shows. */
    private String playing(TrackListAdapter adapter) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getView(i, null, new FrameLayout(app)).findViewById(R.id.currentPlayingAnimation).getVisibility() == View.VISIBLE) {
                rows.append(i);
            }
        }
        return rows.toString();
    }

    private View dialog(FragmentManager fragments) {
        idle(100);
        return fragments.findFragmentByTag("trackdialog").getView();
    }

    private static void assertRow(ListView tracks, int index, String position, String title, String start) {
        View row = tracks.getAdapter().getView(index, null, tracks);
        assertEquals(position + " " + title + " " + start, text(row, R.id.lblTrackPosition) + " "
                + text(row, R.id.lblTrackTitle) + " " + text(row, R.id.lblTrackDurartion));
    }

    private static String text(View view, int id) {
        return ((TextView) (view.getId() == id ? view : view.findViewById(id))).getText().toString();
    }
}
