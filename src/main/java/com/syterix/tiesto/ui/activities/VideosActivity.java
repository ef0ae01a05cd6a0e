/*
 * Loads the uploads of the playlist kept in preferences, one page at a time, into a two-column
 * grid. Each getVideos call asks for the page after nextPageToken and appends the page's items to
 * the adapter. The scroll listener reads isLoadingMore and allVideosLoaded to decide whether to
 * ask for another page. A tap builds a watch URL from the tapped item's video id and hands it to
 * an ACTION_VIEW intent.
 */
package com.syterix.tiesto.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syterix.tiesto.R;
import com.syterix.tiesto.data.api.RestClient;
import com.syterix.tiesto.data.models.YoutubeVideoModel;
import com.syterix.tiesto.ui.adapters.VideoGridAdapter;
import com.syterix.tiesto.util.AnalyticsHelper;
import com.syterix.tiesto.util.ErrorHandler;
import com.syterix.tiesto.util.InfiniteScrollListener;
import com.syterix.tiesto.util.PreferencesHelper;
import com.syterix.tiesto.util.RecyclerViewClickListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Grid of the videos of the playlist kept in preferences. Pages follow by page token as the grid
 * scrolls; a tap opens the video.
 */
public class VideosActivity extends BaseActivity implements RecyclerViewClickListener {

    /**
     * Sent with every request as the number of videos to return per page.
     */
    private static final int VIDEOS_PER_PAGE = 10;
    private static final int GRID_COLUMNS = 2;

    private RecyclerView videoGrid;
    private VideoGridAdapter videoGridAdapter;
    /**
     * Replaced by each getVideos call and kept so that onDestroy can cancel the request still
     * pending.
     */
    private Call<YoutubeVideoModel> videosCall;
    /**
     * Null for the first request; a response with no token marks the last page.
     */
    private String nextPageToken;
    /**
     * Set when a request starts and cleared when it succeeds or fails; the scroll listener reads
     * it through isLoadingMore.
     */
    private boolean isLoadingMore;
    private boolean allVideosLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);
        setTitle(R.string.title_activity_videos);

        videoGridAdapter = new VideoGridAdapter(this);
        // Holders take the listener when they are created, so it is set first.
        videoGridAdapter.setRecyclerListListener(this);

        GridLayoutManager layoutManager = new GridLayoutManager(this, GRID_COLUMNS);
        // The loading footer spans the whole row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Video rows take one column and anything at or past the video count, the footer,
                // takes both. Example: with 10 videos, positions 0 to 9 span 1 and position 10
                // spans 2.
                return position < videoGridAdapter.getVideoCount() ? 1 : GRID_COLUMNS;
            }
        });

        videoGrid = (RecyclerView) findViewById(R.id.videoGrid);
        videoGrid.setLayoutManager(layoutManager);
        videoGrid.setAdapter(videoGridAdapter);
        // The overrides read the fields on each call, so the listener always sees the current
        // flags.
        videoGrid.addOnScrollListener(new InfiniteScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                getVideos();
            }

            @Override
            public boolean isEndOfList() {
                return allVideosLoaded;
            }

            @Override
            public boolean isLoadingMore() {
                return isLoadingMore;
            }
        });

        // First page, asked for with nextPageToken still null.
        getVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.use().sendScreenTag("Videos");
    }

    @Override
    protected void onDestroy() {
        if (videosCall != null) {
            // Stops the request still in flight when the screen goes away.
            videosCall.cancel();
        }
        super.onDestroy();
    }

    /**
     * Asks for the page after the last one loaded; the first page has no token.
     */
    private void getVideos() {
        isLoadingMore = true;
        videosCall = RestClient.getYoutubeApiService().getTiestoYoutubeUploads(VIDEOS_PER_PAGE,
                PreferencesHelper.use().getYoutubePlaylistId(), nextPageToken, getString(R.string.youtube_api_key));
        videosCall.enqueue(new Callback<YoutubeVideoModel>() {
            @Override
            public void onResponse(Call<YoutubeVideoModel> call, Response<YoutubeVideoModel> response) {
                YoutubeVideoModel videoModel = response.body();
                // Retrofit gives no body for a non-success HTTP status. The token and flags stay
                // as they were, so the next load asks for the same page again.
                if (videoModel == null) {
                    showError();
                    return;
                }
                videoGridAdapter.addVideos(videoModel.items);
                // Overwritten on each page, so the next getVideos asks for the page after this
                // one.
                nextPageToken = videoModel.nextPageToken;
                // No token is left after the last page.
                if (nextPageToken == null) {
                    allVideosLoaded = true;
                    videoGridAdapter.hideFooter();
                }
                // Cleared only after the items and the end flag are set.
                isLoadingMore = false;
            }

            @Override
            public void onFailure(Call<YoutubeVideoModel> call, Throwable t) {
                showError();
            }
        });
    }

    private void showError() {
        // Clearing the flag lets scrolling retry; nextPageToken is unchanged, so the retry asks
        // for the same page.
        isLoadingMore = false;
        Snackbar.make(videoGrid, ErrorHandler.getErrorString(this, ErrorHandler.ERROR_VIDEOS), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View view, int position, float x, float y) {
        String videoId = videoGridAdapter.getItems().get(position).snippet.channelResource.videoId;
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.youtube_watch_url, videoId))));
    }

    @Override
    protected int getNavDrawerPosition() {
        return 4;
    }
}
