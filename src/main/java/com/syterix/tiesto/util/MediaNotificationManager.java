/*
 * Connects a MusicService to a media session, a custom ongoing notification and hardware media
 * buttons. The constructor decodes a bundled artwork bitmap, then setMusicService creates and
 * activates the session. The session's transport callbacks and this class's own broadcast receiver
 * both turn input into KeyEvents for handleButton, which maps them to service calls.
 * buildNotification reads the current item from the app object and fills collapsed and expanded
 * RemoteViews; startNotificationServce posts the result as the foreground notification and
 * updateNotification reposts it, both under one id. killSession cancels the notification and
 * releases the session and bitmap, after which building a notification is no longer possible.
 */
package com.syterix.tiesto.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.RemoteException;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.app.NotificationCompat;
import android.view.KeyEvent;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.NotificationTarget;
import com.bumptech.glide.request.target.Target;
import com.syterix.tiesto.R;
import com.syterix.tiesto.TiestoApp;
import com.syterix.tiesto.ui.activities.PodcastListViewPagerActivity;
import com.syterix.tiesto.ui.activities.PodcastPlayerActivity;

/**
 * Class for maintaining a {@link #mMusicService} by respecting the android.media APIs for the Lock Screen,
 * Notification and media key presses.
 */
public class MediaNotificationManager extends BroadcastReceiver {
    /**
     * startForeground, notify and cancel all use this id, so each post replaces the previous
     * notification instead of adding a second one.
     */
    public static final int mNotificationId = 8080;

    private static final String TAG = "MediaNotificationManager";

    /**
     * Decoded once in the constructor; it serves as the session's album art and as the podcast
     * notification image, and killSession recycles it, so nothing may draw it afterwards.
     */
    private Bitmap notificationBitmap;

    // The {@link MusicService} that allows us to control playback and provides us updates.
    private MusicService mMusicService = null;
    private MediaSessionCompat session = null;
    private NotificationManagerCompat notificationManager;

    private NotificationCompat.Builder mNotificationBuilder;
    private NotificationTarget notificationTarget;
    private NotificationTarget notificationTargetExpand;
    private PlaybackStateCompat mPlaybackState;
    private MediaControllerCompat mediaController;

    /**
     * With this constructor every field stays null, so handleButton returns false for any key and
     * onReceive never aborts the broadcast.
     */
    public MediaNotificationManager() {
    }

    /**
     * @param musicService a {@link MusicService}
     */
    public MediaNotificationManager(MusicService musicService) {
        // Set up the static media notification image
        notificationBitmap = BitmapFactory.decodeResource(musicService.getResources(),
                R.drawable.ic_notification_artwork);
        // Must come after the bitmap is decoded, because setMusicService puts notificationBitmap
        // into the session metadata.
        setMusicService(musicService);
    }

    private void setMusicService(MusicService musicService) {
        //Initialize a session
        mMusicService = musicService;
        // Every notification is cancelled here, not just this class's id, so a fresh instance
        // starts with an empty tray.
        notificationManager = NotificationManagerCompat.from(musicService.getApplicationContext());

        // Cancel any leftover notifications.
        notificationManager.cancelAll();

        // Names this class as the media-button receiver, so button broadcasts for the session
        // arrive in onReceive.
        ComponentName eReceiver = new ComponentName(musicService.getPackageName(),
                MediaNotificationManager.class.getName());
        session = new MediaSessionCompat(musicService, TAG, eReceiver, null);

        Intent intent = new Intent(musicService.getApplicationContext(), PodcastPlayerActivity.class);
        // Tapping the session's UI opens the player activity; FLAG_UPDATE_CURRENT reuses request
        // code 99 and refreshes its extras.
        PendingIntent pi = PendingIntent.getActivity(musicService.getApplicationContext(), 99 /*request code*/,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        session.setSessionActivity(pi);

        // Without these flags the session would not be given media buttons or transport controls,
        // and the callbacks below would never fire.
        session.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        // Notification image.
        session.setMetadata(new MediaMetadataCompat.Builder()
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, notificationBitmap)
                .build());

        // Each callback builds an ACTION_DOWN event with repeat count 0 so it passes
        // handleButton's filter. Play and pause both send HEADSETHOOK, which toggles, so a play
        // request while already playing pauses.
        session.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                KeyEvent ev = (KeyEvent) mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                // When handleButton declines, for example on an ACTION_UP or an unmapped key, the
                // default handling runs instead and may call the transport callbacks below.
                return handleButton(ev) || super.onMediaButtonEvent(mediaButtonEvent);
            }

