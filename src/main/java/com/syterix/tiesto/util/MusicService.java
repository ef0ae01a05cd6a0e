/*
 * Plays a queue held by the application object (podcasts, album songs or singles) through one
 * MediaPlayer inside a started, unbound service. Intent actions in onStartCommand, and direct
 * calls through the reference handed to mApp, drive skipping, toggling, pausing and stopping.
 * prepareMediaPlayer resets the player, picks the URL for currentMusicIndex by queue type and
 * prepares it asynchronously, and mediaPlayerPrepared starts it once audio focus is held.
 * playerState, currentMusicIndex and currentlyPlayingId are shared by all these paths, and each
 * change is pushed to the UI with mApp.broadcastUpdateUICommand and to MediaNotificationManager.
 * onCreate builds the player, helper, wifi lock and notification manager, so it must run before
 * any other method.
 */
package com.syterix.tiesto.util;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;

import com.syterix.tiesto.TiestoApp;
import com.syterix.tiesto.data.models.Podcast;
import com.syterix.tiesto.data.models.music.Music;
import com.syterix.tiesto.data.models.music.Song;

import java.io.File;

public class MusicService extends Service {

    /**
     * UI message keys, passed as the first array of broadcastUpdateUICommand and paired by
     * position with its value array, e.g. UPDATE_SEEKBAR_DURATION with the duration string.
     */
    public static final String UPDATE_MUSIC_INFO = "UpdateMusicInfo";
    public static final String UPDATE_PLAYBACK_CONTROLS = "UpdatePlabackControls";
    public static final String UPDATE_SEEKBAR_DURATION = "UpdateSeekbarDuration";
    public static final String SERVICE_DID_START = "ServiceDidStart";
    public static final String UPDATE_BUFFERING_PROGRESS = "UpdateBufferingProgress";
    public static final String SERVICE_STOPPING = "ServiceStopping";

    /**
     * Intent actions; onStartCommand matches PREVIOUS, PLAY_PAUSE, NEXT and STOP_SERVICE ignoring
     * case.
     */
    public static final String PREVIOUS_ACTION = "com.syterix.tiesto.player.PREVIOUS_ACTION";
    public static final String NEXT_ACTION = "com.syterix.tiesto.player.NEXT_ACTION";
    public static final String PLAY_PAUSE_ACTION = "com.syterix.tiesto.player.PLAY_PAUSE_ACTION";
    public static final String STOP_SERVICE = "com.syterix.tiesto.player.STOP_SERVICE";
    public static final String LAUNCH_NOW_PLAYING_ACTION = "com.syterix.tiesto.player.LAUNCH_NOW_PLAYING_ACTION";
    public static final String PAUSE_ACTION = "com.syterix.tiesto.player.PAUSE_ACTION";

    /**
     * Halved and rounded in the duck handler, giving 5 as the stream volume to ramp down to.
     */
    private static final float DUCK_VOLUME = 10;

    /**
     * A PlaybackStateCompat state: STATE_NONE after init, then STOPPED, PAUSED, PLAYING, or
     * BUFFERING while preparing.
     */
    private int playerState;
    /**
     * Reset before each new item by prepareMediaPlayer and fully recreated only by
     * initMediaPlayers.
     */
    private MediaPlayer currentMediaPlayer;
    /**
     * Position in whichever queue mApp reports as current; incrementCurrentMusicIndex wraps it,
     * decrementCurrentMusicIndex clamps it at 0.
     */
    private int currentMusicIndex;
    /**
     * True until the first prepareMediaPlayer call, which starts the notification and from then on
     * adds UPDATE_MUSIC_INFO to its broadcast.
     */
    private boolean firstRun = true;
    private TiestoApp mApp;
    private WifiManager.WifiLock wifiLock;
    /**
     * Set when the user pauses through togglePlaybackState and cleared by startPlayback; while
     * set, regaining audio focus does not resume playback.
     */
    private boolean userPaused;
    /**
     * When true, startPlayback prepares the item again instead of resuming a paused player; set by
     * setShouldReloadPodcast and cleared once an item is prepared.
     */
    private boolean shouldReloadPodcast;
    private Handler mHandler;
    private boolean serviceIsRunning;
    /**
     * Podcast id, song title or single id of the current item, compared in setShouldReloadPodcast
     * to decide whether a new index needs reloading.
     */
    private String currentlyPlayingId;

