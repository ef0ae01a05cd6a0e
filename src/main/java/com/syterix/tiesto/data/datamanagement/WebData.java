/*
 * Fetches a podcast's track list asynchronously and reports the outcome on the event bus as an
 * OnGettingTrackListForPodcast event carrying the model, a status code and the podcast id. A
 * usable answer carries status 0 with the model; a non-success HTTP response, a null body, or
 * missing or empty guestMixes carries NO_TRACKS with a null model; a call that fails outright
 * carries TRACK_ERROR.
 */
package com.syterix.tiesto.data.datamanagement;

import com.syterix.tiesto.data.api.RestClient;
import com.syterix.tiesto.data.models.tracks.PodcastTrack;
import com.syterix.tiesto.util.TiestoBusEvents.OnGettingTrackListForPodcast;
import com.syterix.tiesto.util.TiestoBusEvents.TiestoBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WebData {
    /**
     * Status codes placed in track list events; a successful fetch uses 0, which stays distinct
     * from these.
     */
    public static final int NO_TRACKS = 1;
    public static final int TRACK_ERROR = 2;
    public static final int OFFLINE = 3;

    public static void getTracksByPodcastId(final String id){
        Call<PodcastTrack> tracksCall = RestClient.getTiestoApiService().getTracksByPodcastId(id);
        tracksCall.enqueue(new Callback<PodcastTrack>() {
            @Override
            public void onResponse(Call<PodcastTrack> call, Response<PodcastTrack> response) {
                if(response.isSuccess()){
                    PodcastTrack podcastTrackModel = response.body();
                    if(podcastTrackModel != null && podcastTrackModel.guestMixes != null){
                        int guestMixes = podcastTrackModel.guestMixes.size();
                        if(guestMixes > 0){
                            TiestoBus.getInstance().post(new OnGettingTrackListForPodcast(podcastTrackModel, 0, id));
                        } else {
                            TiestoBus.getInstance().post(new OnGettingTrackListForPodcast(null, NO_TRACKS, id));
                        }
                    } else{
                        TiestoBus.getInstance().post(new OnGettingTrackListForPodcast(null, NO_TRACKS, id));
                    }
                } else{
                    TiestoBus.getInstance().post(new OnGettingTrackListForPodcast(null, NO_TRACKS, id));
                }
            }

            @Override
            public void onFailure(Call<PodcastTrack> call, Throwable t) {
                // Reached when no HTTP response arrived, such as on a network error, unlike the
                // HTTP error branch above that reports NO_TRACKS.
                TiestoBus.getInstance().post(new OnGettingTrackListForPodcast(null, TRACK_ERROR, id));
            }
        });
    }
}
