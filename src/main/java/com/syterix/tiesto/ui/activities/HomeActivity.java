/*
 * Each of the three play buttons sends a different podcast request. When an answer holds podcasts,
 * they go to TiestoApp as the play queue through setQueue, and the player opens at the first one.
 * At creation the initialization call is sent as well. Its answer stores the videos playlist id in
 * the preferences, then fills in and shows the campaign banner. Only the initialization call is
 * kept, so that onDestroy can cancel it.
 */
package com.syterix.tiesto.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syterix.tiesto.R;
import com.syterix.tiesto.data.api.RestClient;
import com.syterix.tiesto.data.models.Campaign;
import com.syterix.tiesto.data.models.Initialization;
import com.syterix.tiesto.data.models.Podcast;
import com.syterix.tiesto.data.models.PodcastContainer;
import com.syterix.tiesto.data.models.PodcastModel;
import com.syterix.tiesto.util.AnalyticsHelper;
import com.syterix.tiesto.util.ErrorHandler;
import com.syterix.tiesto.util.PreferencesHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Start screen: plays the latest, the most popular or a random podcast, and shows the running
 * campaign, if any, as a banner that opens its video.
 */
public class HomeActivity extends BaseActivity {

    /**
     * Passed as the second argument, with 0 as the first, to the latest and popular requests.
     */
    private static final int PODCAST_FETCH_COUNT = 15;

    /**
     * Also the anchor view for the failure Snackbar. It is made visible only once a campaign is
     * known.
     */
    private View campaignBanner;
    private Call<Initialization> initializationCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity's setContentView also finds the drawer fragment and ties it to the toolbar.
        setContentView(R.layout.activity_home);
        campaignBanner = findViewById(R.id.campaignBanner);

        findViewById(R.id.btnPlayLatest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.use().sendPlayLatestEvent();
                playPodcasts(RestClient.getTiestoApiService().getPodcasts(0, PODCAST_FETCH_COUNT));
            }
        });
        findViewById(R.id.btnPlayPopular).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.use().sendPlayPopularEvent();
                playPodcasts(RestClient.getTiestoApiService().getMostPopularPodcasts(0, PODCAST_FETCH_COUNT));
            }
        });
        findViewById(R.id.btnPlayRandom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.use().sendPlayRandomEvent();
                playPodcasts(RestClient.getTiestoApiService().getRandomPodcast(1, null, null));
            }
        });

        // Sent on every creation, including after a rotation, so the banner is filled again for
        // the new views.
        getInitialization();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.use().sendScreenTag("Home");
    }

    @Override
    protected void onDestroy() {
        if (initializationCall != null) {
            // A cancelled Retrofit call reports to onFailure instead of onResponse. The handler
            // below is empty, so showCampaign does not run after the screen is destroyed.
            initializationCall.cancel();
        }
        super.onDestroy();
    }

    /**
     * Queues the podcasts of the answer and plays the first one.
     */
    private void playPodcasts(Call<PodcastModel> call) {
        // enqueue runs the request off the main thread and calls back on Android's main thread.
        // That lets the callbacks touch views and start the player.
        call.enqueue(new Callback<PodcastModel>() {
            @Override
            public void onResponse(Call<PodcastModel> call, Response<PodcastModel> response) {
                PodcastModel podcastModel = response.body();
                // A null body, as on an error status, or an empty list leaves the screen unchanged
                // and shows no message. Only onFailure shows one.
                if (podcastModel != null && podcastModel.podcasts.size() > 0) {
                    // The queue holds bare Podcast objects, so each container is unwrapped in
                    // answer order. Index 0 below is therefore the first podcast of the answer.
                    List<Podcast> podcasts = new ArrayList<>(podcastModel.podcasts.size());
                    for (PodcastContainer pc : podcastModel.podcasts) {
                        podcasts.add(pc.podcast);
                    }
                    setQueue(podcasts);
                    // The home drawer position is passed along, so the drawer opened from the
                    // player highlights Home.
                    launchPlayer(0, getNavDrawerPosition());
                }
            }

            @Override
            public void onFailure(Call<PodcastModel> call, Throwable t) {
                Snackbar.make(campaignBanner, ErrorHandler.getErrorString(HomeActivity.this, ErrorHandler.ERROR_PODCAST_RETREIVE),
                        Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Keeps the videos playlist for the videos screen and shows the campaign when one runs.
     */
    private void getInitialization() {
        initializationCall = RestClient.getTiestoApiService().initialization();
        initializationCall.enqueue(new Callback<Initialization>() {
            @Override
            public void onResponse(Call<Initialization> call, Response<Initialization> response) {
                Initialization initialization = response.body();
                // An error status gives a null body, and then nothing is changed.
                if (initialization == null) {
                    return;
                }
                // Only a present id overwrites the stored one, so an answer without it keeps the
                // last playlist id.
                if (initialization.playlistVideoId != null) {
                    PreferencesHelper.use().setYoutubePlaylistId(initialization.playlistVideoId);
                }
                Campaign campaign = initialization.campaign;
                // The flag says whether a campaign runs, and info holds what the banner shows. The
                // banner is filled only when both hold.
                if (campaign != null && campaign.isCampaignAvailable && campaign.info != null) {
                    showCampaign(campaign.info);
                }
            }

            @Override
            public void onFailure(Call<Initialization> call, Throwable t) {
            }
        });
    }

    private void showCampaign(final Campaign.CampaignInfo info) {
        TextView lblTitle = (TextView) findViewById(R.id.lblCampaignTitle);
        TextView lblSubtitle = (TextView) findViewById(R.id.lblCampaignSubtitle);
        lblTitle.setText(info.title);
        // Color.parseColor throws IllegalArgumentException on a null or malformed string. Both
        // colors must come in a form it accepts, such as #RRGGBB.
        lblTitle.setTextColor(Color.parseColor(info.titleColor));
        lblSubtitle.setText(info.subtitle);
        lblSubtitle.setTextColor(Color.parseColor(info.subTitleColor));
        // Glide ties this load to the activity's lifecycle.
        Glide.with(this).load(info.thumbImageUrl).into((ImageView) findViewById(R.id.imgCampaign));

        campaignBanner.setVisibility(View.VISIBLE);
        campaignBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the campaign URL in whichever app handles ACTION_VIEW for it, as the
                // drawer's web entries do.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.campaingUrl)));
            }
        });
    }

    @Override
    protected int getNavDrawerPosition() {
        // Home's drawer position. BaseActivity starts no screen when this position is picked, so
        // choosing Home here only closes the drawer.
        return 0;
    }
}
