/*
 * Shows a paged list of music, either singles or albums depending on the type passed to
 * newInstance, loading one page at a time from RestClient as the user scrolls. onViewCreated asks
 * for a page, and the infinite scroll listener asks for more through the allMusicLoaded and
 * isLoadingMore fields that both request callbacks update. Between onStart and onStop, bus events
 * switch the page between the list and an offline image, and a reconnect refetches when nothing
 * has loaded yet. A tap opens the album detail screen or starts the player with every loaded
 * single as its queue.
 */
package com.syterix.tiesto.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.syterix.tiesto.R;
import com.syterix.tiesto.TiestoApp;
import com.syterix.tiesto.data.api.RestClient;
import com.syterix.tiesto.data.models.music.Music;
import com.syterix.tiesto.data.models.music.MusicModel;
import com.syterix.tiesto.ui.activities.MusicDetailActivity;
import com.syterix.tiesto.ui.activities.PodcastPlayerActivity;
import com.syterix.tiesto.ui.adapters.MusicListAdapter;
import com.syterix.tiesto.ui.navdrawer.SimpleDividerItemDecoration;
import com.syterix.tiesto.util.AnalyticsHelper;
import com.syterix.tiesto.util.InfiniteScrollListener;
import com.syterix.tiesto.util.NetworkUtil;
import com.syterix.tiesto.util.PreferencesHelper;
import com.syterix.tiesto.util.RecyclerViewClickListener;
import com.syterix.tiesto.util.TiestoBusEvents.OnNetworkConnected;
import com.syterix.tiesto.util.TiestoBusEvents.OnNetworkDisconnected;
import com.syterix.tiesto.util.TiestoBusEvents.TiestoBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MusicListFragment extends BaseFragment implements RecyclerViewClickListener {

    /**
     * Values stored under ARG_MUSIC_LIST_TYPE. Any value other than TAB_ALBUMS loads singles, but
     * onClick acts only on these two.
     */
    public static final int TAB_SINGLES = 0;
    public static final int TAB_ALBUMS = 1;
    private static final String ARG_MUSIC_LIST_TYPE = "podcast_music_type";
    /**
     * Null until the offline image is first shown for the current view. After inflation it still
     * refers to the stub, and its setVisibility then drives the inflated image.
     */
    ViewStub viewStubContainer = null;
    ImageView splashImage = null;
    @Bind(R.id.musicList)
    RecyclerView musicList;
    private int musicListType = TAB_SINGLES;
    private MusicListAdapter musicListAdapter;
    /**
     * Holds only the latest request, so only that one is cancelled in onDestroy.
     */
    private Call<MusicModel> musicModelCall;
    /**
     * Set when a response arrives while the adapter already holds at least the server's count;
     * after that the scroll listener stops paging.
     */
    private boolean allMusicLoaded;
    /**
     * True while a request is in flight. The scroll listener and the reconnect path both check it,
     * so the same page is not asked for twice.
     */
    private boolean isLoadingMore;
    /**
     * Next page to request, starting at 1. It advances only after a non-empty page is added, so a
     * failed request retries the same page.
     */
    private int currentPage = 1;

    public MusicListFragment() {
    }

    /**
     * The argument is the list type (TAB_SINGLES or TAB_ALBUMS), not a page number.
     */
    public static MusicListFragment newInstance(int page) {
        MusicListFragment fragment = new MusicListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MUSIC_LIST_TYPE, page);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        musicListType = getArguments().getInt(ARG_MUSIC_LIST_TYPE, musicListType);
        // The adapter lives as long as the fragment, so loaded items survive the view being
        // destroyed and recreated.
        musicListAdapter = new MusicListAdapter(getActivity(), false);
        musicListAdapter.setRecyclerListListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_list, container, false);
        // Must come before any use of musicList below, since the binding fills that field.
        ButterKnife.bind(this, view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        musicList.setLayoutManager(layoutManager);
        musicList.setAdapter(musicListAdapter);
        musicList.setHasFixedSize(true);
        musicList.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
        // The three overrides give the listener this fragment's paging state and let it fetch the
        // next page through getMusicByType.
        musicList.addOnScrollListener(new InfiniteScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                getMusicByType();
            }

            @Override
            public boolean isEndOfList() {
                return allMusicLoaded;
            }

            @Override
            public boolean isLoadingMore() {
                return isLoadingMore;
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls musicList; this is why showConenctionStatusOnPage checks it before use.
        ButterKnife.unbind(this);
        // The offline image belongs to this view; a recreated view inflates its own.
        viewStubContainer = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (musicModelCall != null) {
            // Stops the most recent request if it is still pending; earlier, finished requests
            // need nothing.
            musicModelCall.cancel();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs for every new view. After a view is recreated, currentPage is already past 1, so
        // this asks for the next page, not the first.
        getMusicByType();
    }

    /**
     * Both branches page with the shared currentPage, which starts at 1 and is advanced by the
     * callbacks.
     */
    private void getMusicByType() {
        if (musicListType == TAB_ALBUMS) {
            getMusicAlbums(currentPage);
        } else {
            getMusicSingles(currentPage);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.use().sendScreenTag(musicListType == TAB_ALBUMS ? "Music Albums" : "Music Singles");
    }

    /**
     * Replacing musicModelCall first means onDestroy cancels this request rather than an older
     * one.
     */
    private void getMusicAlbums(int page) {
        musicModelCall = RestClient.getMusicApiServive().getAlbums(page);
        // Set before enqueueing so the scroll listener does not start a second request while this
        // one runs.
        isLoadingMore = true;
        musicModelCall.enqueue(new Callback<MusicModel>() {
            @Override
            public void onResponse(Call<MusicModel> call, Response<MusicModel> response) {
                if (response.isSuccess()) {
                    MusicModel musicAlbum = response.body();
                    // The count is compared before this page is added. With a server count of 25
                    // and 20 items held, this page's 5 items are added; only the next response,
                    // seeing 25 >= 25, sets allMusicLoaded.
                    if (musicListAdapter.getMusicCount() >= musicAlbum.count) {
                        allMusicLoaded = true;
                    } else if (musicAlbum.musics.size() > 0) {
                        musicListAdapter.setUseHeader(true);
                        musicListAdapter.addMusic(musicAlbum.musics);
                        // The page advances only once items are added, so an empty page, an error
                        // status or a failure leaves it unchanged.
                        currentPage++;
                        isLoadingMore = false;
                    }
                } else {
                    // An error status is handled as a failure: the same page is asked for again.
                    isLoadingMore = false;
                }
            }

            @Override
            public void onFailure(Call<MusicModel> call, Throwable t) {
                // Clearing the flag lets the next scroll retry the same page.
                isLoadingMore = false;
            }
        });
    }

    /**
     * Same paging rules as getMusicAlbums, but requests singles.
     */
    private void getMusicSingles(int page) {
        musicModelCall = RestClient.getMusicApiServive().getSingles(page);
        isLoadingMore = true;
        musicModelCall.enqueue(new Callback<MusicModel>() {
            @Override
            public void onResponse(Call<MusicModel> call, Response<MusicModel> response) {
                if (response.isSuccess()) {
                    MusicModel musicAlbum = response.body();
                    if (musicListAdapter.getMusicCount() >= musicAlbum.count) {
                        allMusicLoaded = true;
                    } else if (musicAlbum.musics.size() > 0) {
                        musicListAdapter.setUseHeader(true);
                        musicListAdapter.addMusic(musicAlbum.musics);
                        currentPage++;
                        isLoadingMore = false;
                    }
                } else {
                    // An error status is handled as a failure: the same page is asked for again.
                    isLoadingMore = false;
                }
            }

            @Override
            public void onFailure(Call<MusicModel> call, Throwable t) {
                isLoadingMore = false;
            }
        });
    }

    @Override
    public void onClick(View view, int position, float x, float y) {
        if (musicListType == TAB_ALBUMS) {
            Music selectedMusic = musicListAdapter.getMusicItem(position);

            Intent intent = MusicDetailActivity.albumDetailIntent(getContext(), selectedMusic);

            // On tablets the default activity animation is turned off; the shared-element options
            // below are passed on every device.
            if(PreferencesHelper.use().isTablet()) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }
            ActivityOptionsCompat options = ActivityOptionsCompat.
                    makeSceneTransitionAnimation(getActivity(), view, "albumCover");
            ActivityCompat.startActivity(getActivity(), intent, options.toBundle());


        } else if (musicListType == TAB_SINGLES) {
            musicListAdapter.getMusicItem(position);
            // Every loaded single becomes the player queue, and position picks the track that
            // starts.
            TiestoApp.get(getContext()).setCurrentQueueForSingles(musicListAdapter.getAllMusic());
            startActivity(PodcastPlayerActivity.openMusicPlayer(getContext(), position));
            // Passing zero for both animations removes the transition.
            getActivity().overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Covers changes that happened while the fragment was stopped and unregistered; once
        // registered below, bus events keep the page in step.
        if (!NetworkUtil.isConnected(getActivity().getApplicationContext())) {
            showConenctionStatusOnPage(false);
        }
        TiestoBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        TiestoBus.getInstance().unregister(this);
        super.onStop();
    }


    @Subscribe
    public void onNetworkConnected(OnNetworkConnected event) {
        showConenctionStatusOnPage(true);
    }

    @Subscribe
    public void onNetworkDisconnected(OnNetworkDisconnected event) {
        showConenctionStatusOnPage(false);
    }

    /**
     * When connected, shows the list and fetches if it is still empty; when disconnected, shows
     * the offline image and hides the list.
     */
    public void showConenctionStatusOnPage(boolean isNetworkConnected) {
        if (isNetworkConnected) {
            // Null between onDestroyView and the next onCreateView.
            if (musicList != null) {
                musicList.setVisibility(View.VISIBLE);
                // Fetch only if nothing has loaded yet and no request is in flight. The flag is set
                // first to hold off the scroll listener.
                if (musicListAdapter.getMusicCount() == 0 && !isLoadingMore) {
                    isLoadingMore = true;
                    getMusicByType();
                }
            }
            // Null if the offline image was never shown for this view.
            if (viewStubContainer != null) {
                viewStubContainer.setVisibility(View.GONE);
            }
        } else {

            // The stub is inflated only once per view. After that the stub is out of the layout,
            // but its setVisibility still applies to the inflated image.
            if (viewStubContainer == null) {
                // Called only while started, after the view exists, so getView returns the layout
                // holding the stub.
                viewStubContainer = (ViewStub) getView().findViewById(R.id.viewstub_img_splash);
                // Inflating replaces the stub in the layout with the image view it returns.
                splashImage = (ImageView) viewStubContainer.inflate();
                splashImage.setImageResource(R.drawable.offline);
            } else {
                viewStubContainer.setVisibility(View.VISIBLE);
            }

            if (musicList != null) {
                // Hiding the list leaves the offline image as the only visible content.
                musicList.setVisibility(View.GONE);
            }
        }
    }
}
