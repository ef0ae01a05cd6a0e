package com.syterix.tiesto;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.liulishuo.filedownloader.FileDownloader;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.syterix.tiesto.data.datamanagement.LocalDatabase;
import com.syterix.tiesto.data.models.Podcast;
import com.syterix.tiesto.data.models.PodcastContainer;
import com.syterix.tiesto.data.models.music.Music;
import com.syterix.tiesto.data.models.music.Song;
import com.syterix.tiesto.ui.adapters.PodcastListAdapter;
import com.syterix.tiesto.util.AnalyticsHelper;
import com.syterix.tiesto.util.CountdownManager;
import com.syterix.tiesto.util.MusicService;
import com.syterix.tiesto.util.PreferencesHelper;
import com.syterix.tiesto.util.gcm.RegistrationIntentService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds what the screens and the music service share: the play queue, the podcast list adapters,
 * the podcasts seen in the lists and the ones saved on the device.
 */
public class TiestoApp extends Application {

    /**
     * Action of the local broadcast that tells the screens what changed in the player. Each flag
     * is an extra, holding the value at the same index.
     */
    public static final String UPDATE_UI_ACTION = "com.stradgi.tiesto.player.NEW_SONG_UPDATE_UI";

    /**
     * Queue types: what the music service plays.
     */
    public static final int QUEUE_PODCASTS = 0;
    public static final int QUEUE_ALBUM_SONGS = 1;
    public static final int QUEUE_SINGLES = 2;

    private static TiestoApp mInstance;

    public static PodcastListAdapter podcastListAdapterAll;
    public static PodcastListAdapter podcastListAdapterPopular;
    public static PodcastListAdapter podcastListAdapterFav;
    public static PodcastListAdapter podcastListAdapterSaved;

    /**
     * Every podcast shown in a list, by id.
     */
    public static Map<String, PodcastContainer> mapAllPodcasts = new HashMap<>();

    /**
     * The podcasts saved on the device, by id.
     */
    public static Map<String, PodcastContainer> mapListSavedPodcasts = new HashMap<>();

    private MusicService mService;
    private boolean serviceRunning;

    private int currentQueueType = QUEUE_PODCASTS;
    private List<Podcast> podcastQueue = new ArrayList<>();
    private Music currentAlbum;
    private List<Song> albumSongQueue = new ArrayList<>();
    private List<Music> singlesQueue = new ArrayList<>();

    private List<String> downloadingPodcastIds = new ArrayList<>();

    private Tracker mTracker;

    public static TiestoApp get(Context context) {
        return (TiestoApp) context.getApplicationContext();
    }

    public static TiestoApp get() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        PreferencesHelper.init(this);
        AnalyticsHelper.init(this);
        CountdownManager.init(this);
        FlowManager.init(this);
        FileDownloader.setup(this);

        // The saved podcasts arrive on the main thread once the database has been read.
        LocalDatabase.getDBSavedPodcasts(new LocalDatabase.LocalDatabasePodcastRetreiveListener() {
            @Override
            public void onPodcastRetreived(List<PodcastContainer> podcasts) {
                for (PodcastContainer podcastContainer : podcasts) {
                    mapListSavedPodcasts.put(podcastContainer.podcast.id, podcastContainer);
                }
            }
        });

