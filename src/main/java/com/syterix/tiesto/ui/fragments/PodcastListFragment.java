/*
 * Shows one of four podcast lists (all, most popular, favorites, saved), chosen by the argument
 * that newInstance stores, and reacts to row taps, context-menu actions, downloads, search and
 * network changes. getPodcastByListType picks a REST call for the list type, or reads saved
 * podcasts from mApp's cache, and enqueuePodcasts appends each page to the adapter while
 * isLoadingMore, podcastPage and totalNumberPodcasts steer the infinite scroll listener. Favorite
 * changes and Facebook login are broadcast through mApp and come back through playerReceiver, so
 * each list fragment updates from the same intent. View stubs are inflated on first need for the
 * login, empty-favorites, empty-search and splash states.
 */
package com.syterix.tiesto.ui.fragments;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.FileDownloader;
import com.squareup.otto.Subscribe;
import com.syterix.tiesto.R;
import com.syterix.tiesto.TiestoApp;
import com.syterix.tiesto.data.api.RestClient;
import com.syterix.tiesto.data.models.Podcast;
import com.syterix.tiesto.data.models.PodcastContainer;
import com.syterix.tiesto.data.models.PodcastModel;
import com.syterix.tiesto.data.models.SearchQuery;
import com.syterix.tiesto.data.models.TiestoResponse;
import com.syterix.tiesto.data.models.User;
import com.syterix.tiesto.ui.activities.PodcastPlayerActivity;
import com.syterix.tiesto.ui.adapters.PodcastListAdapter;
import com.syterix.tiesto.ui.custom.CommentListDialog;
import com.syterix.tiesto.ui.custom.FacebookLoginDialog;
import com.syterix.tiesto.ui.custom.TracklistDialog;
import com.syterix.tiesto.ui.navdrawer.SimpleDividerItemDecoration;
import com.syterix.tiesto.util.AnalyticsHelper;
import com.syterix.tiesto.util.FacebookManager;
import com.syterix.tiesto.util.FileManager;
import com.syterix.tiesto.util.InfiniteScrollListener;
import com.syterix.tiesto.util.MusicService;
import com.syterix.tiesto.util.NetworkUtil;
import com.syterix.tiesto.util.PermissionUtils;
import com.syterix.tiesto.util.PreferencesHelper;
import com.syterix.tiesto.util.RecyclerViewClickListener;
import com.syterix.tiesto.util.TiestoBusEvents.OnNetworkConnected;
import com.syterix.tiesto.util.TiestoBusEvents.OnNetworkDisconnected;
import com.syterix.tiesto.util.TiestoBusEvents.TiestoBus;
import com.syterix.tiesto.util.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment registers itself as the listener for the adapter's rows and menus, FacebookManager,
 * FileManager downloads and the search view, so all of those callbacks arrive in the methods
 * below.
 */
public class PodcastListFragment extends BaseFragment implements PodcastListAdapter.PodcastContextMenuListener, RecyclerViewClickListener, CommentListDialog.CommentsDialogListener, FacebookManager.FacebookManagerListener, FileManager.PodcastDownloadListener, SearchView.OnQueryTextListener {
    /**
     * Key under which newInstance stores the list type and onCreate reads it back.
     */
    private static final String ARG_PODCAST_LIST_TYPE = "podcast_list_type";

    /**
     * Compared with podcastListType. Their order matters: showConenctionStatusOnPage treats every
     * type below PODCAST_LIST_TYPE_SAVED as a network list.
     */
    public static final int PODCAST_LIST_TYPE_ALL = 0;
    public static final int PODCAST_LIST_TYPE_POPULAR = 1;
    public static final int PODCAST_LIST_TYPE_FAV = 2;
    public static final int PODCAST_LIST_TYPE_SAVED = 3;

    /**
     * Extra keys in the UPDATE_UI broadcast that playerReceiver checks. The favorite keys carry a
     * podcast id, and onFacebookLogin sends FACEBOOK_LOGIN with an empty value.
     */
    public static final String PODCAST_ADD_FAV = "AddToFav";
    public static final String PODCAST_REMOVE_FAV = "RemoveFromFav";
    public static final String FACEBOOK_LOGIN = "DidLoginFacebook";
    public static final String FACEBOOK_LOGOUT = "DidLogoutFacebook";
    public static final String PODCAST_ADD_FAV_FROM_PLAYER = "AddToFavPlayer";
    public static final String PODCAST_REMOVE_FAV_FROM_PAYER = "RemoveFromFavPlayer";

