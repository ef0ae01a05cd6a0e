/*
 * Saving podcasts for offline use is driven end to end against the test server and the app's
 * database. The first test works the All and Saved tabs of PodcastListViewPagerActivity through a
 * held download, a restart of the app, a confirmed delete, a download cancelled by a second tap
 * and one cut off by the server. Each row's state is read from the drawable behind its cache
 * button through icon. The other tests call FileManager directly: storing track lists, removing a
 * saved podcast with and without TiestoApp's static list adapters set, and sizing and moving
 * files.
 */
package com.syterix.tiesto;

import static com.syterix.tiesto.PodcastListTest.*;
import static com.syterix.tiesto.ui.fragments.PodcastListFragment.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syterix.tiesto.data.datamanagement.LocalDatabase;
import com.syterix.tiesto.data.models.Podcast;
import com.syterix.tiesto.data.models.PodcastContainer;
import com.syterix.tiesto.ui.activities.PodcastListViewPagerActivity;
import com.syterix.tiesto.ui.adapters.PodcastListAdapter;
import com.syterix.tiesto.ui.fragments.PodcastListFragment;
import com.syterix.tiesto.util.FileManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

/**
 * Saving podcasts for offline listening, and the Saved tab.
 */
public class SavePodcastTest extends AppTest {

    /**
     * The phases share state: the delete works on the file and database row the first download
     * left, and the cancel and cut-off phases use the relaunched activity.
     */
    @Test
    public void saveDownloadsKeepsItAfterRestartDeletesOnConfirmAndCancels() throws Exception {
        // The permission is granted before any tap, so the first save does not stop at a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PodcastListViewPagerActivity activity = launch(PodcastListViewPagerActivity.class);
        PodcastListFragment all = tab(activity, PODCAST_LIST_TYPE_ALL);
        PodcastListFragment saved = tab(activity, PODCAST_LIST_TYPE_SAVED);
        // Position 0 of the All list is its header, so row 1 holds the first podcast.
        waitUntil(() -> all.podcastListAdapter.getItemCount() == 16);
        // The local path is taken before the download so the same file can be checked after the
        // save and again after the delete.
        File file = new File(app.getPodcastLocalPath(all.podcastListAdapter.getItem(1)));

        // The server sends half the file, then waits: the row shows the download.
        CountDownLatch halfSent = server.holdMedia();
        tap(row(all, 1).findViewById(R.id.btnCachePodcast));
        waitUntil(() -> row(all, 1).findViewById(R.id.downloadProgressBar).isShown());
        assertEquals(R.drawable.cancel, icon(row(all, 1)));
        // A progress above zero shows the first half reached the app while the server still holds
        // the rest, before the latch is released below.
        waitUntil(() -> ((ProgressBar) row(all, 1).findViewById(R.id.downloadProgressBar)).getProgress() > 0);
        halfSent.countDown();
        // The check icon marks the finished download, which comes some time after the latch is
        // released, hence the wait.
        waitUntil(() -> icon(row(all, 1)) == R.drawable.check);
        assertTrue(server.requests().contains("GET /media/cl459-1.mp4"));
        // 3561 * 1000 + 44 gives 3,561,044 bytes, the full length of the served file.
        assertEquals(44 + 3561 * 1000, file.length()); // the server's WAV file, as long as the podcast
        assertTrue(LocalDatabase.isPodcastSaved("cl459-1"));
        // The Saved tab has no header row, so the new podcast is at position 0.
        assertEquals("Episode 459 – Hour 1", text(row(saved, 0), R.id.tvPodcastRowTitle));
        assertEquals(R.drawable.check, icon(row(saved, 0)));

        // The app starts again; the favourite flag stored with the podcast gives way to the server's.
        all.podcastListAdapter.getItem(1).isFavorite = true;
        // The favourite flag is stored with the saved copy, so the restarted app has a stored
        // value that differs from the server's.
        all.podcastListAdapter.getItem(1).save();
        // Emptying the static maps before onCreate makes the restarted app rebuild them, rather
        // than keep the objects of the first run.
        TiestoApp.mapListSavedPodcasts.clear();
        TiestoApp.mapAllPodcasts.clear();
        app.onCreate();
        // The cached podcasts are filled in again after onCreate, some time later, so the relaunch
        // waits for them.
        waitUntil(() -> app.getCachedPodcasts().containsKey("cl459-1"));
        activity = launch(PodcastListViewPagerActivity.class);
        PodcastListFragment allAgain = tab(activity, PODCAST_LIST_TYPE_ALL);
        PodcastListFragment savedAgain = tab(activity, PODCAST_LIST_TYPE_SAVED);
        waitUntil(() -> allAgain.podcastListAdapter.getItemCount() == 16);
        assertEquals("Episode 459 – Hour 1", text(row(savedAgain, 0), R.id.tvPodcastRowTitle));
        assertEquals(R.drawable.check, icon(row(allAgain, 1)));
        // No heart on the Saved row shows the stored favourite flag was replaced by the server's.
        assertNull(heart(row(savedAgain, 0)));

        // On a saved row the cache button asks before deleting; the idle lets the confirmation
        // dialog appear.
        tap(row(savedAgain, 0).findViewById(R.id.btnCachePodcast));
        idle(50);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(file.exists());
        assertFalse(LocalDatabase.isPodcastSaved("cl459-1"));
        // Delete confirmed: file, database row and the Saved list entry are all gone.
        assertEquals(0, savedAgain.podcastListAdapter.getItemCount());
        // With no rows left the Saved tab shows its empty image.
        ImageView emptyImage = (ImageView) stubbed(savedAgain, 1);
        assertEquals(R.drawable.saved_empty, shadowOf(emptyImage.getDrawable()).getCreatedFromResId());
        assertTrue(emptyImage.isShown());
        // The All row gets its save icon back later than the Saved list is emptied, so this is
        // awaited.
        waitUntil(() -> icon(row(allAgain, 1)) == R.drawable.pc_btn_save);

        // Tapped again while it downloads, the save stops. The held answer is ended by the server's stop.
        server.holdMedia();
        // The returned latch is not kept, so this download never gets past its first half.
        tap(row(allAgain, 2).findViewById(R.id.btnCachePodcast));
        waitUntil(() -> row(allAgain, 2).findViewById(R.id.downloadProgressBar).isShown());
        // A second tap on the same button while the download runs cancels it.
        tap(row(allAgain, 2).findViewById(R.id.btnCachePodcast));
        waitUntil(() -> icon(row(allAgain, 2)) == R.drawable.pc_btn_save);
        // A cancelled save leaves no file behind and adds nothing to the Saved list.
        assertFalse(new File(app.getPodcastLocalPath(allAgain.podcastListAdapter.getItem(2))).exists());
        assertEquals(0, savedAgain.podcastListAdapter.getItemCount());

        // A download cut off by the network gets its save icon back.
        server.holdMedia();
        tap(row(allAgain, 3).findViewById(R.id.btnCachePodcast));
        waitUntil(() -> row(allAgain, 3).findViewById(R.id.downloadProgressBar).isShown());
        // Stopping the server cuts the held download off.
        server.stop();
        waitUntil(() -> icon(row(allAgain, 3)) == R.drawable.pc_btn_save);
    }