        if (!PreferencesHelper.use().gcmTokenSentToServer()) {
            startService(new Intent(this, RegistrationIntentService.class));
        }
    }

    public synchronized Tracker getAnalyticsTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId));
        }
        return mTracker;
    }

    /* Music service */

    public MusicService getService() {
        return mService;
    }

    public void setService(MusicService service) {
        mService = service;
    }

    public boolean isServiceRunning() {
        return serviceRunning;
    }

    public void setServiceRunning(boolean serviceRunning) {
        this.serviceRunning = serviceRunning;
    }

    /**
     * Sends the flags to the screens. values[i] goes with flags[i].
     */
    public void broadcastUpdateUICommand(String[] flags, String[] values) {
        Intent intent = new Intent(UPDATE_UI_ACTION);
        for (int i = 0; i < flags.length; i++) {
            intent.putExtra(flags[i], values[i]);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /* Queues */

    public void setCurrentQueueForPodcast(List<Podcast> podcasts) {
        currentQueueType = QUEUE_PODCASTS;
        podcastQueue = podcasts;
    }

    public void setCurrentQueueForMusic(Music album, List<Song> songs) {
        currentQueueType = QUEUE_ALBUM_SONGS;
        currentAlbum = album;
        albumSongQueue = songs;
    }

    public void setCurrentQueueForSingles(List<Music> singles) {
        currentQueueType = QUEUE_SINGLES;
        singlesQueue = singles;
    }

    public int getCurrentQueueType() {
        return currentQueueType;
    }

    public List<Podcast> getCurrentQueueForPodcasts() {
        return podcastQueue;
    }

    public List<Song> getCurrentQueueForMusic() {
        return albumSongQueue;
    }

    public List<Music> getCurrentQueueForSingles() {
        return singlesQueue;
    }

    public int getCurrentQueueSize() {
        switch (currentQueueType) {
            case QUEUE_ALBUM_SONGS:
                return albumSongQueue.size();
            case QUEUE_SINGLES:
                return singlesQueue.size();
            default:
                return podcastQueue.size();
        }
    }

    public Podcast getCurrentlyPlayingPodcast() {
        return currentQueueType == QUEUE_PODCASTS ? currentItem(podcastQueue) : null;
    }

    public Song getCurrentlyPlayingAlbumSong() {
        return currentQueueType == QUEUE_ALBUM_SONGS ? currentItem(albumSongQueue) : null;
    }

    public Music getCurrentlyPlayingAlbum() {
        return currentQueueType == QUEUE_ALBUM_SONGS ? currentAlbum : null;
    }

    public Music getCurrentlyPlayingSingle() {
        return currentQueueType == QUEUE_SINGLES ? currentItem(singlesQueue) : null;
    }

    /**
     * The item at the service's current index, or null while no service plays this queue.
     */
    private <T> T currentItem(List<T> queue) {
        if (mService == null) {
            return null;
        }
        int index = mService.getCurrentMusicIndex();
        return index < queue.size() ? queue.get(index) : null;
    }

    /* Podcasts */

    /**
     * Remembers each listed podcast and marks the ones saved on the device. A podcast already
     * remembered is listed as that same object, so its saved state shows in every list; only its
     * favourite flag, which depends on the user, is taken from the new answer, and it is given to
     * the saved copy read from the database too.
     */
    public List<PodcastContainer> agregateAllPodcasts(List<PodcastContainer> podcasts) {
        List<PodcastContainer> aggregated = new ArrayList<>(podcasts.size());
        for (PodcastContainer podcastContainer : podcasts) {
            Podcast podcast = podcastContainer.podcast;
            PodcastContainer known = mapAllPodcasts.get(podcast.id);
            if (known != null) {
                known.podcast.isFavorite = podcast.isFavorite;
                podcastContainer = known;
                podcast = known.podcast;
            } else {
                mapAllPodcasts.put(podcast.id, podcastContainer);
            }
            PodcastContainer saved = mapListSavedPodcasts.get(podcast.id);
            if (saved != null) {
                podcast.isCached = true;
                podcast.downloadImage = R.drawable.check;
                saved.podcast.isFavorite = podcast.isFavorite;
            }
            aggregated.add(podcastContainer);
        }
        if (podcastListAdapterSaved != null) {
            podcastListAdapterSaved.notifyDataSetChanged();
        }
        return aggregated;
    }

    public Map<String, PodcastContainer> getCachedPodcasts() {
        return mapListSavedPodcasts;
    }

    public String getPodcastLocalPath(Podcast podcast) {
        return getPodcastDirectory().getAbsolutePath() + "/" + podcast.id + ".mp4";
    }

    private File getPodcastDirectory() {
        return getDir("podcasts", Context.MODE_PRIVATE);
    }

    public void addPodcastIdToDownloadingList(String podcastId) {
        if (!downloadingPodcastIds.contains(podcastId)) {
            downloadingPodcastIds.add(podcastId);
        }
    }

    public void removePodcastFromDownloadingList(String podcastId) {
        downloadingPodcastIds.remove(podcastId);
    }

    /**
     * After every saved podcast was deleted: no listed podcast counts as saved any more, and the
     * lists are redrawn.
     */
    public void setAllPodcastsNotSaved() {
        for (PodcastContainer podcastContainer : mapAllPodcasts.values()) {
            podcastContainer.podcast.isCached = false;
            podcastContainer.podcast.downloadImage = R.drawable.pc_btn_save;
        }
        mapListSavedPodcasts.clear();

        if (podcastListAdapterSaved != null) {
            podcastListAdapterSaved.clearPodcasts();
        }
        PodcastListAdapter[] adapters = {podcastListAdapterAll, podcastListAdapterPopular, podcastListAdapterFav};
        for (PodcastListAdapter adapter : adapters) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void cleanPodcastFolder() {
        File[] files = getPodcastDirectory().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