    // Notifications
    private MediaNotificationManager notificationManager;

    // Audio Management
    private AudioManager audioManager;
    private AudioManagerHelper audioManagerHelper;

    public MusicService() {
        playerState = PlaybackStateCompat.STATE_NONE;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; callers reach the service through the reference registered with mApp
        // in onCreate.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        super.onStartCommand(intent, flags, startId);

        // Only a positive startingIndex replaces the index, so 0 or a missing extra keeps the
        // current position.
        if(intent != null && intent.getIntExtra("startingIndex", 0) > 0)
        {
            currentMusicIndex = intent.getIntExtra("startingIndex", 0);
        }

        if(intent != null) {

            final String action = intent.getAction();
            // An action that matches none of the branches is ignored, and the service stays
            // started either way.
            if(!TextUtils.isEmpty(action)) {
                // check to see how we need to handle this event
                if(action.equalsIgnoreCase(PREVIOUS_ACTION)) {
                    skipToPreviousTrack();
                }
                else if(action.equalsIgnoreCase(PLAY_PAUSE_ACTION)) {
                    togglePlaybackState();
                }
                else if(action.equalsIgnoreCase(NEXT_ACTION)) {
                    skipToNextTrack();
                }
                else if(action.equalsIgnoreCase(STOP_SERVICE)) {
                    stopPlayback();
                }
                else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equalsIgnoreCase(action)) {
                    pausePlayback();
                }
            }
        }

