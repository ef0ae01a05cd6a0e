/*
 * Retrofit description of two YouTube Data API calls: a channel lookup by user name, whose
 * contentDetails part can give an uploads playlist id, and a playlist items listing paged by
 * pageToken.
 */
package com.syterix.tiesto.data.api;

import com.syterix.tiesto.data.models.YoutubeChannel;
import com.syterix.tiesto.data.models.YoutubeVideoModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface YoutubeApiService {
    String BASE_URL = "https://www.googleapis.com/youtube/v3/";

    /**
     * The fixed part=snippet query in the path is merged with the annotated parameters.
     */
    @GET("playlistItems?part=snippet")
    Call<YoutubeVideoModel> getTiestoYoutubeUploads(@Query("maxResults") int maxResults,
                                                    @Query("playlistId") String playlistId,
                                                    @Query("pageToken") String pageToken,
                                                    @Query("key") String apiKey);

    @GET("channels?part=contentDetails")
    Call<YoutubeChannel> getTiestoYoutubeChannelId(@Query("forUsername") String userName,
                                                   @Query("key") String apiKey);
}
