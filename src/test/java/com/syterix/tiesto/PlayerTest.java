/*
 * Drives the podcast player screen and MusicService under Robolectric, advancing the main looper
 * by hand so that posted UI work and playback progress actually run. The first test starts from a
 * tapped list row and goes through seeking, pause and play, next and previous, the notification's
 * buttons, a media-button key event and finally the stop action. The other tests build the service
 * directly over a queue set on the app, then check index wrapping, seek limits, reloading,
 * shutdown on an empty queue, and a pause or an error while loading. The helpers read the shared
 * `service` field, and `click` also reads `player`, which only the first test sets.
 */
package com.syterix.tiesto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.google.gson.Gson;
import com.syterix.tiesto.data.models.Podcast;
import com.syterix.tiesto.data.models.tracks.PodcastTrack;
import com.syterix.tiesto.ui.activities.PodcastPlayerActivity;
import com.syterix.tiesto.util.MediaNotificationManager;
import com.syterix.tiesto.util.MusicService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The player, MusicService and the media notification.
 */
public class PlayerTest extends PodcastScreenTest {

    /**
     * One frame in milliseconds, used both as looper time and as the tolerance for playback
     * positions, since the track keeps playing while the looper is idled.
     */
    private static final int FRAME = 20;

    private MusicService service;
    private View player;