    /** Saved one after another, each podcast keeps its own track list; one without a list has none. */
    @Test
    public void savingPodcastsStoresEachTrackList() throws Exception {
        // FileManager is built on a bare Activity, since it needs one and no screen is shown.
        FileManager fileManager = new FileManager(Robolectric.buildActivity(Activity.class).setup().get());
        Podcast[] podcasts = new Podcast[3];
        String[] ids = {"cl459-1", "cl458-1", "cl459-2"}; // cl458-1 has no track list
        // The three saves are started back to back without waiting, so each track list has to
        // reach its own podcast.
        for (int i = 0; i < 3; i++) {
            podcasts[i] = new Podcast();
            podcasts[i].id = ids[i];
            fileManager.savePodcasToDB(podcasts[i]);
        }
        // Track lists are stored later than savePodcasToDB returns; only the two podcasts that
        // have lists are awaited.
        waitUntil(() -> LocalDatabase.getTrackListByPodcastId(podcasts[0]).size() > 0
                && LocalDatabase.getTrackListByPodcastId(podcasts[2]).size() > 0);
        // The track starting at 193 identifies a track of cl459-2's own list, not one copied from
        // cl459-1.
        assertEquals("Firefly", LocalDatabase.getTrackListByPodcastId(podcasts[2]).stream()
                .filter(t -> t.startTime == 193).findFirst().get().title);
        assertTrue(LocalDatabase.getTrackListByPodcastId(podcasts[1]).isEmpty());
    }

