/*
 * Shows one album: its header comes straight from the Music passed in the launching intent, while
 * the track list is filled later by a network request for the album's details. Tapping a track
 * makes the whole album the playback queue and opens the player at that position. A local
 * broadcast receiver plus onResume keep a now-playing marker on visible rows while the album queue
 * is active. Past half collapse of the app bar, sharing moves from the floating button into a
 * toolbar menu item.
 */
package com.syterix.tiesto.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.syterix.tiesto.R;
import com.syterix.tiesto.TiestoApp;
import com.syterix.tiesto.data.api.RestClient;
import com.syterix.tiesto.data.models.music.Music;
import com.syterix.tiesto.data.models.music.MusicModel;
import com.syterix.tiesto.ui.adapters.AlbumTracksAdapter;
import com.syterix.tiesto.ui.navdrawer.SimpleDividerItemDecoration;
import com.syterix.tiesto.util.AnalyticsHelper;
import com.syterix.tiesto.util.BlurTransformation;
import com.syterix.tiesto.util.MusicService;
import com.syterix.tiesto.util.RecyclerViewClickListener;
import com.syterix.tiesto.util.TiestoImpl;
import com.syterix.tiesto.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class MusicDetailActivity extends BaseActivity implements TiestoImpl, RecyclerViewClickListener {

    public static final String ALBUM_KEY = "album";
    @Bind(R.id.musicList) RecyclerView trackList;
    @Bind(R.id.albumCover) ImageView albumCover;
    @Bind(R.id.albumCoverBlur) ImageView albumCoverBlur;
    @Bind(R.id.lblAlbumReleaseDate) TextView lblAlbumReleaseDate;
    @Bind(R.id.lblAlbumTitle) TextView lblAlbumTitle;
    @Bind(R.id.collapsing_toolbar) CollapsingToolbarLayout collapsingToolbarLayout;
    @Bind(R.id.appBarLayout) AppBarLayout appBarLayout;
    @Bind(R.id.shareFab) FloatingActionButton shareFab;

    /**
     * Set from the intent in onCreate; the header, the share text and the queue setup all read it.
     */
    private Music selectedAlbum;
    private AlbumTracksAdapter tracksAdapter;
    /**
     * Kept so onDestroy can cancel a request still in flight.
     */
    private Call<MusicModel> albumDetailCall;
    /**
     * showFabInToolBar is the state computed on every offset change; tempShowFabInToolBar is the
     * state last applied, so the hide/show and menu rebuild run only when the two differ.
     */
    private boolean showFabInToolBar;
    private boolean tempShowFabInToolBar;
    private ShareActionProvider mShareActionProvider;

    /**
     * Builds the launch intent; onCreate reads the album back under ALBUM_KEY with
     * getParcelableExtra.
     */
    public static Intent albumDetailIntent(Context caller, Music musicAlbum) {
        Intent intent = new Intent(caller, MusicDetailActivity.class);
        intent.putExtra(ALBUM_KEY, musicAlbum);
        return intent;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_detail);
        ButterKnife.bind(this);



        // The receiver is a field initialised at construction, so it already exists here;
        // onDestroy unregisters it.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(playerReceiver,
                new IntentFilter(TiestoApp.UPDATE_UI_ACTION));

        Toolbar toolbar = getActionBarToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setTitle(R.string.title_activity_music_detail);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        collapsingToolbarLayout.setTitleEnabled(false);
        collapsingToolbarLayout.setTitle("");
        Intent intent = getIntent();

        if (intent != null){
            selectedAlbum = intent.getParcelableExtra(ALBUM_KEY);
            // The request is only enqueued here; its callback fills tracksAdapter, which is
            // created below before onCreate returns and before Retrofit delivers the response on
            // the main thread.
            getAlbumDetails(selectedAlbum.id);
            setAlbumHeaderDetail();
        }

        tracksAdapter = new AlbumTracksAdapter(this, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        trackList.setLayoutManager(layoutManager);
        tracksAdapter.setRecyclerListListener(this);
        trackList.setAdapter(tracksAdapter);
        trackList.setHasFixedSize(true);
        trackList.addItemDecoration(new SimpleDividerItemDecoration(this));

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when fully expanded and grows negative while collapsing;
                // with a 600px bar, offset -350 gives 300 < 350, past half collapse, so sharing
                // moves into the toolbar.
                if (appBarLayout.getHeight()/2 < -verticalOffset) {
                    showFabInToolBar=true;
                    if(tempShowFabInToolBar!=showFabInToolBar)
                    {
                        shareFab.hide();
                        // Re-runs onCreateOptionsMenu, whose return value now shows the share
                        // item.
                        supportInvalidateOptionsMenu();
                        tempShowFabInToolBar=true;
                    }
                } else {
                    showFabInToolBar=false;
                    // Integer division moves the button up half as fast as the bar, e.g. offset
                    // -200 gives translation -100.
                    shareFab.setTranslationY(verticalOffset / 2);
                    if(tempShowFabInToolBar!=showFabInToolBar) {
                        shareFab.show();
                        supportInvalidateOptionsMenu();
                        tempShowFabInToolBar = false;
                    }
            }

            }
        });
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.share_menu, menu);
        MenuItem item = menu.findItem(R.id.menu_item_share);

        // getActionProvider gives null when the item has no provider, hence the check below.
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);

        // Set the share intent of the share action provider.
        if (mShareActionProvider != null) {
            mShareActionProvider.setShareIntent(shareAlbumIntent());
        }

        // Returning false hides the menu, so the share item shows only while the app bar is past
        // half collapsed.
        return showFabInToolBar;
    }

    BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only player updates carrying the music-info extra, and only while the album queue
            // plays, move the marker.
            if (intent.hasExtra(MusicService.UPDATE_MUSIC_INFO) && mApp.getCurrentQueueType() == TiestoApp.QUEUE_ALBUM_SONGS) {
                updateCurrentlyPlayingIndicator();
            }
        }
    };


    @Override public void onBackPressed(){
        super.onBackPressed();
        // Called after the default back handling to finish with any shared-element return
        // transition.
        supportFinishAfterTransition();
    }

    @Override
    public void onDestroy(){
        // Pairs with onCreate's registration so the receiver stops calling into a destroyed
        // activity.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(playerReceiver);
        if (albumDetailCall != null){
            albumDetailCall.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.use().sendScreenTag("Album Details");
        // All three checks must pass because updateCurrentlyPlayingIndicator reads the playing
        // song's title directly; this sets the marker on returning to the screen.
        if (mApp.isServiceRunning() && mApp.getCurrentQueueType() == TiestoApp.QUEUE_ALBUM_SONGS && mApp.getCurrentlyPlayingAlbumSong() != null){
            updateCurrentlyPlayingIndicator();
        }
    }

    @Override
    public void handleError(String genericErrorMsg) {

    }

    @Override
    public void handleConnectionChange(boolean isConnected) {

    }

    @Override
    public String TAG() {
        return getLocalClassName();
    }


    private void setAlbumHeaderDetail() {
        // The same cover URL loads twice: blurred into albumCoverBlur, and cross-faded over a
        // placeholder into albumCover.
        Glide.with(this).load(selectedAlbum.cover.mainUrl).bitmapTransform(new BlurTransformation(this, 25, 1))
                .into(albumCoverBlur);
        Glide.with(this).load(selectedAlbum.cover.mainUrl).placeholder(R.drawable.ic_notification_artwork)
                .crossFade().into(albumCover);
        lblAlbumTitle.setText(selectedAlbum.title);
        String releaseDateText = "";
        // A null release date leaves the label empty; otherwise it shows as two-digit day and
        // month and four-digit year joined by dashes, in the device's default locale.
        if (selectedAlbum.releaseDate != null){
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            releaseDateText = simpleDateFormat.format(selectedAlbum.releaseDate);
        }
        lblAlbumReleaseDate.setText(releaseDateText);
    }


    private void getAlbumDetails(String albumId) {
        albumDetailCall = RestClient.getMusicApiServive().getAlbumDetails(albumId);
        albumDetailCall.enqueue(new retrofit2.Callback<MusicModel>() {
            @Override
            public void onResponse(Call<MusicModel> call, Response<MusicModel> response) {
                // Only a successful HTTP response is used; any other response leaves the list
                // empty and shows no message.
                if (response.isSuccess()){
                    MusicModel musicAlbum = response.body();
                    // Only the first album in the response supplies tracks; an empty list leaves
                    // the adapter unchanged.
                    if (musicAlbum.musics.size() > 0){
                        Music album = musicAlbum.musics.get(0);
                        setAlbumInfo(album);
                    }
                }
            }

            @Override
            public void onFailure(Call<MusicModel> call, Throwable t) {
                // The call cancelled in onDestroy shows nothing.
                if (!call.isCanceled()) {
                    Snackbar.make(trackList, R.string.error_unknown, Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    @OnClick(R.id.shareFab)
    public void shareAlbum() {
        // Sends the same text intent the toolbar provider uses, wrapped in a chooser titled from
        // resources.
        startActivity(Intent.createChooser(shareAlbumIntent(), getResources().getText(R.string.shareAlbum)));
    }

    private Intent shareAlbumIntent() {
        String shareText = getString(R.string.share_album_text, selectedAlbum.title);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sendIntent.setType("text/plain");
        return sendIntent;
    }


    private void setAlbumInfo(Music album) {
        tracksAdapter.setMusic(album.songs);
    }

    @Override
    public void onClick(View v, int position, float x, float y) {
        ((TiestoApp)getApplicationContext()).setCurrentQueueForMusic(selectedAlbum, tracksAdapter.getAllTracks());
        startActivity(PodcastPlayerActivity.openMusicPlayer(this, position));
    }


    private void updateCurrentlyPlayingIndicator() {
        String currentPlayingTitle = mApp.getCurrentlyPlayingAlbumSong().title;
        // Only rows on screen get the marker from here, using the first and last visible positions
        // the layout manager reports.
        LinearLayoutManager layoutManager = (LinearLayoutManager) trackList.getLayoutManager();
        int firtVisiblePos = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
        int[] visibleCells = Utils.getOpenRange(firtVisiblePos, lastVisiblePos);
        tracksAdapter.setCurrentPlayingIndicator(currentPlayingTitle, visibleCells);
    }


    @Override
    protected int getNavDrawerPosition() {
        return 5;
    }
}