    private int podcastListType = 0;
    /**
     * Offset sent with the next paged request. After each non-empty page it becomes the adapter's
     * podcast count plus one, e.g. 16 after the first 15 podcasts.
     */
    private int podcastPage = 0;
    /**
     * Total reported by the server in each page response, which isEndOfList compares with the
     * adapter count.
     */
    private int totalNumberPodcasts = 0;
    private static final int PODCAST__FETCH_COUNT = 15;
    /**
     * Stays false until a page arrives successfully, so isEndOfList cannot report an end while
     * totalNumberPodcasts is still 0.
     */
    private boolean firstPodcastPageLoaded;
    /**
     * Login prompt, inflated from empty_viewStub on the first 401 and then only shown or hidden.
     */
    private View messageView;
    /**
     * Empty-favorites view, inflated on the first 404 or when the last favorite is removed.
     */
    private View emptyFavView;
    /**
     * No-results view for search. It is inflated hidden on the first fetch of the all list.
     */
    private View searchResultView;

    private FacebookManager fbManager;

    @Bind(R.id.podcastList)
    RecyclerView podcastList;

    public PodcastListAdapter podcastListAdapter;

    @Bind(R.id.podcastListContainter)
    FrameLayout podcastListContainer;
    /**
     * Set by enqueuePodcasts and cleared in its callbacks. The scroll listener reads it through
     * isLoadingMore(), and the reconnect path sets it before fetching again.
     */
    private boolean isLoadingMore;
    /**
     * Latest list or search call. A search cancels it before replacing it, and onDestroy cancels
     * it. In the saved list nothing assigns it, so it stays null and nothing is enqueued.
     */
    private Call<PodcastModel> podcastModelCall;

    /**
     * Add and remove keep separate calls, so a new add cancels only an earlier add and a new
     * remove only an earlier remove.
     */
    private Call<TiestoResponse> addToFavCall;
    private Call<TiestoResponse> removeToFavCall;
    private TextView emptyFavText;

    private FileManager fm;
    /**
     * Row whose save waited for the storage permission; onRequestPermissionsResult retries it on a
     * grant.
     */
    private int podcastPositionUsedForRequestingPermissionResponse;
    /**
     * Written by showConenctionStatusOnPage. While it is true, onCreateOptionsMenu leaves out the
     * search menu.
     */
    private boolean isOffline;
    /**
     * Splash stub. It is still null when onCreate builds the adapter, so getMySavedPodcasts hands
     * the inflated stub over later.
     */
    ViewStub viewStub = null;
    ImageView splashImage = null;
    /**
     * Stays null until the search menu is inflated, which only happens for the all list while
     * online.
     */
    public SearchView mSearchView;

    /**
     * Bound to the looper of the thread that creates the fragment. The header runnables are posted
     * through it so that onDestroyView can remove them.
     */
    private Handler podcastAdapterHandler = new Handler();

    /**
     * A new dialog is created for each search, and both search callbacks dismiss it.
     */
    ProgressDialog mSearchProgressBar;

    public static PodcastListFragment newInstance(int podcastListType) {
        PodcastListFragment fragment = new PodcastListFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_PODCAST_LIST_TYPE, podcastListType);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key falls back to the all list.
        podcastListType = getArguments().getInt(ARG_PODCAST_LIST_TYPE, PODCAST_LIST_TYPE_ALL);
        // The second argument is true only for the all list.
        podcastListAdapter = new PodcastListAdapter(getActivity(), podcastListType == PODCAST_LIST_TYPE_ALL, podcastListType, viewStub);
        podcastListAdapter.setOnPodcastItemClickListener(this);
        podcastListAdapter.setRecyclerListListener(this);
        fbManager = new FacebookManager(this);
        fbManager.setFacebookManagerListener(this);
        fm = new FileManager(getActivity());
        fm.setPodcastDownloadListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain the stubs that getView().findViewById looks up later.
        View view = inflater.inflate(R.layout.fragment_podcastlist, container, false);
        ButterKnife.bind(this, view);
        // Only the "all" list gets an options menu, and with it mSearchView.
        if (podcastListType == PODCAST_LIST_TYPE_ALL) {
            setHasOptionsMenu(true);
        }
        // updateCurrentlyPlayingIndicator casts the layout manager back to LinearLayoutManager, so
        // it must stay one.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        podcastList.setLayoutManager(layoutManager);
        podcastList.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
        podcastList.setAdapter(podcastListAdapter);
        podcastList.setHasFixedSize(true);
        podcastList.addOnScrollListener(new InfiniteScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                // Paging runs only while no search view is expanded. Search results come from a
                // single request and must not have normal pages appended to them.
                if (mSearchView == null || mSearchView.isIconified()) {
                    // POPULAR is passed only because it is above zero, which keeps the stored
                    // offset. The endpoint still follows podcastListType.
                    getPodcastByListType(PODCAST_LIST_TYPE_POPULAR, false);
                }
            }

            @Override
            public boolean isEndOfList() {
                // Example: with 30 podcasts in total, the list counts as ended once the adapter
                // holds 30. No end is reported before the first page has arrived.
                return firstPodcastPageLoaded && podcastListAdapter.getPodcastCount() >= totalNumberPodcasts;
            }