    @Test
    public void removingASavedPodcastClearsItWithOrWithoutTheSavedList() throws Exception {
        FileManager fileManager = new FileManager(Robolectric.buildActivity(Activity.class).setup().get());
        // The first pass leaves TiestoApp's list adapters as the test started them; the second
        // sets all four.
        for (boolean savedList : new boolean[]{false, true}) {
            Podcast podcast = new Podcast();
            podcast.id = "cl450-1";
            // Each pass makes the podcast saved in all three places removal must clear: database
            // row, local file and cached entry.
            podcast.save();
            File file = new File(app.getPodcastLocalPath(podcast));
            // An empty file is enough, since only its existence is checked.
            new FileOutputStream(file).close();
            app.getCachedPodcasts().put(podcast.id, new PodcastContainer(podcast));
            Podcast listed = new Podcast();
            if (savedList) {
                // After a restart the lists hold their own object for the saved podcast.
                listed.id = podcast.id;
                listed.isCached = true;
                listed.downloadImage = R.drawable.check;
                // Saved holds the removed object itself and All holds a separate one with the same
                // id, so the checks below show the All entry is updated though it is another
                // object.
                TiestoApp.podcastListAdapterSaved = adapter(podcast);
                TiestoApp.podcastListAdapterAll = adapter(listed);
                TiestoApp.podcastListAdapterPopular = adapter();
                TiestoApp.podcastListAdapterFav = adapter();
            }

            fileManager.proceedRemovePodcast(podcast);
            assertFalse(file.exists());
            assertFalse(LocalDatabase.isPodcastSaved(podcast.id));
            assertFalse(app.getCachedPodcasts().containsKey(podcast.id));
            if (savedList) {
                // Removal empties the Saved list and turns the All entry back to unsaved with the
                // save icon.
                assertEquals(0, TiestoApp.podcastListAdapterSaved.getItemCount());
                assertFalse(listed.isCached);
                assertEquals(R.drawable.pc_btn_save, listed.downloadImage);
            }
        }
    }

    @Test
    public void foldersAreMeasuredInGigabytesAndFilesMoved() throws Exception {
        FileManager fileManager = new FileManager(Robolectric.buildActivity(Activity.class).setup().get());
        File folder = Files.createTempDirectory("podcasts").toFile();
        // 1 << 20 is 1 MiB; the 2 MiB file below sits in a subfolder, so the size must count
        // nested folders.
        write(new File(folder, "a.mp4"), 1 << 20);
        File inner = new File(folder, "inner");
        inner.mkdir();
        write(new File(inner, "b.mp4"), 2 << 20);
        // 3 MB are 3 / 1024 GB, 0.0029296875, kept to three decimals.
        assertEquals("0.003", fileManager.getFolderSizeInGb(folder));

        File moved = new File(inner, "c.mp4");
        // After the move the source is gone and the target holds all 1,048,576 bytes.
        FileManager.moveFile(new File(folder, "a.mp4"), moved);
        assertFalse(new File(folder, "a.mp4").exists());
        assertEquals(1 << 20, moved.length());
        try {
            // The source no longer exists, so moveFile must throw IOException.
            FileManager.moveFile(new File(folder, "a.mp4"), new File(folder, "d.mp4"));
            fail("a missing file is not moved");
        } catch (IOException expected) {
        }
        // The failed move leaves the earlier target untouched.
        assertEquals(1 << 20, moved.length());
    }

    /**
     * Writes a file of the given number of zero bytes.
     */
    private static void write(File file, int bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    /**
     * Builds a Saved-type adapter holding the given podcasts, each added as its own one-item
     * batch; with no arguments the adapter is empty.
     */
    private PodcastListAdapter adapter(Podcast... podcasts) {
        PodcastListAdapter adapter = new PodcastListAdapter(app, false, PODCAST_LIST_TYPE_SAVED, null);
        for (Podcast podcast : podcasts) {
            adapter.addPodcasts(Collections.singletonList(new PodcastContainer(podcast)));
        }
        return adapter;
    }

    /**
     * Returns the resource id the cache button's drawable was made from, to compare with
     * R.drawable constants.
     */
    static int icon(View row) {
        return shadowOf(((ImageButton) row.findViewById(R.id.btnCachePodcast)).getDrawable()).getCreatedFromResId();
    }
}
