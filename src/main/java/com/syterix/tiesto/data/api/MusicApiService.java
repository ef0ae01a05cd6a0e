/*
 * Retrofit description of the music endpoints: singles and albums are fetched page by page, and
 * album details reuse the albums path filtered by an id query value.
 */
package com.syterix.tiesto.data.api;

import com.syterix.tiesto.data.models.music.MusicModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MusicApiService {
    String BASE_URL = "http://music.example/services/";

    @GET("music/singles/")
    Call<MusicModel> getSingles(@Query("page")Integer page);

    @GET("music/albums/")
    Call<MusicModel> getAlbums(@Query("page")Integer page);

    @GET("music/albums/")
    Call<MusicModel> getAlbumDetails(@Query("id") String albumId);
}
