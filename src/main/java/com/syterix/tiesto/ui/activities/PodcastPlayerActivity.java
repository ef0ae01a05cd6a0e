/*
 * Drives the full-screen player screen for playback run by MusicService, showing either a podcast
 * episode or an album song or single according to the queue type held by TiestoApp. onResume
 * either starts the service or fills the screen from the current queue. Service broadcasts then
 * arrive in onPlayerBroadcastReceived, and bus events bring tracklists and network state; both
 * re-run the same fill methods. Two runnables share playerHandler: one polls the media player
 * every 100 ms to move the seekbar, the other picks the current track once a second from
 * podcastTracks, the flat tracklist. Both loops are removed in onPause. Buttons call the service,
 * open dialogs, send favorite requests through Retrofit or start a download through FileManager.
 */
package com.syterix.tiesto.ui.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.syterix.tiesto.Const;
import com.syterix.tiesto.R;
import com.syterix.tiesto.TiestoApp;
import com.syterix.tiesto.data.api.RestClient;
import com.syterix.tiesto.data.datamanagement.WebData;
import com.syterix.tiesto.data.models.Podcast;
import com.syterix.tiesto.data.models.TiestoResponse;
import com.syterix.tiesto.data.models.User;
import com.syterix.tiesto.data.models.music.Music;
import com.syterix.tiesto.data.models.music.MusicModel;
import com.syterix.tiesto.data.models.music.Song;
import com.syterix.tiesto.data.models.tracks.BaseTrack;
import com.syterix.tiesto.data.models.tracks.GuestMix;
import com.syterix.tiesto.data.models.tracks.GuestMixTrack;
import com.syterix.tiesto.data.models.tracks.PodcastTrack;
import com.syterix.tiesto.data.models.tracks.Track;
import com.syterix.tiesto.ui.custom.CommentListDialog;
import com.syterix.tiesto.ui.custom.FacebookLoginDialog;
import com.syterix.tiesto.ui.custom.TracklistDialog;
import com.syterix.tiesto.ui.fragments.PodcastListFragment;
import com.syterix.tiesto.util.AnalyticsHelper;
import com.syterix.tiesto.util.BlurTransformation;
import com.syterix.tiesto.util.FacebookManager;
import com.syterix.tiesto.util.FileManager;
import com.syterix.tiesto.util.MusicService;
import com.syterix.tiesto.util.NetworkUtil;
import com.syterix.tiesto.util.PreferencesHelper;
import com.syterix.tiesto.util.TiestoBusEvents.OnGettingTrackListForPodcast;
import com.syterix.tiesto.util.TiestoBusEvents.OnNetworkConnected;
import com.syterix.tiesto.util.TiestoBusEvents.OnNetworkDisconnected;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Also acts as the listener for the comments dialog, for Facebook login results and for podcast
 * downloads started from saveAction.
 */
