/*
 * Fetches the release time of the next podcast from the API, stores it in preferences and
 * announces it on the event bus. The class is a singleton created by init and reached through
 * use(), which is null before init. setNextPodcastDateInMilli starts an asynchronous request whose
 * callback writes the time to PreferencesHelper and posts OnNextTimePodcastUpdated.
 * getNextPodcastDateInMilli reads the stored preference, not this object's field.
 */
package com.syterix.tiesto.util;

import android.content.Context;

import com.syterix.tiesto.data.api.RestClient;
import com.syterix.tiesto.data.models.PodcastContainer;
import com.syterix.tiesto.data.models.PodcastModel;
import com.syterix.tiesto.util.TiestoBusEvents.OnNextTimePodcastUpdated;
import com.syterix.tiesto.util.TiestoBusEvents.TiestoBus;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CountdownManager {
    private static CountdownManager mInstance;
    /**
     * Last value computed by the callback; a failed request saves and posts whatever it holds,
     * which starts at 0.
     */
    private long nextPodcastDateInMilli;
    private Context context;

    /**
     * SINGLETON STUFF
     */
    private CountdownManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static CountdownManager init(Context c) {
        if (mInstance == null) {
            synchronized (CountdownManager.class) {
                mInstance = new CountdownManager(c.getApplicationContext());
            }
        }
        return mInstance;
    }

    public static CountdownManager use() {
        return mInstance;
    }

    public void setNextPodcastDateInMilli() {
        // A stored value of -1 or lower skips the request, and then nothing is stored or posted.
        if(PreferencesHelper.use().getTimeStampUntilNextPodcast() > -1 ) {
            podcastModelCall = RestClient.getTiestoApiService().getNextPodcastDate(0, 1);
            enqueuePodcast(podcastModelCall);
        }
    }

    public long getNextPodcastDateInMilli() {
        return PreferencesHelper.use().getTimeStampUntilNextPodcast();
    }

    private Call<PodcastModel> podcastModelCall;

    /**
     * Changes only the in-memory field; nothing is saved or posted, but a later failed request
     * will store and post this value.
     */
    public void setFakeUpcomingDate() {
        Calendar thatDay = Calendar.getInstance();
        thatDay.set(Calendar.DAY_OF_MONTH, 3);
        thatDay.set(Calendar.MONTH, 3); // 0-11 so 1 less
        thatDay.set(Calendar.YEAR, 2016);
        nextPodcastDateInMilli = thatDay.getTimeInMillis();
    }

    private void enqueuePodcast(Call<PodcastModel> podcastModelCall) {
        podcastModelCall.enqueue(new Callback<PodcastModel>() {
            @Override
            public void onResponse(Call<PodcastModel> call, Response<PodcastModel> response) {
                if(response.isSuccess()) {
                    PodcastModel podcastModel = response.body();
                    // The first podcast in the response gives the time; a successful response with
                    // no podcasts, like an unsuccessful one, stores and posts 0.
                    if(podcastModel != null && podcastModel.podcasts != null && podcastModel.podcasts.size() > 0) {
                        PodcastContainer podcastContainer = podcastModel.podcasts.get(0);
                        nextPodcastDateInMilli = podcastContainer.podcast.releaseDate.getTime();
                    } else {
                        nextPodcastDateInMilli = 0;
                    }
                } else {
                    nextPodcastDateInMilli = 0;
                }
                PreferencesHelper.use().setTimeStampUntilNextPodcast(nextPodcastDateInMilli);
                TiestoBus.getInstance().post(new OnNextTimePodcastUpdated(nextPodcastDateInMilli));
            }

            @Override
            public void onFailure(Call<PodcastModel> call, Throwable t) {
                // On a network failure the previous value is written back unchanged, so
                // subscribers still receive an update event.
                PreferencesHelper.use().setTimeStampUntilNextPodcast(nextPodcastDateInMilli);
                TiestoBus.getInstance().post(new OnNextTimePodcastUpdated(nextPodcastDateInMilli));
            }
        });
    }
}