            @Override
            public void onPause() {
                handleButton(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
            }

            @Override
            public void onPlay() {
                handleButton(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
            }

            @Override
            public void onSkipToNext() {
                handleButton(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
            }

            @Override
            public void onSkipToPrevious() {
                handleButton(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
            }
        });
        session.setActive(true);

        // The controller is built on this session's own token only to read the initial playback
        // state; if it throws, both fields stay null.
        try {
            mediaController = new MediaControllerCompat(musicService, session.getSessionToken());
            mPlaybackState = mediaController.getPlaybackState();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public MediaSessionCompat getSession() {
        return session;
    }

    /**
     * When buildNotification returns null, updateNotification builds it a second time before
     * sending STOP_SERVICE, because startForeground needs a non-null notification.
     */
    public void startNotificationServce() {
        // Uses the same id that updateNotification posts and endNotification cancels, so each
        // update replaces the foreground notification in place. With nothing to show,
        // updateNotification stops the service.
        Notification notification = buildNotification();
        if (notification == null) {
            updateNotification();
        } else {
            mMusicService.startForeground(mNotificationId, notification);
        }
    }

    /**
     * Pending Glide loads are cleared before cancelling, since a late NotificationTarget result
     * reposts under mNotificationId and would bring the notification back. Nulling mMusicService
     * makes later key events return false.
     */
    public void killSession() {
        if (notificationTarget != null) {
            Glide.clear(notificationTargetExpand);
        }

        if (notificationTargetExpand != null) {
            Glide.clear(notificationTargetExpand);
        }

        endNotification();

        mMusicService = null;
        session.release();
        session = null;
        notificationBitmap.recycle();
        notificationBitmap = null;
    }

    private void endNotification() {
        notificationManager.cancel(mNotificationId);
    }

    /**
     * Receive Intents from media button events
     * @param context - Context
     * @param intent - Intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Returns true only for a handled key; abortBroadcast then stops lower-priority receivers
        // of an ordered broadcast from handling the same press.
        KeyEvent ev = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (handleButton(ev)) {
            abortBroadcast();
        }
    }

    /**
     * Handle a {@link KeyEvent} and decides how to pass it along to
     * {@link #mMusicService} based on its type.
     * @param ev {@link KeyEvent}
     * @return true if the {@link KeyEvent} was handled
     */
    private boolean handleButton(KeyEvent ev) {
        boolean ret = false;
        // Only the first key-down is acted on: key-up events and auto-repeats fall through with
        // false, so one press triggers exactly one service call.
        if (mMusicService != null && ev.getAction() == KeyEvent.ACTION_DOWN && ev.getRepeatCount() == 0) {
            int key = ev.getKeyCode();
            // Set optimistically; the default branch resets it, so only the listed key codes
            // report as handled.
            ret = true;
            switch (key) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    mMusicService.togglePlaybackState();
                    break;

                case KeyEvent.KEYCODE_MEDIA_NEXT:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                case KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD:
                case KeyEvent.KEYCODE_MEDIA_STEP_FORWARD:
                    mMusicService.skipToNextTrack();
                    break;

                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_MEDIA_SKIP_BACKWARD:
                case KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD:
                    mMusicService.skipToPreviousTrack();
                    break;

                case KeyEvent.KEYCODE_MEDIA_STOP:
                    mMusicService.stopPlayback();
                    break;
                default:
                    ret = false;
                    break;
            }
        }
        return ret;
    }

    // Build the media notification for the currently playing item.
    @SuppressLint("NewApi")
    private Notification buildNotification() {
        // The app object, not the session metadata, is the source of the current queue type and
        // item shown here.
        TiestoApp mApp = TiestoApp.get(mMusicService);
        //Build the notification
        mNotificationBuilder = new NotificationCompat.Builder(mMusicService);
        mNotificationBuilder.setAutoCancel(false);
        mNotificationBuilder.setSmallIcon(R.drawable.notification_icon);
        mNotificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        mNotificationBuilder.setOngoing(true);

        // The stack builder object will contain an artificial back stack for the
        // started Activity.
        int requestID = (int) System.currentTimeMillis();
        Intent playerIntent = PodcastPlayerActivity.openMusicPlayer(mMusicService.getApplicationContext(), -1);

        //Pending Intent to launch the app
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mMusicService.getApplicationContext());
        // Puts the podcast list activity's parent chain under the player, so Back from the
        // notification-opened player returns into the app rather than leaving it.
        stackBuilder.addParentStack(PodcastListViewPagerActivity.class);
        stackBuilder.addNextIntent(playerIntent);
        PendingIntent launchNowPlayingPendingIntent;
        launchNowPlayingPendingIntent = stackBuilder.getPendingIntent(requestID, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotificationBuilder.setContentIntent(launchNowPlayingPendingIntent);

        Intent intent = new Intent(mMusicService, MusicService.class);
        intent.setAction(MusicService.PREVIOUS_ACTION);
        // All four service intents share request code 0 but carry different actions, so they
        // resolve to four distinct PendingIntents; a click delivers that action to MusicService.
        PendingIntent previousTrackPendingIntent = PendingIntent.getService(mMusicService, 0, intent, 0);
        intent = new Intent(mMusicService, MusicService.class);
        intent.setAction(MusicService.PLAY_PAUSE_ACTION);
        PendingIntent playPauseTrackPendingIntent = PendingIntent.getService(mMusicService, 0, intent, 0);
        intent = new Intent(mMusicService, MusicService.class);
        intent.setAction(MusicService.NEXT_ACTION);
        PendingIntent nextTrackPendingIntent = PendingIntent.getService(mMusicService, 0, intent, 0);
        intent = new Intent(mMusicService, MusicService.class);
        intent.setAction(MusicService.STOP_SERVICE);
        PendingIntent stopServicePendingIntent = PendingIntent.getService(mMusicService, 0, intent, 0);

        // Using RemoteViews to bind custom layouts into Notification
        final RemoteViews notificationView;
        final RemoteViews expNotificationView;
        notificationView = new RemoteViews(mMusicService.getPackageName(), R.layout.notification_layout);
        expNotificationView = new RemoteViews(mMusicService.getPackageName(), R.layout.notification_layout_expanded);

        // Empty defaults: a queue type matched by no case below shows blank text and loads an
        // empty art URL.
        String title = "";
        String artist = "";
        String albumArt = "";
        switch (mApp.getCurrentQueueType()) {
            case TiestoApp.QUEUE_PODCASTS:
                // Only the podcast branch checks for a missing item; returning null is the signal
                // both callers use to stop the service.
                if (mApp.getCurrentlyPlayingPodcast() == null) {
                    // No podcast to show
                    return null;
                } else {
                    title = mApp.getCurrentlyPlayingPodcast().title;
                }
                break;

            case TiestoApp.QUEUE_ALBUM_SONGS:
                title = mApp.getCurrentlyPlayingAlbumSong().title;
                artist = mApp.getCurrentlyPlayingAlbumSong().artists;
                albumArt = mApp.getCurrentlyPlayingAlbum().cover.thumbUrl;
                break;

            case TiestoApp.QUEUE_SINGLES:
                title = mApp.getCurrentlyPlayingSingle().title;
                albumArt = mApp.getCurrentlyPlayingSingle().cover.thumbUrl;
                break;

            default:
                break;
        }

        //Load notification view components with data of a current song
        int drawable;
        // The button shows the action a tap will perform: pause while playing, play otherwise.
        if (mMusicService.isPlayingMusic()) {
            drawable = R.drawable.ic_notification_pause_36;
        } else {
            drawable = R.drawable.ic_notification_play_36;
        }

        notificationView.setImageViewResource(R.id.notification_play, drawable);
        expNotificationView.setImageViewResource(R.id.notification_play, drawable);
        notificationView.setOnClickPendingIntent(R.id.notification_play, playPauseTrackPendingIntent);
        expNotificationView.setOnClickPendingIntent(R.id.notification_play, playPauseTrackPendingIntent);
        expNotificationView.setOnClickPendingIntent(R.id.btnStopMusicService, stopServicePendingIntent);
        notificationView.setOnClickPendingIntent(R.id.btnStopMusicService, stopServicePendingIntent);
        expNotificationView.setOnClickPendingIntent(R.id.notification_next, nextTrackPendingIntent);
        notificationView.setOnClickPendingIntent(R.id.notification_next, nextTrackPendingIntent);
        expNotificationView.setOnClickPendingIntent(R.id.notification_previous, previousTrackPendingIntent);
        notificationView.setOnClickPendingIntent(R.id.notification_previous, previousTrackPendingIntent);
        notificationView.setTextViewText(R.id.notification_title, title);
        expNotificationView.setTextViewText(R.id.notification_title, title);
        notificationView.setTextViewText(R.id.notification_artist, artist);
        expNotificationView.setTextViewText(R.id.notification_artist, artist);

        mNotificationBuilder.setTicker(title);
        mNotificationBuilder.setContent(notificationView);
        // Built before the art loads because NotificationTarget needs this Notification object to
        // repost it once the bitmap arrives.
        Notification notification = mNotificationBuilder.build();

        // Load notification album art
        if (mApp.getCurrentQueueType() != TiestoApp.QUEUE_PODCASTS) {
            // Glide's NotificationTarget sets the bitmap on the expanded view and reposts the
            // notification under mNotificationId when the image is ready.
            notificationTargetExpand = new NotificationTarget(mMusicService,
                    expNotificationView, R.id.notification_album_art, notification, mNotificationId);

            Glide.with(mMusicService.getApplicationContext())
                    .load(albumArt)
                    .asBitmap()
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target,
                                boolean isFirstResource) {
                            // Returning false passes the failure on to the target; no fallback
                            // image is set, so the art view keeps its layout default.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target,
                                boolean isFromMemoryCache, boolean isFirstResource) {
                            // The listener runs before the target, so the collapsed view also gets
                            // the bitmap before the target reposts; returning false lets the
                            // target still receive it.
                            notificationView.setImageViewBitmap(R.id.notification_album_art, resource);
                            return false;
                        }
                    })
                    .into(notificationTargetExpand);
        } else {
            // Podcasts have no art URL, so both views get the bundled bitmap directly and no Glide
            // load starts.
            notificationView.setImageViewBitmap(R.id.notification_album_art, notificationBitmap);
            expNotificationView.setImageViewBitmap(R.id.notification_album_art, notificationBitmap);
        }

        // Assigning flags replaces those the builder set, leaving ongoing, non-clearable and
        // foreground-service as the full set.
        notification.priority = Notification.PRIORITY_MAX;
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR
                | Notification.FLAG_FOREGROUND_SERVICE;
        // Set on the same object NotificationTarget holds, so the expanded view is also included
        // when Glide reposts.
        notification.bigContentView = expNotificationView;
        return notification;
    } // end buildNotification()

    /**
     * Updates the notification
     */
    public void updateNotification() {
        Notification notification = buildNotification();

        // If the notification could not be rebuilt, stop the service.
        if (notification == null) {
            // With nothing to show, the service is asked to stop itself through the same
            // STOP_SERVICE action as the notification's stop button.
            try {
                Intent intent = new Intent(TiestoApp.get(), MusicService.class);
                intent.setAction(MusicService.STOP_SERVICE);
                PendingIntent stopServicePendingIntent = PendingIntent.getService(TiestoApp.get(), 0, intent, 0);
                stopServicePendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
            }
        } else {
            // Reusing the foreground id updates the existing notification in place instead of
            // posting a new one.
            notificationManager.notify(mNotificationId, notification);
        }
    }

}
