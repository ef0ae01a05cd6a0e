/*
 * Retrofit description of one endpoint that lists an artist's upcoming events as Tour objects,
 * with the API version and app id sent as query values.
 */
package com.syterix.tiesto.data.api;

import com.syterix.tiesto.data.models.Tour;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ToursApiServive {
    String BASE_URL = "http://api.bandsintown.com/artists/example-artist/";

    @GET("events.json")
    Call<List<Tour>> getUpcomingTours(@Query("api_version") double apiVersion,
                                      @Query("app_id")String appId);
}
