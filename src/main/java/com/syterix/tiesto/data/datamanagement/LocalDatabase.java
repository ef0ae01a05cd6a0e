/*
 * Stores podcasts and their tracks in the local DBFlow database and reads them back. Tracks link
 * to a podcast only through their podcastId column, so lookups and deletions key on that id.
 * Reading all saved podcasts runs as an asynchronous transaction that reports to a listener; the
 * other methods query synchronously on the calling thread.
 */
package com.syterix.tiesto.data.datamanagement;

import com.raizlabs.android.dbflow.runtime.TransactionManager;
import com.raizlabs.android.dbflow.runtime.transaction.SelectListTransaction;
import com.raizlabs.android.dbflow.runtime.transaction.TransactionListenerAdapter;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.syterix.tiesto.data.models.Podcast;
import com.syterix.tiesto.data.models.PodcastContainer;
import com.syterix.tiesto.data.models.Podcast_Table;
import com.syterix.tiesto.data.models.tracks.GuestMixTrack;
import com.syterix.tiesto.data.models.tracks.PodcastTrack;
import com.syterix.tiesto.data.models.tracks.Track;
import com.syterix.tiesto.data.models.tracks.Track_Table;

import java.util.ArrayList;
import java.util.List;

public class LocalDatabase {
    public static final String NAME = "TiestoDatabase";

    public static final int VERSION = 3;

    /**
     * Receives every saved podcast, each wrapped in a PodcastContainer, once the select in
     * getDBSavedPodcasts finishes.
     */
    public interface LocalDatabasePodcastRetreiveListener{
        void onPodcastRetreived(List<PodcastContainer> podcasts);
    }

    /**
     * Only the first guest mix is read, so the model must hold at least one; each track gets
     * podcastId before saving so later lookups and removals by that id find it.
     */
    public static void savePodcastTrackListToDB(PodcastTrack podcastTracks, String podcastId){
        for (GuestMixTrack guestMixTrack : podcastTracks.guestMixes.get(0).guestMixTracks) {
            Track currTrack = guestMixTrack.track;
            currTrack.podcastId = podcastId;
            currTrack.save();
        }
    }

    public static void getDBSavedPodcasts(final LocalDatabasePodcastRetreiveListener listener){
        SelectListTransaction<Podcast> transaction = new SelectListTransaction<>(
                new Select()
                        .from(Podcast.class),
                new TransactionListenerAdapter<List<Podcast>>() {
                    @Override
                    public void onResultReceived(List<Podcast> podcastList) {
                        // Rows are wrapped in query order; an empty table gives an empty list, and
                        // with a null listener the query still runs but the result is dropped.
                        List<PodcastContainer> podcastsList = new ArrayList<>(podcastList.size());
                        for (Podcast podcast : podcastList){
                            podcastsList.add(new PodcastContainer(podcast));
                        }
                        if(listener != null){
                            listener.onPodcastRetreived(podcastsList);
                        }
                    }
                });
        // Queuing returns at once; results arrive only through onResultReceived.
        TransactionManager.getInstance().addTransaction(transaction);
    }

    public static List<Track> getTrackListByPodcastId(Podcast podcast){
        List<Track> tracks = SQLite.select()
                .from(Track.class)
                .where(Track_Table.podcastId.is(podcast.id))
                .queryList();
        return tracks;
    }

    public static int getPodcastsSavedCount(){
         // The count comes back as a long and is narrowed to int.
         return (int)SQLite.selectCountOf(Podcast_Table.id).from(Podcast.class).count();
    }

    public static void removePodcastFromDB(String podcastId){
        SQLite.delete(Podcast.class)
                .where(Podcast_Table.id.is(podcastId)).query();
        // Deleting only the podcast row would leave its tracks, so they are removed by the same
        // id.
        removePodcastTrackListFromDB(podcastId);
    }

    public static void removePodcastTrackListFromDB(String podcastId){
        SQLite.delete(Track.class).where(Track_Table.podcastId.is(podcastId)).query();
    }

    public static void deleteAllPodcasts(){
        Delete.tables(Podcast.class, Track.class);
    }

    public static boolean isPodcastSaved(String podcastId){
        Podcast podcast = SQLite.select().from(Podcast.class)
                .where(Podcast_Table.id.is(podcastId))
                .querySingle();
        // querySingle gives null when no row has this id, which maps to false.
        return podcast != null;
    }

}
