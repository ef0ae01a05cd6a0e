/*
 * Retrofit description of the podcast service; Retrofit builds the implementation, and each method
 * returns a Call that the caller enqueues or executes. Listing endpoints take from and size query
 * values, path segments carry podcast or comment ids, and model bodies are serialized by the
 * converter. Complaint and push registration payloads are passed as prebuilt RequestBody objects.
 * Favorites, comments, login, logout, campaign and initialization all share the same base URL.
 */
package com.syterix.tiesto.data.api;

import com.syterix.tiesto.data.models.Campaign;
import com.syterix.tiesto.data.models.Initialization;
import com.syterix.tiesto.data.models.PodcastModel;
import com.syterix.tiesto.data.models.SearchQuery;
import com.syterix.tiesto.data.models.TiestoResponse;
import com.syterix.tiesto.data.models.User;
import com.syterix.tiesto.data.models.comments.Comment;
import com.syterix.tiesto.data.models.comments.PodcastComments;
import com.syterix.tiesto.data.models.tracks.PodcastTrack;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PodcastApiService {
    String BASE_URL = "https://podcast-api.example/";

    /**
     * A null Integer for from or size leaves that parameter out of the URL, since Retrofit skips
     * null query values.
     */
    @GET("podcasts")
    Call<PodcastModel> getPodcasts(@Query("from") Integer from,
                                   @Query("size") Integer size);

    @GET("podcasts/popular")
    Call<PodcastModel> getMostPopularPodcasts(@Query("from") Integer from,
                                              @Query("size") Integer size);


    @GET("podcasts/release/nextDate")
    Call<PodcastModel> getNextPodcastDate(@Query("from") Integer from,
                                            @Query("size") Integer size);

    /**
     * numberOfPodcasts becomes a path segment while paging stays in the query, so 3, 0, 10
     * requests podcasts/random/3?from=0&size=10.
     */
    @GET("podcasts/random/{numberOfPodcasts}")
    Call<PodcastModel> getRandomPodcast(@Path("numberOfPodcasts") Integer numberOfPodcasts,
                                        @Query("from") Integer from,
                                        @Query("size") Integer size);

    /**
     * The explicit header marks the serialized SearchQuery body as JSON; paging values still
     * travel as query parameters.
     */
    @Headers("Content-Type: application/json")
    @POST("podcast/search")
    Call<PodcastModel> searchPodcast(@Body SearchQuery query,
                                     @Query("from") Integer from,
                                     @Query("size") Integer size);

    @GET("podcast/{podcastId}/podcastTracks")
    Call<PodcastTrack> getTracksByPodcastId(@Path("podcastId") String podcastId);

    @GET("podcasts/favorite")
    Call<PodcastModel> getFavoritePodcasts(@Query("from") Integer from,
                                           @Query("size") Integer size);

    /**
     * Adding uses POST and removing uses DELETE on separate paths; both answer with a
     * TiestoResponse.
     */
    @POST("podcast/{podcastId}/favorite")
    Call<TiestoResponse> addToFavorites(@Path("podcastId") String podcastId);

    @DELETE("podcast/{podcastId}/unfavorite")
    Call<TiestoResponse> removeFromFavorites(@Path("podcastId") String podcastId);

    @GET("podcast/{podcastId}/comments")
    Call<PodcastComments> getCommentsByPodcastId(@Path("podcastId") String podcastId,
                                                 @Query("from") Integer from,
                                                 @Query("size") Integer size);

    @POST("podcast/{podcastId}/comment")
    Call<Comment> postComment(@Path("podcastId") String podcastId,
                              @Body Comment comment);

    @DELETE("podcast/comment/{commentId}")
    Call<TiestoResponse> deleteComment(@Path("commentId") String commentId);

    /**
     * The complaint is sent as a raw RequestBody, so the caller picks its content and media type.
     */
    @POST("podcast/comment/{commentId}/report")
    Call<TiestoResponse> reportComment(@Path("commentId") String commentId,
                                       @Body RequestBody complaint);

    @POST("pushNotification/register")
    Call<TiestoResponse> registerForGCM(@Body RequestBody registerForGcm);

    /**
     * Credentials go out as a JSON User body, and a User comes back.
     */
    @Headers("Content-Type: application/json")
    @POST("user/login")
    Call<User> login(@Body User loginInfo);


    @POST("user/logout")
    Call<TiestoResponse> logout();

    @GET("campaign")
    Call<Campaign> getCampaign();

    @GET("initialization")
    Call<Initialization> initialization();


}