            @Override
            public boolean isLoadingMore() {
                return isLoadingMore;
            }
        });
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Offline there is no search item. showConenctionStatusOnPage invalidates the menu, so
        // this runs again when the state changes.
        if (!isOffline) {
            inflater.inflate(R.menu.podcast_search, menu);
            MenuItem searchItem = menu.findItem(R.id.action_search);
            mSearchView = (SearchView) searchItem.getActionView();
            mSearchView.setOnQueryTextListener(this);
            // Closing the search restores the paged list: the adapter is cleared, the header is
            // shown again and a fetch starts from offset 0. Returning false lets the SearchView
            // run its default close.
            mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    hideEmptySearchView();
                    podcastList.setVisibility(View.VISIBLE);
                    podcastListAdapter.clearPodcasts();
                    podcastAdapterHandler.post(showHeaderRunnable);
                    getPodcastByListType(PODCAST_LIST_TYPE_ALL, false);
                    return false;
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Pending header posts are dropped before the views are unbound, so none of them runs
        // against a discarded layout.
        podcastAdapterHandler.removeCallbacks(hideHeaderRunnable);
        podcastAdapterHandler.removeCallbacks(showHeaderRunnable);
        // Unbinding nulls podcastList, which is what updateCurrentlyPlayingIndicator checks before
        // doing anything.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first fetch waits for the view, because getPodcastByListType may inflate stubs
        // through getView().
        getPodcastByListType(PODCAST_LIST_TYPE_ALL, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the latest list or search call is cancelled here; its onFailure then just clears
        // isLoadingMore.
        if (podcastModelCall != null) podcastModelCall.cancel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded so FacebookManager receives the result of its login activity.
        fbManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The state argument only chooses the offset: 0 restarts at offset 0, and any value above zero
     * continues from podcastPage. Example: after 30 rows podcastPage is 31, so a scroll sends
     * offset 31 while a refresh sends 0. Each call also stores the adapter in the static TiestoApp
     * field for its type.
     */
    private void getPodcastByListType(int state, boolean clearAll) {
        if (clearAll) {
            podcastListAdapter.clearAllPodcasts(false);
        }

        // This local shadows the field, so the field itself is only changed by enqueuePodcasts.
        int podcastPage = (state > 0) ? this.podcastPage : 0;

        switch (podcastListType) {
            case PODCAST_LIST_TYPE_ALL:
                TiestoApp.podcastListAdapterAll = podcastListAdapter;
                // Inflates the hidden no-result view so that later searches can show it.
                setupViewForEmptySearch();
                podcastModelCall = RestClient.getTiestoApiService().getPodcasts(podcastPage, PODCAST__FETCH_COUNT);
                break;
            case PODCAST_LIST_TYPE_POPULAR:
                TiestoApp.podcastListAdapterPopular = podcastListAdapter;
                podcastModelCall = RestClient.getTiestoApiService().getMostPopularPodcasts(podcastPage, PODCAST__FETCH_COUNT);
                break;
            case PODCAST_LIST_TYPE_FAV:
                TiestoApp.podcastListAdapterFav = podcastListAdapter;
                podcastModelCall = RestClient.getTiestoApiService().getFavoritePodcasts(podcastPage, PODCAST__FETCH_COUNT);
                break;
            case PODCAST_LIST_TYPE_SAVED:
                // The saved list is served from the cache in mApp rather than by a request.
                getMySavedPodcasts();
                break;
            default:
                podcastModelCall = RestClient.getTiestoApiService().getPodcasts(podcastPage, PODCAST__FETCH_COUNT);
                break;
        }
        if (podcastModelCall != null) {
            enqueuePodcasts(podcastModelCall);
        }
    }

    /**
     * Fills the adapter from mApp's cached podcasts only while it is empty, so repeated calls do
     * not add rows twice. With nothing cached, the splash stays visible.
     */
    private void getMySavedPodcasts() {
        createStubViewForSavedPodcasts();
        if (podcastListAdapter.getItemCount() == 0) {
            List<PodcastContainer> savedPodcasts = new ArrayList<>();
            savedPodcasts.addAll(mApp.getCachedPodcasts().values());
            if (savedPodcasts.size() > 0) {
                toggleSavedPodcastsImageStub(true);
                podcastListAdapter.addPodcasts(savedPodcasts);
            }
        }
        // The adapter is given the stub on every call, after the stub has been inflated.
        podcastListAdapter.setStubViewSavedPodcasts(viewStub);
        TiestoApp.podcastListAdapterSaved = podcastListAdapter;
    }

    /**
     * Acts only in the saved list and once the stub exists: true hides the splash, false shows it.
     */
    private void toggleSavedPodcastsImageStub(boolean showPodcasts) {
        if (viewStub != null && podcastListType == PODCAST_LIST_TYPE_SAVED) {
            if (showPodcasts) {
                viewStub.setVisibility(View.GONE);
            } else{
                viewStub.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The null check makes sure the stub is inflated only once. For the other list types the
     * offline path inflates the same stub id, so each fragment sets its splash image once.
     */
    private void createStubViewForSavedPodcasts() {
        if (viewStub == null){
            viewStub = (ViewStub) getView().findViewById(R.id.viewstub_img_splash);
            splashImage = (ImageView) viewStub.inflate();
            splashImage.setImageResource(R.drawable.saved_empty);
        }
    }

    /**
     * Guards against overlapping page loads. The flag is raised before the request and lowered on
     * success, on an error response and on failure.
     */
    private void enqueuePodcasts(Call<PodcastModel> podcastCall) {
        isLoadingMore = true;
        podcastCall.enqueue(new Callback<PodcastModel>() {
            @Override
            public void onResponse(Call<PodcastModel> call, Response<PodcastModel> response) {
                if (response.isSuccess()) {
                    PodcastModel podcastModel = response.body();
                    firstPodcastPageLoaded = true;
                    totalNumberPodcasts = podcastModel.totalNumberOfPodcasts;
                    // An empty favorites list is shown as the 404 empty view instead of adding
                    // rows.
                    if (totalNumberPodcasts == 0 && podcastListType == PODCAST_LIST_TYPE_FAV) {
                        setRecyclerViewState(404);
                    } else {
                        int podcastSize = podcastModel.podcasts.size();
                        if (podcastSize > 0) {
                            // The page goes through mApp.agregateAllPodcasts first, and the
                            // adapter receives the returned list.
                            podcastModel.podcasts = mApp.agregateAllPodcasts(podcastModel.podcasts);
                            podcastListAdapter.addPodcasts(podcastModel.podcasts);
                            // Example: with 15 rows already loaded and 15 more arriving, the count
                            // is 30 and the next offset becomes 31.
                            podcastPage = podcastListAdapter.getPodcastCount() + 1;
                        }
                        isLoadingMore = false;
                    }
                } else {
                    // Non-2xx codes go to setRecyclerViewState. Only 401 and 404 change the view
                    // there. As on a failure, the next scroll asks for the page again.
                    setRecyclerViewState(response.code());
                    isLoadingMore = false;
                }
            }

            @Override
            public void onFailure(Call<PodcastModel> call, Throwable t) {
                isLoadingMore = false;
            }
        });
    }

    @Override
    public void viewPodcastTracks(int position) {
        TracklistDialog newFragment = TracklistDialog.newInstance(podcastListAdapter.getItem(position), -1, false);
        newFragment.show(getChildFragmentManager(), "trackdialog");
    }

    @Override
    public void viewPodcastComments(int position) {
        Podcast podcast = podcastListAdapter.getItem(position);
        CommentListDialog newFragment = CommentListDialog.newInstance(podcast);
        newFragment.setCommentsDialogListener(this);
        newFragment.show(getChildFragmentManager(), "commentsDialog");
    }

    @Override
    public void sharePodcast(int position) {
        Podcast podcast = podcastListAdapter.getItem(position);
        // The share text is the string resource formatted with the episode number and hour.
        String shareText = getString(R.string.share_podcast_text, podcast.episodeNumber, podcast.hour);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.sharePodcast)));
    }

    @Override
    public void favoritePodcast(int position) {
        // Without a stored user, the login dialog opens instead; the favorite tap is not replayed
        // after login.
        if (PreferencesHelper.use().getUser() == null) {
            showFacebookLogin();
        } else {
            Podcast podcast = podcastListAdapter.getItem(position);
            // The choice follows the row's local isFavorite flag. The flag itself only changes
            // when the broadcast comes back through playerReceiver.
            if (podcast.isFavorite)
                removeFromFavorite(podcast);
            else
                addToFavorite(podcast);
        }
    }

    @Override
    public void savePodcast(int position) {
        Podcast podcast = podcastListAdapter.getItem(position);
        // There are three cases: an active download is stopped, a podcast not yet cached starts
        // downloading, and a cached one is removed. The permission is checked only for the last
        // two.
        if (!podcast.isDownloading) {
            if (PermissionUtils.checkStoragePermission(getContext())) {
                if(!podcast.isCached)
                    fm.downloadPodcastWithLibrary(podcast);
                else
                    fm.removeOnePodcast(podcast);
            } else {
                // The row is kept so that the permission callback can call savePodcast again for
                // it.
                podcastPositionUsedForRequestingPermissionResponse = position;
                PermissionUtils.requestStoragePermission(this, podcastListContainer);
            }
        } else{
            fm.removeLocalFile(podcast);
            // The download id is narrowed to int because that is what FileDownloader's pause
            // takes.
            FileDownloader.getImpl().pause((int) podcast.downloadId);
        }
    }

    @Override
    public void podcastWasDelete(Podcast p) { }

    @Override
    public void onMenuClose(int position) {
        podcastListAdapter.updateAdapterRow(position);
    }

    @Override
    public boolean isPodcastInFavorites(int position) {
        Podcast p = podcastListAdapter.getItem(position);
        return p.isFavorite;
    }

    private void showFacebookLogin() {
        FacebookLoginDialog newFragment = FacebookLoginDialog.newInstance();
        newFragment.setOnFacebookDialogLoginListener(this);
        newFragment.show(getChildFragmentManager(), "facebookDialog");
    }

    @Override
    public void onClick(View itemView, int position, float firstTouchTrackPosX, float firstTouchTrackPosY) {
        // Taps are ignored while the adapter holds no podcasts.
        if (podcastListAdapter.getPodcastCount() > 0) {
            ((TiestoApp) getActivity().getApplicationContext()).setCurrentQueueForPodcast(podcastListAdapter.currentPodcastList());
            startActivity(PodcastPlayerActivity.openMusicPlayer(getContext(), position).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        }
    }

    @Override
    public void requestFacebookLogin() {
        fbManager.loginWithFacebook();
    }

    @Override
    public void onFacebookLogin(User user) {
        // Stores the user as Gson JSON together with its auth token.
        PreferencesHelper.use().setLogin(new Gson().toJson(user), user.authToken);
        // An open comments dialog is updated in place, so the user can comment without reopening
        // it.
        Fragment commentsDialog = getChildFragmentManager().findFragmentByTag("commentsDialog");
        if (commentsDialog != null && commentsDialog.isVisible()) {
            CommentListDialog commentsFrag = (CommentListDialog) commentsDialog;
            commentsFrag.updateViewForLogin(user);
        }

        String[] updateFlags = {FACEBOOK_LOGIN};
        String[] flagValues = {""};

        // The broadcast also reaches this fragment's playerReceiver, whose FACEBOOK_LOGIN branch
        // reloads the list.
        mApp.broadcastUpdateUICommand(updateFlags, flagValues);
    }

    @Override
    public void onFacebookLoginFail(String errorMessage) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered from attach to detach, so broadcasts still arrive while the fragment is
        // stopped but attached.
        LocalBroadcastManager.getInstance(getContext().getApplicationContext()).registerReceiver(playerReceiver,
                new IntentFilter(TiestoApp.UPDATE_UI_ACTION));
    }

    @Override
    public void onDetach() {
        LocalBroadcastManager.getInstance(getContext().getApplicationContext()).unregisterReceiver(playerReceiver);
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On return, the playing marker is brought back in line with the service if a podcast
        // queue is active.
        if(mApp.isServiceRunning() && mApp.getCurrentQueueType() == TiestoApp.QUEUE_PODCASTS && this.mApp.getCurrentlyPlayingPodcast() != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    updateCurrentlyPlayingIndicator(false);
                }
            });
        }

        AnalyticsHelper.use().sendScreenTag(getScreenNameByType());
    }

    /**
     * Screen name for analytics, one per list type, with a generic name for unknown values.
     */
    private String getScreenNameByType() {
        String name = "";
        switch (podcastListType) {
            case PODCAST_LIST_TYPE_ALL:
                name = "Podcast List All";
                break;
            case PODCAST_LIST_TYPE_POPULAR:
                name = "Podcast List Most Popular";
                break;
            case PODCAST_LIST_TYPE_FAV:
                name = "Podcast List Favorites";
                break;
            case PODCAST_LIST_TYPE_SAVED:
                name = "Podcast List Saved";
                break;
            default:
                name = "Podcast List";
        }
        return name;
    }

    /**
     * One intent may carry several extras, and each block checks its own key on its own.
     */
    BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra(MusicService.UPDATE_MUSIC_INFO) && (mApp.getCurrentQueueType() == TiestoApp.QUEUE_PODCASTS)) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        updateCurrentlyPlayingIndicator(false);
                    }
                });
            }
            // A stopping service clears the marker by passing true, which leaves the id empty.
            if (intent.hasExtra(MusicService.SERVICE_STOPPING) && (mApp.getCurrentQueueType() == TiestoApp.QUEUE_PODCASTS)) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        updateCurrentlyPlayingIndicator(true);
                    }
                });
            }
            Bundle bundle = intent.getExtras();
            if (intent.hasExtra(PODCAST_ADD_FAV)) {
                String podcastId = bundle.getString(PODCAST_ADD_FAV);
                // Other lists flip the flag in place. The favorites list refetches from offset 0,
                // because the new favorite is not in it yet.
                if(podcastListType != PODCAST_LIST_TYPE_FAV){
                    podcastListAdapter.updatePodcast(podcastId, PODCAST_ADD_FAV);
                } else {
                    hideEmptyfavView();
                    podcastListAdapter.clearAllPodcasts(true);
                    getPodcastByListType(PODCAST_LIST_TYPE_ALL, false);
                }

            }
            if (intent.hasExtra(PODCAST_REMOVE_FAV)) {
                String podcastId = bundle.getString(PODCAST_REMOVE_FAV);
                // The favorites list drops the row, and once it is empty it shows the
                // empty-favorites view.
                if(podcastListType == PODCAST_LIST_TYPE_FAV) {
                    podcastListAdapter.removePodcastById(podcastId);
                    if(podcastListAdapter.getPodcastCount() == 0){
                        setupViewForEmptyList();
                    }
                } else {
                    podcastListAdapter.updatePodcast(podcastId, PODCAST_REMOVE_FAV);
                }
            }

            if (intent.hasExtra(FACEBOOK_LOGIN)) {
                // Every list reloads from offset 0 after clearing, because favorite flags depend
                // on the user.
                getPodcastByListType(PODCAST_LIST_TYPE_ALL, true);
                if(podcastListType == PODCAST_LIST_TYPE_FAV) {
                    hideLoginView();
                }
            }
            // After logout only the favorites list changes, to the login prompt.
            if (intent.hasExtra(FACEBOOK_LOGOUT)) {
                if(podcastListType == PODCAST_LIST_TYPE_FAV) {
                    setupViewForLogin();
                }

            }
        }
    };

    /**
     * An empty id clears the indicator. This is used when the service stops or nothing is playing.
     * Only the rows currently on screen are passed to the adapter, so without a view there is
     * nothing to do.
     */
    private void updateCurrentlyPlayingIndicator(boolean resetIndicator) {
        if (podcastList == null) {
            return;
        }
        Podcast podcast = this.mApp.getCurrentlyPlayingPodcast();
        String currentPlayingId = "";
        if(podcast != null && !resetIndicator){
            currentPlayingId = podcast.id;
        }

        LinearLayoutManager layoutManager = ((LinearLayoutManager)podcastList.getLayoutManager());
        int firtVisiblePos = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePos = layoutManager.findLastVisibleItemPosition();

        // The visible positions, from first to last, are turned into an int array by
        // Utils.getOpenRange, and only those rows are passed to the adapter.
        int[] visibleCells = Utils.getOpenRange(firtVisiblePos, lastVisiblePos);
        podcastListAdapter.setCurrentPlayingIndicator(currentPlayingId, visibleCells);
    }

    private void addToFavorite(final Podcast p) {
        // A previous add that has already been executed is cancelled. Its onFailure sees
        // isCanceled and stays silent.
        if (addToFavCall != null && addToFavCall.isExecuted()) addToFavCall.cancel();
        addToFavCall = RestClient.getTiestoApiService().addToFavorites(p.id);
        addToFavCall.enqueue(new Callback<TiestoResponse>() {
            @Override
            public void onResponse(Call<TiestoResponse> call, Response<TiestoResponse> response) {
                if (response.isSuccess()) {
                    AnalyticsHelper.use().sendFavPodcastEvent(p.title);
                    String[] updateFlags = {PODCAST_ADD_FAV};
                    String[] flagValues = {p.id};
                    // On success the fragment only broadcasts; the row itself changes when
                    // playerReceiver handles PODCAST_ADD_FAV.
                    mApp.broadcastUpdateUICommand(updateFlags, flagValues);
                }
            }

            @Override
            public void onFailure(Call<TiestoResponse> call, Throwable t) {
                // No error is shown for a cancelled call or once the view is gone.
                if (!call.isCanceled() && getView() != null) handleError(getString(R.string.error_fav_podcast));
            }
        });
    }

    private void removeFromFavorite(final Podcast p) {
        // Same pattern as addToFavorite: an executed earlier remove is cancelled, and success is
        // reported only by broadcast.
        if (removeToFavCall != null && removeToFavCall.isExecuted()) removeToFavCall.cancel();
        removeToFavCall = RestClient.getTiestoApiService().removeFromFavorites(p.id);
        removeToFavCall.enqueue(new Callback<TiestoResponse>() {
            @Override
            public void onResponse(Call<TiestoResponse> call, Response<TiestoResponse> response) {
                if (response.isSuccess()) {
                    AnalyticsHelper.use().sendUnFavPodcastEvent(p.title);
                    String[] updateFlags = {PODCAST_REMOVE_FAV};
                    String[] flagValues = {p.id};
                    mApp.broadcastUpdateUICommand(updateFlags, flagValues);
                }
            }

            @Override
            public void onFailure(Call<TiestoResponse> call, Throwable t) {
                // A cancelled call, or a fragment without a view, shows no error.
                if (!call.isCanceled() && getView() != null) handleError(getString(R.string.error_unfav_podcast));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only REQUEST_STORAGE is handled here. On a grant the stored row is retried, and other
        // codes go straight to super.
        if (requestCode == PermissionUtils.REQUEST_STORAGE) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                savePodcast(podcastPositionUsedForRequestingPermissionResponse);
            } else {
                Snackbar.make(podcastListContainer, R.string.permissions_not_granted, Snackbar.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPodcastDownloadStart(Podcast podcast) {
        // The adapter redraws the row's download state as soon as the download starts.
        podcastListAdapter.updateDownloadStatusForPodcast(podcast);
    }

    @Override
    public void onPodcastDownloadComplete(int status, Podcast podcast) {
        // Only cancel and complete are handled; any other status leaves the rows as they are.
        switch (status) {
            case FileManager.DOWNLOAD_CANCELED:
                podcastListAdapter.canceledDownloadingPodcast(podcast);
                break;
            case FileManager.DOWNLOAD_COMEPLETE:
                AnalyticsHelper.use().sendCacheEvent(podcast.title);
                // The argument true hides the splash stub, as a saved podcast now exists. This only
                // has an effect in the saved list.
                toggleSavedPodcastsImageStub(true);
                break;
        }
    }

    /**
     * Maps an HTTP status to a view state: 401 shows the login prompt and 404 the empty list.
     */
    private void setRecyclerViewState(int errorStatus) {
        switch (errorStatus) {
            case 401:
                setupViewForLogin();
                break;
            case 404:
                setupViewForEmptyList();
                break;

        }
    }

    /**
     * The first call inflates the prompt and leaves it visible. Later calls show it only while no
     * user is stored, since a ViewStub can be inflated only once.
     */
    private void setupViewForLogin() {
        if (messageView == null) {
            ViewStub stub = (ViewStub) getView().findViewById(R.id.empty_viewStub);
            messageView = stub.inflate();

            messageView.findViewById(R.id.btnFacebookLogin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFacebookLogin();
                }
            });
        } else {
            showLoginView();
        }
    }

    /**
     * The first call inflates the view with the no-favorites icon above the text. Later calls go
     * through showEmptyFavView and its user check.
     */
    private void setupViewForEmptyList() {
        if (emptyFavView == null) {
            ViewStub stub = (ViewStub) getView().findViewById(R.id.emptyFav_viewStub);
            emptyFavView = stub.inflate();
            emptyFavText = (TextView) emptyFavView.findViewById(R.id.emptyFavText);
            emptyFavText.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(), R.drawable.ic_no_fav), null, null);
        } else {
            showEmptyFavView();
        }
    }

    /**
     * Shows the view only while a user is stored, because a logged-out user sees the login prompt
     * instead.
     */
    private void showEmptyFavView() {
        if (emptyFavView != null) {
            if (PreferencesHelper.use().getUser() != null)
                emptyFavView.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmptyfavView() {
        if (emptyFavView != null)
            emptyFavView.setVisibility(View.GONE);
    }

    /**
     * Shows the prompt only while no user is stored.
     */
    private void showLoginView() {
        if (messageView != null) {
            if (PreferencesHelper.use().getUser() == null)
                messageView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoginView() {
        if (messageView != null) {
            messageView.setVisibility(View.GONE);
        }
    }

    /**
     * Inflated once and hidden at once; showEmptySearchView reveals it later.
     */
    private void setupViewForEmptySearch() {
        if (searchResultView == null) {
            ViewStub stub = (ViewStub) getView().findViewById(R.id.viewstub_img_nosearch_result);
            searchResultView = stub.inflate();
            searchResultView.setVisibility(View.GONE);
        }
    }

    private void hideEmptySearchView() {
        if (searchResultView != null) {
            searchResultView.setVisibility(View.GONE);
        }
    }

    private void showEmptySearchView() {
        if (searchResultView != null) {
            searchResultView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String queryText) {
        getSearchedPodcasts(queryText);
        // Returning false lets the SearchView also perform its default submit action.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        return false;
    }

    void getSearchedPodcasts(String queryText) {
        startProgressBarDialog();
        // A search asks for up to 500 results in one request starting at offset 0. Scroll paging
        // is off while the search view is open, and a page still in flight is cancelled.
        if (podcastModelCall != null) podcastModelCall.cancel();
        podcastModelCall = RestClient.getTiestoApiService().searchPodcast(new SearchQuery(queryText), 0, 500);
        enqueueSearhedPodcasts(podcastModelCall);
    }

    /**
     * Cancelable, so Back closes the dialog, but the request keeps running because the dialog has
     * no cancel listener.
     */
    void startProgressBarDialog() {
        mSearchProgressBar = new ProgressDialog(getContext());
        mSearchProgressBar.setCancelable(true);
        mSearchProgressBar.setMessage(mApp.getString(R.string.searching));
        mSearchProgressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mSearchProgressBar.setProgress(0);
        mSearchProgressBar.setMax(100);
        mSearchProgressBar.show();
    }

    /**
     * Unlike enqueuePodcasts, this callback never touches isLoadingMore, podcastPage or
     * totalNumberPodcasts. Results replace the list instead of being appended.
     */
    private void enqueueSearhedPodcasts(Call<PodcastModel> podcastCall) {
        podcastCall.enqueue(new Callback<PodcastModel>() {
            @Override
            public void onResponse(Call<PodcastModel> call, Response<PodcastModel> response) {
                if (response.isSuccess()) {
                    PodcastModel podcastModel = response.body();
                    if (podcastModel.podcasts.size() > 0) {
                        // The header is hidden while search results replace the adapter's
                        // contents.
                        podcastAdapterHandler.post(hideHeaderRunnable);
                        hideEmptySearchView();
                        podcastList.setVisibility(View.VISIBLE);
                        podcastListAdapter.clearPodcasts();
                        podcastListAdapter.addPodcasts(podcastModel.podcasts);
                    } else {
                        // An empty result hides the list and shows the no-results view.
                        showEmptySearchView();
                        podcastList.setVisibility(View.GONE);
                    }
                }
                // Dismissed after any response, whether it succeeded or returned an error code.
                mSearchProgressBar.dismiss();
            }

            @Override
            public void onFailure(Call<PodcastModel> call, Throwable t) {
                if (call.isCanceled()) return; // replaced by a newer search, whose dialog stays
                mSearchProgressBar.dismiss();
                handleError(t.getLocalizedMessage());
                showEmptySearchView();
            }
        });
    }

    /**
     * The header runnables are kept as fields, so the same instances can be posted and later
     * removed.
     */
    final Runnable showHeaderRunnable = new Runnable() {
        @Override
        public void run() {
            podcastListAdapter.showHeader();
        }
    };

    final Runnable hideHeaderRunnable = new Runnable() {
        @Override
        public void run() {
            podcastListAdapter.hideHeader();
        }
    };

    @Subscribe
    public void onNetworkConnected(OnNetworkConnected event) {
        // Bus events arrive only between register in onStart and unregister in onStop.
        showConenctionStatusOnPage(true);
    }

    @Subscribe
    public void onNetworkDisconnected(OnNetworkDisconnected event) {
        showConenctionStatusOnPage(false);
    }

    /**
     * Switches the page between its online and offline look. The network lists swap in the offline
     * splash, while the saved list stays visible and only informs the adapter. The options menu is
     * rebuilt afterwards.
     */
    public void showConenctionStatusOnPage(boolean isNetworkConnected) {
        if (isNetworkConnected) {
            isOffline = false;
            if (podcastList != null) {
                podcastList.setVisibility(View.VISIBLE);
                // An empty list is refetched from offset 0 once the connection returns, unless a
                // request is still in flight.
                if(podcastListAdapter.getPodcastCount() == 0 && !isLoadingMore){
                    // The flag is raised before the fetch, so a second connected event cannot
                    // start another one.
                    isLoadingMore = true;
                    getPodcastByListType(PODCAST_LIST_TYPE_ALL, false);
                }
                // Shows the login prompt again if it exists and no user is stored.
                showLoginView();
            }
            // The splash is hidden for the three network lists. The saved list, or any list whose
            // stub is not inflated yet, goes to the adapter with false.
            if (viewStub != null && podcastListType < PODCAST_LIST_TYPE_SAVED)
                viewStub.setVisibility(View.GONE);
            else
                podcastListAdapter.toggleViewForNetworkStatus(false);

        } else {
            isOffline = true;
            // For the network lists the login and empty-favorites views are hidden first, so only
            // the offline splash remains.
            if (podcastListType < PODCAST_LIST_TYPE_SAVED) {
                hideLoginView();
                hideEmptyfavView();
                // Uses the same splash stub as the saved path, inflated once here with the offline
                // image.
                if (viewStub == null) {
                    viewStub = (ViewStub) getView().findViewById(R.id.viewstub_img_splash);
                    splashImage = (ImageView) viewStub.inflate();
                    splashImage.setImageResource(R.drawable.offline);
                } else {
                    viewStub.setVisibility(View.VISIBLE);
                }
                if (podcastList != null) {
                    podcastList.setVisibility(View.GONE);
                }
            } else {
                podcastListAdapter.toggleViewForNetworkStatus(true);
            }

        }
        // Makes onCreateOptionsMenu run again with the new isOffline value.
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onStart() {
        super.onStart();
        // At start only the offline state is applied here; returning online depends on the bus
        // event.
        if (!NetworkUtil.isConnected(getActivity().getApplicationContext()))
            showConenctionStatusOnPage(false);
        TiestoBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        TiestoBus.getInstance().unregister(this);
        super.onStop();
    }
}