    @Test
    public void playerPlaysTheQueueFromTheTappedRowWithItsControlsAndNotification() throws Exception {
        openAllTab();
        // The service's index of 1 for the second podcast shows that the queue counts from zero.
        PodcastPlayerActivity activity = play(2); // the second podcast, cl459-2
        player = activity.getWindow().getDecorView();
        service = app.getService();
        assertEquals(1, service.getCurrentMusicIndex());
        assertEquals("Episode 459 – Hour Two", text(player, R.id.lblEpisode));
        assertTrue(text(player, R.id.lblEpDate).endsWith("Feb 2017")); // the 11th, 20:00 UTC
        assertEquals("1:00:10", text(player, R.id.lblNpPodcastDuration));
        waitUntil(() -> text(player, R.id.lblCurrentTrack).equals("Kaleido (Club Mix)"));
        // Gson's fromJson on a string parses leniently, so the unquoted keys and single quotes are
        // accepted.
        activity.setPodcastTrack(new Gson().fromJson("{mixPodcastTracks:[{artist:'Last',tracks:[]}]}", PodcastTrack.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a last mix without tracks is passed over

        // Worked case: from a start of 5000 ms, +30 s gives 35000 and −10 s gives 25000. Each
        // click idles one frame, so the tolerance grows from two frames to four.
        int start = position();
        click(R.id.btnPlayerAhead30);
        assertEquals(start + 30_000, position(), FRAME * 2);
        click(R.id.btnPlayerBack10);
        assertEquals(start + 20_000, position(), FRAME * 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        click(R.id.btnPlayerPlay);
        assertFalse(service.isPlayingMusic());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the seek bar glides there
        // The seek bar counts in seconds, so it is compared with the position divided by 1000,
        // allowing one second for rounding.
        assertEquals(position() / 1000, ((SeekBar) player.findViewById(R.id.seekBar)).getProgress(), 1);
        click(R.id.btnPlayerPlay);
        assertTrue(service.isPlayingMusic());
        click(R.id.btnPlayerNext);
        // Next moves the index from 1 to 2, and the service has to be playing again before the
        // labels are checked.
        waitUntil(() -> service.getCurrentMusicIndex() == 2 && service.isPlayingMusic());
        assertEquals("Episode 458 – Hour One", text(player, R.id.lblEpisode));
        assertFalse(player.findViewById(R.id.lblCurrentTrack).isShown()); // cl458-1 has no tracklist
        click(R.id.btnPlayerPrev);
        waitUntil(() -> service.getCurrentMusicIndex() == 1 && service.isPlayingMusic());
        assertEquals("Episode 459 – Hour Two", text(player, R.id.lblEpisode));

        // The notification's buttons start the service with its four actions.
        View content = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(MediaNotificationManager.mNotificationId).contentView.apply(app, new FrameLayout(app));
        // The notification's remote views are inflated into a throwaway FrameLayout so that their
        // click handlers exist. The title follows the podcast's own name, not the screen's episode
        // label.
        assertEquals("Club Life 459 - Hour 2", text(content, R.id.notification_title));
        int[] buttons = {R.id.notification_previous, R.id.notification_play, R.id.notification_next, R.id.btnStopMusicService};
        String[] names = {MusicService.PREVIOUS_ACTION, MusicService.PLAY_PAUSE_ACTION, MusicService.NEXT_ACTION, MusicService.STOP_SERVICE};
        Intent[] actions = new Intent[4];
        // The arrays are in the same order, so each click, recorded as the next started service,
        // is matched to its expected action.
        for (int i = 0; i < 4; i++) {
            content.findViewById(buttons[i]).performClick();
            actions[i] = shadowOf(app).getNextStartedService();
            assertEquals(names[i], actions[i].getAction());
        }
        // The recorded play/pause intent is fed back to the service by hand, which pauses playback
        // that the previous tap had resumed.
        service.onStartCommand(actions[1], 0, 2);
        assertFalse(service.isPlayingMusic());

        // A media button reaches the service through its media session.
        MediaNotificationManager manager = ReflectionHelpers.getField(service, "notificationManager");
        // The compat session wraps a framework MediaSession. Its private callbacks are read by
        // reflection to reach the platform MediaSession.Callback that receives media buttons.
        Object handler = ReflectionHelpers.getField(manager.getSession().getMediaSession(), "mCallback");
        MediaSession.Callback session = ReflectionHelpers.getField(handler, "mCallback");
        session.onMediaButtonEvent(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        assertTrue(service.isPlayingMusic());

        // After the stop action, one frame lets the posted close of the player screen run.
        service.onStartCommand(actions[3], 0, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME));
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /**
     * Next wraps to the queue's start, previous stops at it; a seek stops at 0 and is dropped past
     * the podcast's duration or while buffering; the item playing is kept, another one loaded.
     */
    @Test
    public void serviceQueueSeekAndReloadRules() {
        // Three one-hour podcasts are served by the test server. The queue is set on the app
        // before the service is built.
        List<Podcast> queue = new ArrayList<>();
        for (String id : new String[]{"a", "b", "c"}) {
            Podcast podcast = new Podcast();
            podcast.id = id;
            podcast.streamUrl = server.url() + "/media/" + id + ".mp3";
            podcast.duration = 3600;
            queue.add(podcast);
        }
        app.setCurrentQueueForPodcast(queue);
        service = Robolectric.buildService(MusicService.class).create().get();
        // From index 0, incrementing gives 1, 2 and then wraps to 0, while decrementing at 0 stays
        // at 0.
        assertEquals(1, service.incrementCurrentMusicIndex());
        assertEquals(2, service.incrementCurrentMusicIndex());
        assertEquals(0, service.incrementCurrentMusicIndex());
        assertEquals(0, service.decrementCurrentMusicIndex());

        service.startPlayback();
        // The first seek arrives while the stream is still buffering and is dropped, leaving the
        // position at 0.
        assertEquals(0, seek(1, 10_000)); // buffering
        assertEquals(3_590_000, seek(1, 3_590_000));
        // From 3,590,000 ms, a forward step of 10,001 ms would reach 3,600,001, past the 3,600,000
        // ms duration, so the position is unchanged.
        assertEquals(3_590_000, seek(1, 10_001));
        // From 3,590,000 ms, going back 3,600,000 ms would reach −10,000, so it stops at 0.
        assertEquals(0, seek(-1, 3_600_000));

        // Index 0 is the podcast already playing, so the state stays PLAYING. Index 2 starts
        // buffering "c", which plays once the looper has run.
        service.setShouldReloadPodcast(0);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, service.getPlayerState());
        service.setShouldReloadPodcast(2);
        assertEquals(PlaybackStateCompat.STATE_BUFFERING, service.getPlayerState());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("c", app.getCurrentlyPlayingPodcast().id);
        assertTrue(service.isPlayingMusic());
    }

    /** No podcast at the service's index: the service stops itself and the player screen closes. */
    @Test
    public void withNoPodcastToShowTheServiceStopsAndThePlayerCloses() {
        // With an empty queue there is no podcast at the service's index.
        app.setCurrentQueueForPodcast(new ArrayList<>());
        service = Robolectric.buildService(MusicService.class).create().get();
        service.prepareMediaPlayer();
        // The stop request shows up among the recorded started services as an intent carrying
        // STOP_SERVICE.
        assertTrue(shadowOf(app).getAllStartedServices().stream().anyMatch(i -> MusicService.STOP_SERVICE.equals(i.getAction())));
        assertTrue(launch(PodcastPlayerActivity.class).isFinishing());
    }

    /** A pause or a stream error while loading drops the load; play loads the podcast again. */
    @Test
    public void aPauseOrAnErrorWhileLoadingStopsItAndPlayLoadsAgain() {
        // No duration is set, and the single-item queue is put in a mutable list.
        Podcast podcast = new Podcast();
        podcast.id = "a";
        podcast.streamUrl = server.url() + "/media/a.mp3";
        app.setCurrentQueueForPodcast(new ArrayList<>(List.of(podcast)));
        service = Robolectric.buildService(MusicService.class).create().get();
        // The wifi lock is read by reflection to check that it is released after each interrupted
        // load.
        WifiManager.WifiLock wifiLock = ReflectionHelpers.getField(service, "wifiLock");

        service.startPlayback();
        // The pause arrives while the stream is still loading. Idling lets the load's outcome
        // arrive before the checks.
        service.pausePlayback(); // headphones out
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.isPlayingMusic());
        assertFalse(wifiLock.isHeld());

        service.togglePlaybackState();
        // The shadow player raises an IO error on the loading stream.
        shadowOf(service.getCurrrentMediaPlayer()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(PlaybackStateCompat.STATE_BUFFERING, service.getPlayerState());
        assertFalse(service.isPlayingMusic());
        assertFalse(wifiLock.isHeld());

        // A third toggle loads the podcast again from scratch and ends up playing.
        service.togglePlaybackState();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isPlayingMusic());
    }

    private int seek(int direction, int millis) {
        // Idling after the call lets a posted seek apply before the position is read.
        service.seekTo(direction, millis);
        shadowOf(Looper.getMainLooper()).idle();
        return position();
    }

    private int position() {
        // The position comes straight from the service's MediaPlayer, in milliseconds.
        return service.getCurrrentMediaPlayer().getCurrentPosition();
    }

    /** Taps a player button and lets a frame pass, which the screen's posts wait for. */
    private void click(int id) {
        // This relies on `player`, which only the first test sets.
        player.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME));
    }
}