        // START_STICKY lets the system recreate the service after it is killed and call this again
        // with a null intent, which the null checks above allow for.
        return START_STICKY;
    }

    @Override
    public void onCreate() {

        super.onCreate();

        // Created on the thread that runs onCreate, so the volume ramp runnables run on that
        // thread.
        mHandler = new Handler();

        mApp = (TiestoApp)getApplicationContext();
        // Registered before anything else so UI code can call playback methods on this instance.
        mApp.setService(this);

        // Get Audio Manager.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Setup Audio Manager helper
        audioManagerHelper = new AudioManagerHelper();

        // Create a Wifi lock
        wifiLock = ((WifiManager) getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, "tiesto_lock");

        initMediaPlayers();

        // requestAudioFocus also registers the noisy receiver, and on denial it calls stopSelf and
        // stores false here.
        audioManagerHelper.setHasAudioFocus(requestAudioFocus());

        notificationManager = new MediaNotificationManager(this);

        mApp.setServiceRunning(true);

        mApp.broadcastUpdateUICommand(new String[]{SERVICE_DID_START}, new String[]{""});

        serviceIsRunning = true;
    }

    @Override
    public void onDestroy() {

        // Shutdown order: session, player, receiver, pending ramps and focus, wifi lock,
        // notification, then the app reference.
        notificationManager.killSession();

        // Free mediaplayer
        if(currentMediaPlayer != null) {
            currentMediaPlayer.release();
            currentMediaPlayer = null;
        }

        // unregisterReceiver throws IllegalArgumentException for a receiver not registered, for
        // example after AUDIOFOCUS_LOSS already unregistered it; that case is caught and the field
        // cleared.
        try {
            if(audioNoisyReceiver != null)
                unregisterReceiver(audioNoisyReceiver);
        }
        catch (IllegalArgumentException ex) {
            audioNoisyReceiver = null;
        }

        // Audio Manager - Abandon Audio Focus. A volume ramp still posted would use the audio
        // manager after it is gone, so it is removed first.
        mHandler.removeCallbacksAndMessages(null);
        audioManagerHelper.setHasAudioFocus(false);
        audioManager.abandonAudioFocus(audioFocusChangeListener);
        audioManager = null;

        // Wifi Manager - Release wifi lock
        if(wifiLock.isHeld()) {
            wifiLock.release();
        }

        // Kill notification
        stopForeground(true);

        // null-ify application reference
        mApp.setService(null);
        mApp.setServiceRunning(false);
        mApp = null;

        serviceIsRunning = false;

        super.onDestroy();
    }

    public void stopPlayback() {
        // The state is set before the player is stopped so readers during shutdown see it stopped
        // rather than paused or playing.
        playerState = PlaybackStateCompat.STATE_STOPPED;  // RESET
        // Stop MediaPlayer. reset() also holds for a player still preparing or already reset,
        // where stop() throws.
        getCurrrentMediaPlayer().reset();

        // Broadcast to UI that service is stopping
        mApp.broadcastUpdateUICommand(new String[]{SERVICE_STOPPING}, new String[]{""});

        // Destroy service
        doDestroy();
    }

    /**
     * Only asks the system to stop; the cleanup itself happens in onDestroy.
     */
    public void doDestroy() {
        stopSelf();
    }

    /**
     * Will re-create the mediaplayers
     */
    private void initMediaPlayers() {
        // The old player is released before a new one is made so its native resources are freed.
        if(currentMediaPlayer!=null) {
            currentMediaPlayer.release();
            currentMediaPlayer = null;
        }

        playerState = PlaybackStateCompat.STATE_NONE; // Reset
        currentMediaPlayer = new MediaPlayer();
        currentMediaPlayer.setOnCompletionListener(onMediaPlayerCompleted);
        currentMediaPlayer.setOnPreparedListener(mediaPlayerPrepared);
        currentMediaPlayer.setOnErrorListener(onErrorListener);
        currentMediaPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
        // Keeps the CPU awake while the player plays with the screen off.
        currentMediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
        currentMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * Returns true once prepareAsync has been issued, with playback starting later in
     * mediaPlayerPrepared; any exception, such as an index outside the queue or a bad URL, is
     * logged and returns false.
     */
    public boolean prepareMediaPlayer() {

        try {

            if (getCurrrentMediaPlayer() == null) {
                initMediaPlayers();
            }

            // reset puts the player back in the idle state, the only state where setDataSource is
            // allowed.
            getCurrrentMediaPlayer().reset();
            String mediaURL = "";

            playerState = PlaybackStateCompat.STATE_BUFFERING;

            // Check queue to see if it's a podcast or a song
            String[] flags = new String[] {UPDATE_PLAYBACK_CONTROLS, ""};
            if(!firstRun) {
                flags[1] = UPDATE_MUSIC_INFO;
            }

            if(firstRun) {
                // Start Media Notifcation
                notificationManager.startNotificationServce();

                firstRun = false;
            }

            mApp.broadcastUpdateUICommand(flags, new String[]{"", ""});

            if (mApp.getCurrentQueueType() == TiestoApp.QUEUE_PODCASTS) {
                //PODCAST
                Podcast p = getPodcastToPlay();
                currentlyPlayingId = p.id;
                mediaURL = p.streamUrl;

                // A cached podcast plays from its local path only if that file exists; otherwise
                // the stream URL is kept.
                if(p.isCached) {
                    String path = mApp.getPodcastLocalPath(p);
                    if(new File(path).exists()) {
                        mediaURL = path;
                    }
                }
            } else if (mApp.getCurrentQueueType() == TiestoApp.QUEUE_ALBUM_SONGS) {
                //SONG
                currentlyPlayingId = getSongToPlay().title;
                mediaURL = getSongToPlay().songUrl;
            } else if (mApp.getCurrentQueueType() == TiestoApp.QUEUE_SINGLES) {
                //SINGLE
                currentlyPlayingId = getSingleToPlay().id;
                // A single plays only the first entry of its URL list.
                mediaURL = getSingleToPlay().songUrls.get(0);
            }

            getCurrrentMediaPlayer().setDataSource(this, Uri.parse(mediaURL));

            // Returns at once; the player later calls mediaPlayerPrepared on success or
            // onErrorListener on failure.
            getCurrrentMediaPlayer().prepareAsync();

            return true;
        } catch (Exception ex) {
            Log.e( "DEBUG", "MESSAGE", ex);
            ex.printStackTrace();
        }

        return false;
    }

    private Podcast getPodcastToPlay() {
        return mApp.getCurrentQueueForPodcasts().get(currentMusicIndex);
    }

    private Song getSongToPlay() {
        return mApp.getCurrentQueueForMusic().get(currentMusicIndex);
    }

    private Music getSingleToPlay() {
        return mApp.getCurrentQueueForSingles().get(currentMusicIndex);
    }

    /**
     * If focus cannot be obtained the prepared player is not started and playerState stays
     * BUFFERING.
     */
    public MediaPlayer.OnPreparedListener mediaPlayerPrepared = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mMediaPlayer) {
            if(checkAndRequestAudioFocus()) {
                // mp3 is ready for playing
                mMediaPlayer.start();
                shouldReloadPodcast = false;

                notificationManager.updateNotification();

                playerState = PlaybackStateCompat.STATE_PLAYING;
                if(mApp.getCurrentQueueType() == TiestoApp.QUEUE_PODCASTS) {
                    // podcast
                    currentlyPlayingId = getPodcastToPlay().id;
                    mApp.broadcastUpdateUICommand(new String[]{UPDATE_PLAYBACK_CONTROLS}, new String[]{""});
                }
                else {
                    // song or single
                    currentlyPlayingId = mApp.getCurrentQueueType() == TiestoApp.QUEUE_ALBUM_SONGS ? getSongToPlay().title : getSingleToPlay().id;
                    // Songs and singles also send the duration in milliseconds for the seekbar;
                    // the podcast branch sends only the controls update.
                    mApp.broadcastUpdateUICommand(new String[]{UPDATE_PLAYBACK_CONTROLS,
                            UPDATE_SEEKBAR_DURATION}, new String[]{"", String.valueOf(mMediaPlayer.getDuration())});

                }
            }
        }
    };

    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager
            .OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Transient loss pauses and clears the focus flag, so the next startPlayback asks for
            // focus again.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                pausePlayback();
                audioManagerHelper.setHasAudioFocus(false);
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {

                // Ducking records the current volume as the original, targets 5 and steps down 1
                // at a time through duckDownVolumeRunnable.
                audioManagerHelper.setAudioDucked(true);
                audioManagerHelper.setTargetVolume(Math.round(DUCK_VOLUME/2));
                audioManagerHelper.setStepDownIncrement(1);
                audioManagerHelper.setCurrentVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                audioManagerHelper.setOriginalVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

                mHandler.post(duckDownVolumeRunnable);

            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {

                // Regaining focus after a duck ramps back to the saved original volume; otherwise
                // focus is marked held and playback resumes unless the user paused.
                if (audioManagerHelper.isAudioDucked()) {

                    audioManagerHelper.setTargetVolume(audioManagerHelper.getOriginalVolume());
                    audioManagerHelper.setStepUpIncrement(1);
                    audioManagerHelper.setCurrentVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

                    mHandler.post(duckUpVolumeRunnable);
                    audioManagerHelper.setAudioDucked(false);
                }
                else {
                    audioManagerHelper.setHasAudioFocus(true);

                    if(!userPaused) startPlayback();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // Permanent loss pauses, stops listening for noisy events and gives focus up, so a
                // later start must request it anew.
                pausePlayback();
                unregisterReceiver(audioNoisyReceiver);
                audioManager.abandonAudioFocus(audioFocusChangeListener);
                audioManagerHelper.setHasAudioFocus(false);
            }
        }
    };

    /**
     * Each run lowers the volume by one step, reads back the real stream volume and repeats after
     * 50 ms until it is at or below the target; e.g. from 12 to 5 takes 7 steps, about 350 ms.
     */
    private Runnable duckDownVolumeRunnable = new Runnable() {
        @Override
        public void run() {

            if(audioManagerHelper.getCurrentVolume() > audioManagerHelper.getTargetVolume()) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManagerHelper.getCurrentVolume() - audioManagerHelper.getStepDownIncrement(), 0);
                audioManagerHelper.setCurrentVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                mHandler.postDelayed(this, 50);
            }
        }
    };

    /**
     * Mirror of the down ramp: raises by one step every 50 ms until the stream volume reaches the
     * saved original.
     */
    private Runnable duckUpVolumeRunnable = new Runnable() {
        @Override
        public void run() {

            if(audioManagerHelper.getCurrentVolume() < audioManagerHelper.getTargetVolume()) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManagerHelper.getCurrentVolume() + audioManagerHelper.getStepUpIncrement(), 0);
                audioManagerHelper.setCurrentVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                mHandler.postDelayed(this, 50);
            }
        }
    };

    /**
     * A finished item advances to the next one, wrapping to index 0 after the last.
     */
    private MediaPlayer.OnCompletionListener onMediaPlayerCompleted = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mMediaPlayer) {
            skipToNextTrack();
        }
    };

    public MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mMediaPlayer, int what, int extra) {
            // The failed player is reset and shown stopped with the wifi lock let go, so the
            // next play prepares the item again. Returning true marks the error as handled, so
            // MediaPlayer does not call the completion listener and skip to the next track.
            mMediaPlayer.reset();
            playerState = PlaybackStateCompat.STATE_STOPPED;
            mApp.broadcastUpdateUICommand(new String[]{UPDATE_PLAYBACK_CONTROLS}, new String[]{""});
            notificationManager.updateNotification();
            if (wifiLock.isHeld()) wifiLock.release();
            return true;
        }
    };

    /**
     * Buffered percentage goes to the UI only for songs and singles; podcast buffering is not
     * broadcast.
     */
    public MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener
            = new MediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // only for songs and singles
            if(mApp.getCurrentQueueType() == TiestoApp.QUEUE_ALBUM_SONGS || mApp.getCurrentQueueType() == TiestoApp.QUEUE_SINGLES) {
                mApp.broadcastUpdateUICommand(new String[]{UPDATE_BUFFERING_PROGRESS}, new String[]{String.valueOf(percent)});
            }
        }
    };

    /**
     * Pauses when the system announces audio is about to become noisy, such as headphones being
     * unplugged.
     */
    private BroadcastReceiver audioNoisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                pausePlayback();
            }
        }
    };

    /**
     * The noisy receiver is registered on every call, whether or not focus is granted; a denied
     * request stops the service and returns false.
     */
    private boolean requestAudioFocus() {

        // request audio focus
        int result = audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        // listent for audio noisy notifications
        registerReceiver(audioNoisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));

        // Request Audio Focus
        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            stopSelf();
            return false;
        }

        return true;
    }

    /**
     * Uses the cached focus flag first so focus is requested only when it is not already held.
     */
    private boolean checkAndRequestAudioFocus() {
        if(audioManagerHelper.hasAudioFocus())
            return true;
        return requestAudioFocus();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {

        // Passes currentMusicIndex under the same startingIndex key that onStartCommand reads.
        Intent intent = new Intent(this, KitKatFixActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("startingIndex", currentMusicIndex);
        startActivity(intent);
    }

    /**
     * Does nothing without audio focus. With focus it resumes a paused player in place unless a
     * reload was requested, and otherwise prepares the current index again.
     */
    public void startPlayback() {
        if(checkAndRequestAudioFocus()) {

            // Get Wifi Lock
            if (!wifiLock.isHeld()) wifiLock.acquire();

            if(playerState == PlaybackStateCompat.STATE_PAUSED && !shouldReloadPodcast && getCurrrentMediaPlayer()!=null) {
                getCurrrentMediaPlayer().start();
                playerState = PlaybackStateCompat.STATE_PLAYING;
                mApp.broadcastUpdateUICommand(new String[]{UPDATE_PLAYBACK_CONTROLS}, new String[]{""});
            }
            else {
                prepareMediaPlayer();
            }

            setUserPaused(false);

            // Update notification after starting playback
            notificationManager.updateNotification();
        }
    }

    public void pausePlayback() {
        // The state check makes repeated pauses of a playing item, for example from focus loss
        // and a noisy event together, a no-op.
        if (playerState != PlaybackStateCompat.STATE_PAUSED && getCurrrentMediaPlayer() != null) {

            // Only a started player can pause. Any other, such as one still preparing, is reset
            // and left stopped, so the next play prepares the item again.
            if (playerState == PlaybackStateCompat.STATE_PLAYING) {
                playerState = PlaybackStateCompat.STATE_PAUSED;
                getCurrrentMediaPlayer().pause();
            } else {
                playerState = PlaybackStateCompat.STATE_STOPPED;
                getCurrrentMediaPlayer().reset();
            }
            mApp.broadcastUpdateUICommand(new String[]{UPDATE_PLAYBACK_CONTROLS}, new String[]{""});

            // Queue UI update
            notificationManager.updateNotification();

            // Let go of WIFI lock
            if (wifiLock.isHeld()) wifiLock.release();
        }
    }

    /**
     * Nothing happens, not even a UI broadcast, when NetworkUtil.isConnected is false.
     */
    public void skipToNextTrack() {

        if (NetworkUtil.isConnected(this) ) {
            incrementCurrentMusicIndex();

            mApp.broadcastUpdateUICommand(new String[]{UPDATE_MUSIC_INFO}, new String[]{"" + currentMusicIndex});
            prepareMediaPlayer();
        }
    }

    public void skipToPreviousTrack() {

        if (NetworkUtil.isConnected(this) ) {
            decrementCurrentMusicIndex();

            mApp.broadcastUpdateUICommand(new String[]{UPDATE_MUSIC_INFO}, new String[]{"" + currentMusicIndex});
            prepareMediaPlayer();
        }
    }

    /**
     * Wraps past the end: with a queue of 3, index 2 becomes 0; an empty queue also gives 0.
     */
    public int incrementCurrentMusicIndex() {
        int nextIndex = currentMusicIndex + 1;
        if (nextIndex >= mApp.getCurrentQueueSize()) {
            currentMusicIndex = 0;
        } else {
            currentMusicIndex = nextIndex;
        }

        return currentMusicIndex;
    }

    /**
     * Clamps instead of wrapping: index 0 stays 0, index 2 becomes 1.
     */
    public int decrementCurrentMusicIndex() {
        int previousIndex = currentMusicIndex - 1;
        if (previousIndex < 0) {
            currentMusicIndex = 0;
        } else {
            currentMusicIndex = previousIndex;
        }

        return currentMusicIndex;
    }

    /**
     * direction is -1 for back or 1 for forward; duration is an offset in milliseconds. Other
     * directions do nothing, and nothing happens unless playing or paused (not while buffering or
     * stopped).
     */
    public void seekTo(int direction, int duration) {

        // check to see if we're playing or paused
        if (playerState == PlaybackStateCompat.STATE_PLAYING || playerState == PlaybackStateCompat.STATE_PAUSED) {
            int seekToDuration;
            switch (direction) {
                // For reverse
                case -1:

                    // Rewinding past the start clamps to 0, e.g. position 3000 ms minus 10000 ms
                    // gives -7000, which becomes 0.
                    seekToDuration = getCurrrentMediaPlayer().getCurrentPosition() - duration;
                    // Set minimum to 0
                    if (seekToDuration < 1) {
                        seekToDuration = 0;
                    }

                    getCurrrentMediaPlayer().seekTo(seekToDuration);
                    break;

                // For forward
                case 1:

                    // Seeks forward only if the target stays within the podcast duration times
                    // 1000; e.g. duration 3600 allows up to 3600000 ms, so 3595000 plus 10000 is
                    // ignored.
                    seekToDuration = duration + getCurrrentMediaPlayer().getCurrentPosition();
                    if (seekToDuration <= getPodcastToPlay().duration * 1000) {
                        getCurrrentMediaPlayer().seekTo(seekToDuration);
                    }
                    break;
            }
        }
    }

    /**
     * Returns the player's playing flag right after acting, so a start that has to prepare first
     * reports false until onPrepared runs.
     */
    public boolean togglePlaybackState() {

        if (isPlayingMusic()) {
            // Pause
            setUserPaused(true);
            pausePlayback();
        } else {
            // Start
            startPlayback();
        }
        return isPlayingMusic();
    }

    public boolean isPlayingMusic() {
        return getCurrrentMediaPlayer().isPlaying();
    }

    public MediaPlayer getCurrrentMediaPlayer() {
        return currentMediaPlayer;
    }

    public int getCurrentMusicIndex() {
        return currentMusicIndex;
    }

    public int getPlayerState() {
        return playerState;
    }

    /**
     * Same item as now playing (podcast id, song title or single id): nothing happens. A different
     * item moves to the index and starts it, and startPlayback prepares it because
     * shouldReloadPodcast is true.
     */
    public void setShouldReloadPodcast(int index) {
        //If the currently playing item is the same as the one we are looking for
        //( id for podcast, title for song, id for single) then skip reloading,
        //otherwise switch to the new index and start playback
        String potentialId = "";
        switch (mApp.getCurrentQueueType()) {
            case TiestoApp.QUEUE_PODCASTS:
                potentialId = mApp.getCurrentQueueForPodcasts().get(index).id;
                break;
            case TiestoApp.QUEUE_ALBUM_SONGS:
                potentialId = mApp.getCurrentQueueForMusic().get(index).title;
                break;
            case TiestoApp.QUEUE_SINGLES:
                potentialId = mApp.getCurrentQueueForSingles().get(index).id;
                break;
        }
        // A null currentlyPlayingId, as before anything has been prepared, always counts as a
        // different item.
        if(currentlyPlayingId != null && TextUtils.equals(currentlyPlayingId, potentialId)) {
            shouldReloadPodcast = false;
        }
        else {
            shouldReloadPodcast = true;
            currentMusicIndex = index;
            startPlayback();
        }
    }

    public void setUserPaused(boolean userPaused) {
        this.userPaused = userPaused;
    }
}