public class PodcastPlayerActivity extends BaseActivity implements CommentListDialog.CommentsDialogListener,FacebookManager.FacebookManagerListener,
FileManager.PodcastDownloadListener
{

    /**
     * Created during construction on the main thread, so every runnable posted to it runs on that
     * thread and may touch views.
     */
    private Handler playerHandler = new Handler();
    /**
     * Set false in onResume and true in onPause. setPlayPause reads it so a play-state update
     * cannot restart seekbar polling while the screen is in the background.
     */
    private boolean isPaused;
    private FacebookManager fbManager;
    /**
     * Sections (GuestMix rows) and Track rows, in the order setPodcastTrack appends them. It is
     * null from setPodcastInfo until a tracklist arrives or the tracklist dialog supplies one.
     */
    private List<BaseTrack> podcastTracks;
    private Animation rotate_forward, rotate_backward;
    /**
     * Filled from the "menuPosition" extra in onCreate; it is -1 when the extra is absent.
     */
    int mMenuPosition = -1;
    private TiestoApp mApp;

    @Bind(R.id.lblNPTitle)      TextView lblNowPlayingEp;
    @Bind(R.id.lblEpisode)      TextView lblEpisode;
    @Bind(R.id.lblEpDate)       TextView lblEpisodeDate;
    @Bind(R.id.nowPlayingCover) ImageView nowPlayingCover;
    @Bind(R.id.seekBar)         SeekBar seekBar;
    @Bind(R.id.progressSpinner) ProgressBar progressSpinner;
    @Bind(R.id.lblNpPodcastDuration) TextView lblDuration;
    @Bind(R.id.lblPodcastPosition) TextView lblCurrentPodcastPosition;
    @Bind(R.id.btnPlayerPlay)   ImageButton btnPlayerPlayPause;
    @Bind(R.id.viewSwitcher)    ViewSwitcher viewSwitcher;
    @Bind(R.id.podcastOverlay)  View podcastOverlay;
    @Bind(R.id.btnPodcastOptions)   FloatingActionButton btnPodcastOptions;
    @Bind(R.id.podcastOptionsLayout)    LinearLayout podcastOptionsLayout;
    @Bind(R.id.lblPlayerTitle)  TextView lblPlayerTitle;
    @Bind(R.id.lblCurrentTrack) TextView lblCurrentTrackTitle;
    @Bind(R.id.frameLayout)     FrameLayout frameLayout;
    @Bind(R.id.nowPlayingCoverBlur) ImageView nowPlayingCoverBlur;
    @Bind(R.id.btnFavPodcast)   Button btnFavPodcast;
    @Bind(R.id.btnSavePodcast)  Button btnSavePodcast;

    /**
     * Kept per direction so a repeated tap can cancel the previous favorite request before sending
     * a new one.
     */
    private Call<TiestoResponse> addToFavCall;
    private Call<TiestoResponse> removeToFavCall;

    /**
     * Moves the seekbar to the current playback position.
     * Runs every 100 ms while the service has a media player.
     */
    public Runnable seekbarUpdateRunnable = new Runnable() {
        // Runs on playerHandler, so the position read and the seekbar update happen on the main
        // thread.
        @Override
        public void run() {

            // The chain ends by itself once the service stops or has no player, and the flag
            // records that so onResume can start it again.
            if (mApp.isServiceRunning() && mApp.getService().getCurrrentMediaPlayer() != null) {
                seekbarRunnableIsRunning = true;
                long currentPosition = mApp.getService().getCurrrentMediaPlayer().getCurrentPosition();
                // The cast happens before the division, so the millisecond position becomes whole
                // seconds to match the seekbar's max. For example, 65432 ms gives progress 65.
                int positionInSeconds = (int)currentPosition / 1000;
                smoothScrollSeekbar(positionInSeconds);
                playerHandler.postDelayed(this, 100);
            } else {
                seekbarRunnableIsRunning = false;
                playerHandler.removeCallbacks(this);
            }


        }
    };
    /**
     * Set by seekbarUpdateRunnable while its chain is active. onResume checks it so it does not
     * post a second chain beside a running one.
     */
    private boolean seekbarRunnableIsRunning;

    /**
     * Opens the player at index 0 with no "type" or "menuPosition" extra.
     */
    public static Intent openPlayer(Context context) {
        return openMusicPlayer(context, 0);
    }

    /**
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance forward instead of stacking a new
     * one. That instance then receives the intent in onNewIntent, and onResume reads its
     * "startingIndex".
     */
    public static Intent openMusicPlayer(Context context, int startingIndex) {
        Intent i = new Intent(context, PodcastPlayerActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        i.putExtra("startingIndex", startingIndex);

        return i;
    }

    /**
     * Same as openMusicPlayer with a start index, plus "type" 1.
     */
    public static Intent openPlayerForMusicAtIndex(Context context, int startingIndex){
        Intent i = new Intent(context, PodcastPlayerActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        i.putExtra("startingIndex", startingIndex);
        i.putExtra("type", 1);

        return i;
    }

    /**
     * Adds "type" 0 and the drawer "menuPosition", which onCreate reads back with a default of -1.
     */
    public static Intent openMusicPlayer(Context context, int startingIndex, int menuPosition) {
        Intent i = new Intent(context, PodcastPlayerActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        i.putExtra("startingIndex", startingIndex);
        i.putExtra("type", 0);
        i.putExtra("menuPosition", menuPosition);

        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Taken before super.onCreate, so the field is already set if any overridden method here
        // runs during the base class's setup.
        mApp = (TiestoApp) getApplicationContext();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.podcast_player_activity);

        // Must follow setContentView: the bound fields are null until this call, and the tinting
        // code below reads seekBar and progressSpinner.
        ButterKnife.bind(this);
        // Before Lollipop the seekbar and spinner are tinted by hand. mutate() gives each wrapped
        // drawable its own state, so the tint does not spread to other views sharing the same
        // drawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable progresslDrawable = seekBar.getProgressDrawable();
            Drawable progressInterDrawable = seekBar.getIndeterminateDrawable();
            Drawable thumbDrawable = seekBar.getThumb();

            Drawable wrappedProgress = DrawableCompat.wrap(progresslDrawable);
            Drawable wrappedThumb = DrawableCompat.wrap(thumbDrawable);
            Drawable wrappedProgInter = DrawableCompat.wrap(progressInterDrawable);

            DrawableCompat.setTint(wrappedProgress.mutate(), ContextCompat.getColor(getApplicationContext(), R.color.myPrimaryDarkColor));
            DrawableCompat.setTint(wrappedThumb.mutate(), ContextCompat.getColor(getApplicationContext(), R.color.primary));
            DrawableCompat.setTint(wrappedProgInter.mutate(), ContextCompat.getColor(getApplicationContext(), R.color.primary));

            // progress bar color change
            Drawable spinnerlDrawable = progressSpinner.getIndeterminateDrawable();
            // Same tinting for the spinner's indeterminate drawable.
            Drawable wrappedSpinner = DrawableCompat.wrap(spinnerlDrawable);
            DrawableCompat.setTint(wrappedSpinner.mutate(), ContextCompat.getColor(getApplicationContext(), R.color.primary));

        }

        // Seek bar
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);

        // Both animations are loaded once and reused by podcastOptions on KitKat and newer.
        rotate_forward = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.rotate_forward);
        rotate_backward = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.rotate_backward);

        Toolbar toolbar = getActionBarToolbar();
        // The player keeps its back arrow instead of the drawer's.
        getDrawerToggle().setDrawerIndicatorEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setTitle(R.string.title_activity_music_detail);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mMenuPosition = getIntent().getIntExtra("menuPosition", -1);

        // The manager receives results through onActivityResult below and reports back to this
        // activity as its listener.
        fbManager = new FacebookManager(this);
        fbManager.setFacebookManagerListener(this);

        // Must run after binding, because it changes btnPodcastOptions' layout params.
        setPositionFAButton();
    }


    /**
     * Pre-Lollipop only: a negative bottom margin pulls the options button downward, chosen by
     * screen height. A 1400 px height gives -85, a 1280 px height gives -55 on a tablet or -85
     * otherwise, and 1500 px or more keeps 0.
     */
    private void setPositionFAButton() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            RelativeLayout.LayoutParams optionsButtonParams =(RelativeLayout.LayoutParams) btnPodcastOptions.getLayoutParams();

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int marginButtom = 0;
            int marginRight = 0;
            if ((metrics.heightPixels < 1500) && metrics.heightPixels > 1280){
                marginButtom = -85;
            } else if (metrics.heightPixels <= 1280) {
                if (PreferencesHelper.use().isTablet()) {
                    marginButtom = -55;
                } else {
                    marginButtom = -85;
                }
            }
            // The left, top and right margins stay 0 in every case, so only the bottom margin
            // changes.
            optionsButtonParams.setMargins(
                    0, // left
                    0, // top
                    marginRight, // right
                    marginButtom  // bottom
            );

            btnPodcastOptions.setLayoutParams(optionsButtonParams);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Marks the drawer's current-player entry as selected while this screen is shown.
        super.setDrawerSetSelectedItem(Const.MENU_CURRENT_POSITION);

        isPaused = false;

        AnalyticsHelper.use().sendScreenTag("Music Player");

        // Only the podcast queue shows the options button and the skip-30/back-10 buttons.
        int visibility = mApp.getCurrentQueueType() != TiestoApp.QUEUE_PODCASTS ? View.GONE : View.VISIBLE;

        // Hides these controls for album and single queues; showConenctionStatusOnPage may hide
        // the options button again when offline.
        btnPodcastOptions.setVisibility(visibility);
        findViewById(R.id.btnPlayerAhead30).setVisibility(visibility);
        findViewById(R.id.btnPlayerBack10).setVisibility(visibility);

        // Without a running service, the service is started with the requested index and the
        // screen stays unfilled. The SERVICE_DID_START broadcast later fills it and starts
        // playback.
        if (!mApp.isServiceRunning()) {
            Intent serviceIntent = new Intent(PodcastPlayerActivity.this, MusicService.class);
            serviceIntent.putExtra("startingIndex", getIntent().getIntExtra("startingIndex", 0));

            startService(serviceIntent);
        } else {
            int type = mApp.getCurrentQueueType();

            // Restarts polling after a pause, unless a chain is already flagged as running.
            if (mApp.getService().isPlayingMusic() && !seekbarRunnableIsRunning) {
                playerHandler.post(seekbarUpdateRunnable);
            }

            // A start index of 0 or more from the latest intent asks the service to reload that
            // item. The extra is removed afterwards, so a later resume with the same intent does
            // not reload it again.
            if (getIntent().getIntExtra("startingIndex", -1) > -1) {
                int newIndex = getIntent().getIntExtra("startingIndex", 0);
                mApp.getService().setShouldReloadPodcast(newIndex);
                getIntent().removeExtra("startingIndex");
            }

            if (type == TiestoApp.QUEUE_PODCASTS) {
                // With no podcast set, setPodcastInfo closes the screen.
                if (mApp.getCurrentlyPlayingPodcast() != null) {
                    AnalyticsHelper.use().sendPodcastPlayEvent(mApp.getCurrentlyPlayingPodcast().title);
                }
                setPodcastInfo();
            } else if (type == TiestoApp.QUEUE_ALBUM_SONGS) {
                // The current album song is read without a null check, so this branch expects the
                // service to have set one.
                AnalyticsHelper.use().sendMusicPlayEvent(mApp.getCurrentlyPlayingAlbumSong().title);
                setMusicInfo();
            } else if (type == TiestoApp.QUEUE_SINGLES) {
                AnalyticsHelper.use().sendMusicPlayEvent(mApp.getCurrentlyPlayingSingle().title);
                setMusicInfo();
            }
        }
        // Offline state hides the options button. The online case keeps the visibility chosen
        // above.
        if (!NetworkUtil.isConnected(getApplicationContext())) {
            showConenctionStatusOnPage(false);
        }
    }

    /**
     * Android calls onResume after onNewIntent, and getIntent() would otherwise return the first
     * intent. Replacing it here lets onResume read the new "startingIndex".
     */
    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        setIntent(intent);
    }

    /**
     * Both handler loops stop here, so neither polls the player or touches views while the screen
     * is in the background.
     */
    @Override
    public void onPause() {
        super.onPause();

        isPaused = true;

        playerHandler.removeCallbacks(seekbarUpdateRunnable);
        playerHandler.removeCallbacks(trackTimerRunnable);
    }

    /**
     * Returning false means no options menu is shown; only the toolbar's back arrow acts.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // The home item behaves like the back key, including its transition.
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;

    }

    /**
     * Fills the whole screen for the current podcast and then starts the tracklist path. It runs
     * from onResume and again on each service broadcast that reports new info or a service start.
     */
    private void setPodcastInfo() {
        // Hide the blurred cover used for music
        if (nowPlayingCoverBlur.getVisibility() == View.VISIBLE) {
            // Clearing the bitmap drops the album art left behind by setMusicInfo before the view
            // is hidden.
            nowPlayingCoverBlur.setImageBitmap(null);
            nowPlayingCoverBlur.setVisibility(View.GONE);
        }

        Podcast selectedPodcast = mApp.getCurrentlyPlayingPodcast();

        // With no podcast set there is nothing to show, so the screen closes. Every caller reaches
        // this check, so a podcast queue with no episode always ends here.
        if (selectedPodcast == null) {
            finish();
            return;
        }

        // Header
        nowPlayingCover.setImageDrawable(ContextCompat.getDrawable(this, selectedPodcast.hour == 1 ? R.drawable.pc_np_feat_album1 : R.drawable.pc_np_feat_album2));
        frameLayout.setBackground(ContextCompat.getDrawable(this, selectedPodcast.hour == 1 ? R.drawable.big_green : R.drawable.big_red));

        // Formats as day, abbreviated month and four-digit year in the device locale, and the
        // result is reused in the footer line.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

        lblEpisode.setText(getString(R.string.podcast_header_ep, selectedPodcast.episodeNumber,
                selectedPodcast.hour == 1 ? getString(R.string.one) : getString(R.string.two)));

        String formatDate = sdf.format(selectedPodcast.releaseDate);
        lblEpisodeDate.setText(formatDate);

        // Footer
        lblNowPlayingEp.setVisibility(View.VISIBLE);
        lblNowPlayingEp.setText(getString(R.string.podcast_track_title, selectedPodcast.episodeNumber, selectedPodcast.hour, formatDate));
        // formatElapsedTime takes seconds, so duration is in seconds; for example, 3725 is shown
        // as "1:02:05" and the position starts at "00:00".
        lblCurrentPodcastPosition.setText(DateUtils.formatElapsedTime(0));
        lblDuration.setText(DateUtils.formatElapsedTime(selectedPodcast.duration));

        // Favorite Setting
        setFavButtonState(selectedPodcast.isFavorite);

        // When buffering, child 1 of the switcher replaces the play button. Any other state shows
        // the button via setPlayPause, with the play or pause image matching the service.
        if (mApp.isServiceRunning() && mApp.getService().getPlayerState() != PlaybackStateCompat.STATE_BUFFERING) {
            setPlayPause(mApp.getService().isPlayingMusic());
        } else if (mApp.isServiceRunning() && mApp.getService().getPlayerState() == PlaybackStateCompat.STATE_BUFFERING){
            viewSwitcher.setDisplayedChild(1);
        }

        // The seekbar works in seconds, and its max is the episode duration.
        setSeekbarDuration(selectedPodcast.duration, selectedPodcast.duration);

        // Cleared so the track timer cannot read the previous podcast's rows. If guestMix already
        // holds a tracklist, it is rebuilt at once; otherwise a fetch starts.
        podcastTracks = null;
        if (selectedPodcast.guestMix == null) {
            getTrackList(selectedPodcast.id);
        } else {
            startTrackTimer();
        }
    }

    /**
     * The button text and its left icon offer the opposite action: an episode that is already a
     * favorite shows the unfavorite label.
     */
    private void setFavButtonState(boolean isFav) {
        if (isFav) {
            btnFavPodcast.setText(getString(R.string.podcast_context_unfav));
            btnFavPodcast.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.pc_np_btn_favorited), null, null, null);
        } else {
            btnFavPodcast.setText(getString(R.string.podcast_context_fav));
            btnFavPodcast.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.pc_np_btn_favorite), null, null, null);
        }
    }

    /**
     * Shows the title of the track playing now, or the guest mix line while a guest mix plays,
     * refreshed every second from the podcast's tracklist.
     */
    private void startTrackTimer() {
        // A fresh list on every call keeps rows from an earlier podcast out, and keeps repeated
        // calls from adding the same rows twice.
        podcastTracks = new ArrayList<>();
        setPodcastTrack(mApp.getCurrentlyPlayingPodcast().guestMix);
        // Removing before posting leaves exactly one timer chain, even if the tracklist arrives
        // again.
        playerHandler.removeCallbacks(trackTimerRunnable);
        playerHandler.post(trackTimerRunnable);
    }

    private Runnable trackTimerRunnable = new Runnable() {
        @Override
        public void run() {
            // Tracks are listed by start time, so the last one already started is playing now.
            Track currentTrack = null;
            // startTime is in seconds and the player position is in ms. With tracks at 0, 300 and
            // 720 s and a position of 400000 ms, the loop keeps the 300 s track. A position of -1
            // matches nothing, so the label keeps its last text.
            for (BaseTrack bt : podcastTracks) {
                if (!bt.isSection() && ((Track) bt).startTime * 1000 <= getCurrentPlayerPosition()) {
                    currentTrack = (Track) bt;
                }
            }
            if (currentTrack != null) {
                lblCurrentTrackTitle.setVisibility(View.VISIBLE);
                // Inside a guest mix, the line shows the mix's artist instead of each track's
                // title.
                if (isGuestMixPlaying()) {
                    lblCurrentTrackTitle.setText(String.format(getString(R.string.guest_mix), getGuestMixArtist()));
                } else {
                    lblCurrentTrackTitle.setText(currentTrack.title);
                }
            }
            // Reschedules even when no track matched, so the label appears once playback reaches
            // the first track.
            playerHandler.postDelayed(this, 1000);
        }
    };

    /**
     * The tracklist arrives through the bus, in onGettingTrackList. Until then no track line shows,
     * as podcastTracks no longer belongs to the podcast playing.
     */
    private void getTrackList(String episodeId) {
        // The timer stops first, so it cannot run over the empty list that setPodcastInfo left in
        // podcastTracks.
        playerHandler.removeCallbacks(trackTimerRunnable);
        lblCurrentTrackTitle.setVisibility(View.GONE);
        WebData.getTracksByPodcastId(episodeId);
    }

    /**
     * Keeps the tracklist on the playing podcast and starts showing its current track.
     */
    @Subscribe
    public void onGettingTrackList(OnGettingTrackListForPodcast event) {
        // A reply is only used when its id matches the episode playing now, so a late reply for an
        // earlier podcast is dropped.
        Podcast podcast = mApp.getCurrentlyPlayingPodcast();
        if (event.podcastTrackModel != null && podcast != null && podcast.id.equals(event.podcastId)) {
            // Stored on the podcast, so a later setPodcastInfo for the same episode skips the
            // network request.
            podcast.guestMix = event.podcastTrackModel;
            startTrackTimer();
        }
    }

    /**
     * Flattens the mixes into podcastTracks, which must already be a list. Each mix adds a section
     * row unless its artist is "Headline Artist", ignoring case, and then adds its tracks. For
     * example, [Headline Artist: t1, t2] and [X: t3] give t1, t2, X, t3.
     */
    public void setPodcastTrack(PodcastTrack podcastTrack) {
        for (int i = 0; i < podcastTrack.guestMixes.size(); i++) {
            GuestMix gMix = podcastTrack.guestMixes.get(i);
            // Mixes by other artists are listed as sections
            if (!"Headline Artist".equalsIgnoreCase(gMix.artist)) {
                podcastTracks.add(gMix);
            }

            for (int j = 0, trackListSize = gMix.guestMixTracks.size(); j < trackListSize; j++) {
                GuestMixTrack gTrack = gMix.guestMixTracks.get(j);
                podcastTracks.add(gTrack.track);
            }
        }
    }

    /**
     * Fills the screen for album and single playback; episode lines are blanked and the cover goes
     * to the background image view.
     */
    private void setMusicInfo() {
        Music album;
        // The album-song queue reads the album, and any other queue reads the single.
        if (mApp.getCurrentQueueType() == TiestoApp.QUEUE_ALBUM_SONGS) {
            // The album-song queue shows its album; every other queue shows the current single as
            // the album.
            album = mApp.getCurrentlyPlayingAlbum();
        } else {
            album = mApp.getCurrentlyPlayingSingle();
        }

        // The song is only read for albums whose type is not a single, where its title fills the
        // footer.
        Song song = mApp.getCurrentlyPlayingAlbumSong();

        lblEpisode.setText("");
        lblEpisodeDate.setText("");

        if (album != null) {
            // Nothing in this block runs without an album, so the title and cover keep their
            // earlier values in that case.
            setTitle(album.title);

            /* Show the album cover in the background view, blurred on tablets */
            nowPlayingCoverBlur.setVisibility(View.VISIBLE);
            // Cleared so the podcast cover does not stay in front while the new art loads.
            nowPlayingCover.setImageDrawable(null);

            if (PreferencesHelper.use().isTablet()) {

                // On tablets the background gets a blurred copy of the cover. The listener also
                // puts that drawable into nowPlayingCover, and returning false lets Glide still
                // set it into the blur view.
                Glide.with(getApplicationContext()).load(album.cover.mainUrl).
                        bitmapTransform(new BlurTransformation(this, 25, 1)).placeholder(R.drawable.ic_notification_artwork)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                           boolean isFromMemoryCache, boolean isFirstResource) {

                                nowPlayingCover.setImageDrawable(resource);
                                return false;
                            }
                        })
                        .into(nowPlayingCoverBlur);
            } else {
                Glide.with(getApplicationContext()).
                        load(album.cover.mainUrl).
                        placeholder(R.drawable.ic_notification_artwork).
                        crossFade().
                        into(nowPlayingCoverBlur);
            }

            // Singles hide the track line; other album types show the song title there.
            if (album.type.equalsIgnoreCase(MusicModel.TYPE_SINGLE)) {
                lblNowPlayingEp.setVisibility(View.GONE);
            } else {
                lblNowPlayingEp.setVisibility(View.VISIBLE);
                lblNowPlayingEp.setText(song.title);
            }

            lblPlayerTitle.setText(album.title);
        }

        lblCurrentPodcastPosition.setText(DateUtils.formatElapsedTime(0));

        // Unlike the podcast path, a buffering state leaves the switcher as it is.
        if (mApp.isServiceRunning() && mApp.getService().getPlayerState() != PlaybackStateCompat.STATE_BUFFERING) {
            setPlayPause(mApp.getService().isPlayingMusic());
        }
    }

    /**
     * duration and the progress are both in seconds; the media player position is divided by 1000,
     * so 125400 ms gives progress 125. The max parameter is not read here.
     */
    private void setSeekbarDuration(int duration, int max) {
        seekBar.setMax(duration);
        seekBar.setProgress(mApp.getService().getCurrrentMediaPlayer().getCurrentPosition() / 1000);
        lblDuration.setText(DateUtils.formatElapsedTime(duration));

        if (mApp.getService().isPlayingMusic()) {
            // Removing before the delayed post leaves a single polling chain.
            playerHandler.removeCallbacks(seekbarUpdateRunnable);
            playerHandler.postDelayed(seekbarUpdateRunnable, 100);
        }
    }

    /**
     * Always switches back to child 0, the play button, which ends a buffering display.
     */
    private void setPlayPause(boolean isPlaying) {
        if (viewSwitcher.getDisplayedChild() != 0) {
            viewSwitcher.setDisplayedChild(0);
        }
        if (isPlaying) {
            // Polling restarts only while the screen is in the foreground.
            if (!isPaused)
                playerHandler.post(seekbarUpdateRunnable);

            btnPlayerPlayPause.setImageResource(R.drawable.pc_btn_pause);
        } else {
            playerHandler.removeCallbacks(seekbarUpdateRunnable);
            btnPlayerPlayPause.setImageResource(R.drawable.pc_btn_play);
        }
    }

    /******************************************/
    /************  UI Bindings ****************/
    /******************************************/
    @OnClick(R.id.btnPlayerPrev)
    public void playerPrev() {
        // Polling stops and the seekbar animates to 0. The skip is posted 200 ms later, matching
        // smoothScrollSeekbar's animation length, so the animation finishes first.
        playerHandler.removeCallbacks(seekbarUpdateRunnable);
        smoothScrollSeekbar(0);
        playerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mApp.getService().skipToPreviousTrack();
            }
        }, 200);
    }

    @OnClick(R.id.btnPlayerNext)
    public void playerNext() {
        playerHandler.removeCallbacks(seekbarUpdateRunnable);
        smoothScrollSeekbar(0);
        playerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mApp.getService().skipToNextTrack();
            }
        }, 200);
    }

    @OnClick(R.id.btnPlayerPlay)
    public void playPauseToggle() {
        // The button image changes only when the service reports the new state in a broadcast.
        mApp.getService().togglePlaybackState();
    }

    @OnClick(R.id.btnPlayerAhead30)
    public void fastFowardBy30() {
        // The service is given 1 and 30000; the button is visible only for the podcast queue.
        mApp.getService().seekTo(1, 30000);
    }

    @OnClick(R.id.btnPlayerBack10)
    public void rewindBy10() {
        // The service is given -1 and 10000, and this button is also limited to the podcast queue.
        mApp.getService().seekTo(-1, 10000);
    }

    @OnClick(R.id.btnPodcastOptions)
    public void podcastOptions() {
        Podcast selectedPodcast = mApp.getCurrentlyPlayingPodcast();

        List<ObjectAnimator> podcastOptionsAnimators = new ArrayList<>(2);

        // The overlay's alpha is the open or closed state: an alpha of 0 means closed, so this tap
        // opens, fading both views from 0 to 1. Otherwise the layout is set to GONE at once while
        // the overlay fades from 1 to 0.
        boolean isHidden = podcastOverlay.getAlpha() == 0;
        podcastOptionsLayout.setVisibility(isHidden ? View.VISIBLE : View.GONE);

        float toAlpha = isHidden ? 1f : 0f;
        float fromAlpha = !isHidden ? 1f : 0f;

        // The floating action button rotates while the options have an alpha fade
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // for android 4.4 or newer add animation for rotating the button
            btnPodcastOptions.startAnimation(isHidden ? rotate_forward : rotate_backward);
        } else {
            // older versions rotate the button through its view animator
            if (isHidden) {
                // Each tap adds ±45 degrees to the current rotation, so alternating taps bring the
                // button back to its start angle.
                btnPodcastOptions.animate().rotationBy(45f).setDuration(500);
            } else {
                btnPodcastOptions.animate().rotationBy(-45f).setDuration(500);
            }
        }

        // The label is only changed for a cached or downloading episode; otherwise it keeps its
        // current text.
        if (selectedPodcast.isCached) {
            btnSavePodcast.setText(getString(R.string.saved));
        } else if (selectedPodcast.isDownloading) {
            btnSavePodcast.setText(getString(R.string.downloading));
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(podcastOverlay, View.ALPHA, fromAlpha, toAlpha);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(podcastOptionsLayout, View.ALPHA, fromAlpha, toAlpha);
        podcastOptionsAnimators.add(animator);
        podcastOptionsAnimators.add(animator2);

        // The overlay and the options layout fade together over 300 ms.
        ObjectAnimator[] objectAnimators = podcastOptionsAnimators.toArray(new ObjectAnimator[podcastOptionsAnimators.size()]);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(objectAnimators);
        animSet.setDuration(300);
        animSet.start();

    }

    @OnClick(R.id.btnViewPodcastTracks)
    public void viewPodcastTracks() {

        // The dialog gets the current podcast together with -1 and true.
        final TracklistDialog newFragment = TracklistDialog.newInstance(mApp.getCurrentlyPlayingPodcast(), -1, true);
        newFragment.setOnTrackSelectedListener(new TracklistDialog.OnTrackSelectedListener() {
            @Override
            public void onTrackClick(List<BaseTrack> baseTracks, int position, boolean shouldDismiss) {
                // Only a null list is filled from the dialog, which happens while the tracklist
                // fetch is still running, so a list built by setPodcastTrack is kept.
                if (podcastTracks == null) {
                    podcastTracks = new ArrayList<>(baseTracks.size());
                    podcastTracks.addAll(baseTracks);
                }

                if (shouldDismiss) {
                    // The chosen position indexes podcastTracks and must point at a Track row.
                    // Dismissing with state loss allowed avoids an error if the state has already
                    // been saved.
                    setTrackTitle(position);
                    newFragment.dismissAllowingStateLoss();
                }
            }
        });

        newFragment.show(getSupportFragmentManager(), "trackdialog");
    }

    @OnClick(R.id.btnViewPodcastComments)
    public void viewPodcastComments() {
        Podcast podcast = mApp.getCurrentlyPlayingPodcast();
        // The activity listens to the dialog, and onFacebookLogin later refreshes it under the
        // "commentsDialog" tag.
        CommentListDialog newFragment = CommentListDialog.newInstance(podcast);
        newFragment.setCommentsDialogListener(this);
        newFragment.show(getSupportFragmentManager(), "commentsDialog");
    }

    @OnClick(R.id.btnSharePodcast)
    public void sharePodcast() {
        Podcast podcast = mApp.getCurrentlyPlayingPodcast();

        // The text is filled with the episode number and hour, and Android's chooser lets the user
        // pick a sharing app.
        String shareText = getString(R.string.share_listening_podcast_text, podcast.episodeNumber, podcast.hour);

        // Share intent
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.sharePodcast)));

    }

    @OnClick(R.id.btnFavPodcast)
    public void favoriteAction() {
        // Without a stored user the login dialog opens instead, and the favorite is not changed.
        if (PreferencesHelper.use().getUser() == null){
            showFacebookLogin();
        }else{
            Podcast podcast = mApp.getCurrentlyPlayingPodcast();
            if(podcast.isFavorite){
                removeFromFavorite(podcast);
            }else{
                addToFavorite(podcast);
            }
        }
    }

    @OnClick(R.id.btnSavePodcast)
    public void saveAction(){
        Podcast podcast = mApp.getCurrentlyPlayingPodcast();
        // Returning early prevents a second download of the same episode.
        if (podcast.isDownloading || podcast.isCached)
            return;
        FileManager mFileManager = new FileManager(this);
        // The label switches to downloading right away, before the download reports back.
        mFileManager.setPodcastDownloadListener(this).downloadPodcastWithLibrary(podcast);
        btnSavePodcast.setText(getString(R.string.downloading));
    }

    /* Lifecycle */
    @Override
    protected void onDestroy() {
        // Glide.with on the application context returns the app-wide request manager. Calling
        // onDestroy clears its pending loads, including the cover loads started in setMusicInfo.
        Glide.with(getApplicationContext()).onDestroy();
        super.onDestroy();
    }

    /**
     * Replaces seekbar.setProgress to allow for an animation on the seekbar
     *
     * @param progress the new seekbar position in seconds
     */
    private void smoothScrollSeekbar(int progress) {
        // Animates the "progress" property through setProgress, in seconds like the max. Each step
        // also triggers onProgressChanged, which updates the position label.
        ObjectAnimator animation = ObjectAnimator.ofInt(seekBar, "progress", progress);
        animation.setDuration(200); // 0.2 second
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    /**
     * Activity is able to be notified of changes in the service
     */
    @Override
    public void onPlayerBroadcastReceived(Intent intent) {
        // Each extra is checked separately, so one intent carrying several flags is handled in the
        // order below.
        super.onPlayerBroadcastReceived(intent);

        Bundle bundle = intent.getExtras();

        if (intent.hasExtra(MusicService.UPDATE_MUSIC_INFO)) {
            if (mApp.getCurrentQueueType() == TiestoApp.QUEUE_PODCASTS) {
                // A new item from the service refreshes the whole screen for the current queue
                // type.
                setPodcastInfo();
            } else {
                setMusicInfo();
            }
        }

        if (intent.hasExtra(MusicService.UPDATE_PLAYBACK_CONTROLS)) {
            if (mApp.getService().getPlayerState() == PlaybackStateCompat.STATE_BUFFERING) {
                // While buffering, the switcher shows child 1; any other state restores the
                // button.
                viewSwitcher.setDisplayedChild(1);
            } else {
                setPlayPause(mApp.getService().isPlayingMusic());
            }
        }

        if (intent.hasExtra(MusicService.UPDATE_SEEKBAR_DURATION)) {
            // The extra is a string of milliseconds: "3725000" becomes a 3725 second seekbar.
            setSeekbarDuration(Integer.parseInt(bundle.getString(MusicService.UPDATE_SEEKBAR_DURATION)) / 1000, 100);
        }

        if (intent.hasExtra(MusicService.SERVICE_STOPPING)) {
            // Polling stops before the screen closes, so the runnable does not keep asking the
            // stopped service for a player.
            playerHandler.removeCallbacks(seekbarUpdateRunnable);
            finish();
        }

        if (intent.hasExtra(MusicService.SERVICE_DID_START)) {
            if (mApp.getCurrentQueueType() == TiestoApp.QUEUE_PODCASTS) {
                setPodcastInfo();
            } else {
                setMusicInfo();
            }
            // After the service starts from onResume, the screen is filled first and then playback
            // is toggled.
            playPauseToggle();
        }

        if (intent.hasExtra(MusicService.UPDATE_BUFFERING_PROGRESS)) {

        }
    }

    @Override
    protected int getNavDrawerPosition() {
        // Marks this screen as the drawer's current-player entry.
        return Const.MENU_CURRENT_POSITION;
    }

    @Override
    public void onBackPressed() {
        // The back key and the toolbar arrow both come here.
        super.onBackPressed();
        // Create smooth transition
        supportFinishAfterTransition();
    }

    /**
     * A previously sent add request is cancelled before a new one. The model and button change
     * only on a successful reply; failures leave them as they were.
     */
    private void addToFavorite(final Podcast podcast){
        if (addToFavCall != null && addToFavCall.isExecuted()){
            addToFavCall.cancel();
        }

        addToFavCall = RestClient.getTiestoApiService().addToFavorites(podcast.id);
        addToFavCall.enqueue(new retrofit2.Callback<TiestoResponse>() {
            @Override
            public void onResponse(Call<TiestoResponse> call, Response<TiestoResponse> response) {
                if (response.isSuccess()) {
                    AnalyticsHelper.use().sendFavPodcastEvent(podcast.title);
                    String[] updateFlags = {PodcastListFragment.PODCAST_ADD_FAV};
                    String[] flagValues = {podcast.id};
                    // Sends the PODCAST_ADD_FAV flag with the episode id so other screens can mark
                    // the same podcast.
                    mApp.broadcastUpdateUICommand(updateFlags, flagValues);
                    podcast.isFavorite = true;
                    setFavButtonState(true);
                }
            }

            @Override
            public void onFailure(Call<TiestoResponse> call, Throwable t) {

            }
        });

    }

    private void removeFromFavorite(final Podcast podcast) {
        if (removeToFavCall != null && removeToFavCall.isExecuted()){
            removeToFavCall.cancel();
        }

        // Mirrors addToFavorite with the remove endpoint and the PODCAST_REMOVE_FAV flag.
        removeToFavCall = RestClient.getTiestoApiService().removeFromFavorites(podcast.id);
        removeToFavCall.enqueue(new retrofit2.Callback<TiestoResponse>() {
            @Override
            public void onResponse(Call<TiestoResponse> call, Response<TiestoResponse> response) {
                if (response.isSuccess()) {

                    AnalyticsHelper.use().sendUnFavPodcastEvent(podcast.title);

                    String[] updateFlags = {PodcastListFragment.PODCAST_REMOVE_FAV};
                    String[] flagValues = {podcast.id};
                    mApp.broadcastUpdateUICommand(updateFlags, flagValues);
                    podcast.isFavorite = false;
                    setFavButtonState(false);
                }
            }

            @Override
            public void onFailure(Call<TiestoResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Function to get Progress percentage
     *
     * @param currentDuration current position in milliseconds
     * @param totalDuration total duration in milliseconds
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        // Both durations are cut to whole seconds before dividing: 90500 ms of 300000 ms gives 90
        // / 300 × 100 = 30. A total under 1000 ms gives a zero divisor; the double result is then
        // NaN or Infinity, which intValue turns into 0 or Integer.MAX_VALUE.
        Double percentage = (double) 0;

        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);

        // calculating percentage
        percentage = (((double) currentSeconds) / totalSeconds) * 100;

        // return percentage
        return percentage.intValue();
    }

    /**
     * The dialog reports back through requestFacebookLogin, which starts the actual login through
     * fbManager.
     */
    private void showFacebookLogin(){
        FacebookLoginDialog newFragment = FacebookLoginDialog.newInstance();
        newFragment.setOnFacebookDialogLoginListener(this);
        newFragment.show(getSupportFragmentManager(), "facebookDialog");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Login results from the Facebook screens reach fbManager only through this forwarding.
        fbManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void requestFacebookLogin() {
        // Called by the login dialog; the result comes back in onFacebookLogin.
        fbManager.loginWithFacebook();
    }

    @Override
    public void onFacebookLogin(User user) {
        // Stores the user as JSON together with its auth token; the favorite and comment actions
        // read this stored user.
        PreferencesHelper.use().setLogin(new Gson().toJson(user), user.authToken);
        // Refresh the comments dialog if it is showing
        Fragment commentsDialog = getSupportFragmentManager().findFragmentByTag("commentsDialog");
        // A comments dialog that is currently showing is switched to its logged-in view.
        if (commentsDialog != null && commentsDialog.isVisible()) {
            CommentListDialog commentsFrag = (CommentListDialog) commentsDialog;
            commentsFrag.updateViewForLogin(user);
        }

        String[] updateFlags = {PodcastListFragment.FACEBOOK_LOGIN};
        String[] flagValues = {""};
        // The FACEBOOK_LOGIN flag carries an empty value, so other screens learn of the login.
        mApp.broadcastUpdateUICommand(updateFlags, flagValues);
    }

    @Override
    public void onFacebookLoginFail(String errorMessage) {

    }

    /**
     * True once playback has reached the first track after any section row. Scanning starts at
     * index 1, and a section that is last or is followed by another section is passed over. With
     * rows t1, t2, X, t3, it turns true when the position reaches t3's start.
     */
    private boolean isGuestMixPlaying() {
        for (int i = 1; i < podcastTracks.size(); i++) {
            BaseTrack bt = podcastTracks.get(i);
            // A mix without tracks, as the last row or before the next section, is passed over.
            if (bt.isSection() && i + 1 < podcastTracks.size() && !podcastTracks.get(i + 1).isSection()) {
                Track t = (Track) podcastTracks.get(i + 1);
                if (t != null && t.startTime * 1000 <= getCurrentPlayerPosition()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the artist of the first section row from index 1 onward, or "" when there is none.
     */
    private String getGuestMixArtist() {
        for (int i = 1; i < podcastTracks.size(); i++) {
            BaseTrack bt = podcastTracks.get(i);
           if (bt.isSection()) {
                GuestMix t = (GuestMix) bt;
               return t.artist;
            }
        }
        return "";
    }

    /**
     * A track with startTime 0 causes no seek and leaves the label unchanged. For example,
     * startTime 720 seeks the player to 720000 ms.
     */
    private void setTrackTitle(int position) {
        Track t = (Track) podcastTracks.get(position);

        if (t.startTime != 0) {
            mApp.getService().getCurrrentMediaPlayer().seekTo(t.startTime * 1000);
            if (lblCurrentTrackTitle.getVisibility() == View.GONE)
                lblCurrentTrackTitle.setVisibility(View.VISIBLE);

            // The guest mix check reads the player position right after the seek, and the label
            // then shows the mix line or the track title.
            if (isGuestMixPlaying()) {
                String guestMixArtist = getGuestMixArtist();
                guestMixArtist = TextUtils.isEmpty(guestMixArtist) ? "" : guestMixArtist;
                lblCurrentTrackTitle.setText(String.format(getString(R.string.guest_mix), guestMixArtist));
            } else {
                lblCurrentTrackTitle.setText(t.title);
            }
        }
    }

    /**
     * Returns ms only for the podcast queue; otherwise -1, which no non-negative start time
     * satisfies.
     */
    private int getCurrentPlayerPosition() {
        if (mApp.isServiceRunning() && mApp.getCurrentQueueType() == TiestoApp.QUEUE_PODCASTS) {
            return mApp.getService().getCurrrentMediaPlayer().getCurrentPosition();
        } else {
            return -1;
        }
    }

    /**
     * Listener for when seekbar is tracking
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {


        // Runs for both user drags and programmatic progress changes; progress is in seconds, so
        // 125 shows as "02:05".
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            lblCurrentPodcastPosition.setText(DateUtils.formatElapsedTime(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Polling stops while the finger is down, so updates from the player do not move the
            // thumb under the drag.
            playerHandler.removeCallbacks(seekbarUpdateRunnable);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            // The released position in seconds is sent to the player in ms, for example 125
            // becomes 125000, and polling then resumes.
            mApp.getService().getCurrrentMediaPlayer().seekTo((progress * 1000));
            playerHandler.post(seekbarUpdateRunnable);
        }
    };

    @Subscribe
    public void onNetworkConnected(OnNetworkConnected event){
        // Posted by the app bus when connectivity returns or drops.
        showConenctionStatusOnPage(true);
    }

    @Subscribe
    public void onNetworkDisconnected(OnNetworkDisconnected event){
        showConenctionStatusOnPage(false);
    }

    /**
     * Shows the options button only when online and in the podcast queue; in every other case it
     * is hidden.
     */
    @Override
    public void showConenctionStatusOnPage(boolean isNetworkConnected) {
        // Only podcasts have options to show again.
        if (isNetworkConnected && mApp.getCurrentQueueType() == TiestoApp.QUEUE_PODCASTS){
            btnPodcastOptions.setVisibility(View.VISIBLE);
        }else {
            btnPodcastOptions.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPodcastDownloadStart(Podcast podcast) {

    }

    /**
     * Only DOWNLOAD_COMEPLETE sends the cache analytics event. Other statuses are ignored.
     */
    @Override
    public void onPodcastDownloadComplete(int status, Podcast podcast) {
        // The status is compared against FileManager's constants.
        switch (status) {
            case FileManager.DOWNLOAD_COMEPLETE:
                AnalyticsHelper.use().sendCacheEvent(podcast.title);
                break;
            default:
                break;
        }

    }


}
