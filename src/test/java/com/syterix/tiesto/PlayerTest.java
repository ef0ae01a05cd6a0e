package com.syterix.tiesto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.session.MediaSession;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syterix.tiesto.data.models.Podcast;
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
 * Job 9: the player, MusicService and the media notification.
 */
public class PlayerTest extends PodcastScreenTest {

    private static final int FRAME = 20;

    private MusicService service;

    @Test
    public void playerPlaysTheQueueFromTheTappedRowWithItsControlsAndNotification() throws Exception {
        openAllTab();
        PodcastPlayerActivity player = play(2); // the second podcast: cl459-2
        service = app.getService();
        assertEquals(1, service.getCurrentMusicIndex());
        assertEquals("Episode 459 – Hour Two", text(player, R.id.lblEpisode));
        assertEquals("11 Feb 2017", text(player, R.id.lblEpDate));
        assertEquals("1:00:10", text(player, R.id.lblNpPodcastDuration));
        waitUntil(() -> text(player, R.id.lblCurrentTrack).equals("Kaleido (Club Mix)"));

        int start = position();
        click(player, R.id.btnPlayerAhead30);
        assertEquals(start + 30_000, position(), FRAME * 2);
        click(player, R.id.btnPlayerBack10);
        assertEquals(start + 20_000, position(), FRAME * 4);
        SeekBar seekBar = (SeekBar) player.findViewById(R.id.seekBar);
        for (int i = 0; i < 30 && Math.abs(seekBar.getProgress() - position() / 1000) > 1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the seek bar glides
        }
        assertEquals(position() / 1000, seekBar.getProgress(), 1);

        click(player, R.id.btnPlayerPlay);
        assertFalse(service.isPlayingMusic());
        click(player, R.id.btnPlayerPlay);
        assertTrue(service.isPlayingMusic());
        click(player, R.id.btnPlayerNext);
        waitUntil(() -> service.getCurrentMusicIndex() == 2 && service.isPlayingMusic());
        assertEquals("Episode 458 – Hour One", text(player, R.id.lblEpisode));
        assertEquals(View.GONE, player.findViewById(R.id.lblCurrentTrack).getVisibility()); // cl458-1 has no tracklist
        click(player, R.id.btnPlayerPrev);
        waitUntil(() -> service.getCurrentMusicIndex() == 1 && service.isPlayingMusic());
        assertEquals("Episode 459 – Hour Two", text(player, R.id.lblEpisode));

        // The notification's buttons start the service with its four actions.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(MediaNotificationManager.mNotificationId);
        View content = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("Club Life 459 - Hour 2", ((TextView) content.findViewById(R.id.notification_title)).getText().toString());
        List<Intent> actions = new ArrayList<>();
        for (int button : new int[]{R.id.notification_previous, R.id.notification_play, R.id.notification_next, R.id.btnStopMusicService}) {
            content.findViewById(button).performClick();
            actions.add(shadowOf(app).getNextStartedService());
        }
        assertEquals(MusicService.NEXT_ACTION, actions.get(2).getAction());
        assertEquals(MusicService.PREVIOUS_ACTION, actions.get(0).getAction());
        service.onStartCommand(actions.get(1), 0, 2);
        assertFalse(service.isPlayingMusic());

        // A media button reaches the service through its media session.
        MediaNotificationManager manager = ReflectionHelpers.getField(service, "notificationManager");
        Object handler = ReflectionHelpers.getField(manager.getSession().getMediaSession(), "mCallback");
        MediaSession.Callback session = ReflectionHelpers.getField(handler, "mCallback");
        session.onMediaButtonEvent(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        assertTrue(service.isPlayingMusic());

        service.onStartCommand(actions.get(3), 0, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME));
        assertTrue(player.isFinishing());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /**
     * Next wraps to the queue's start while previous stops at it; seeking stops at 0 and drops a
     * seek past the podcast's duration, or any seek while buffering; asking for the item already
     * playing keeps it, another one is loaded.
     */
    @Test
    public void serviceQueueSeekAndReloadRules() {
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
        assertEquals(1, service.incrementCurrentMusicIndex());
        assertEquals(2, service.incrementCurrentMusicIndex());
        assertEquals(0, service.incrementCurrentMusicIndex());
        assertEquals(0, service.decrementCurrentMusicIndex());

        service.startPlayback();
        assertEquals(0, seek(1, 10_000)); // still buffering
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3_590_000, seek(1, 3_590_000));
        assertEquals(3_590_000, seek(1, 10_001));
        assertEquals(0, seek(-1, 3_600_000));

        service.setShouldReloadPodcast(0);
        assertEquals(3, service.getPlayerState());
        service.setShouldReloadPodcast(2);
        assertEquals(6, service.getPlayerState());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("c", app.getCurrentlyPlayingPodcast().id);
        assertTrue(service.isPlayingMusic());
    }

    private int seek(int direction, int millis) {
        service.seekTo(direction, millis);
        shadowOf(Looper.getMainLooper()).idle();
        return position();
    }

    private int position() {
        return service.getCurrrentMediaPlayer().getCurrentPosition();
    }

    /** Taps a player button, then lets a frame pass: the screen's posts wait for its next draw. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
