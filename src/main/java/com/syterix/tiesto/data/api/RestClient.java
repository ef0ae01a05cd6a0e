package com.syterix.tiesto.data.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Retrofit;

/**
 * Builds the Retrofit services of the four APIs. The podcast service carries the user token once
 * setupTiestoRestClient has been given one.
 */
public class RestClient {

    /**
     * Header that carries the user token issued by user/login.
     */
    public static final String USER_TOKEN_HEADER = "userToken";

    /**
     * When this system property holds a server URL (e.g. http://127.0.0.1:8089), it replaces the
     * scheme, host and port of every base URL; the paths stay.
     */
    public static final String SERVER_PROPERTY = "tiesto.server";

    private static final String PODCAST_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    private static final String TOURS_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String YOUTUBE_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /**
     * One client, and so one connection pool, for every service.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private static PodcastApiService tiestoApiService;
    private static MusicApiService musicApiService;
    private static ToursApiServive toursApiService;
    private static YoutubeApiService youtubeApiService;

    private RestClient() {
    }

    public static PodcastApiService getTiestoApiService() {
        if (tiestoApiService == null) {
            setupTiestoRestClient(null);
        }
        return tiestoApiService;
    }

    public static MusicApiService getMusicApiServive() {
        if (musicApiService == null) {
            musicApiService = build(MusicApiService.BASE_URL, PODCAST_DATE_FORMAT, client)
                    .create(MusicApiService.class);
        }
        return musicApiService;
    }

    public static ToursApiServive getToursApiServive() {
        if (toursApiService == null) {
            toursApiService = build(ToursApiServive.BASE_URL, TOURS_DATE_FORMAT, client)
                    .create(ToursApiServive.class);
        }
        return toursApiService;
    }

    public static YoutubeApiService getYoutubeApiService() {
        if (youtubeApiService == null) {
            youtubeApiService = build(YoutubeApiService.BASE_URL, YOUTUBE_DATE_FORMAT, client)
                    .create(YoutubeApiService.class);
        }
        return youtubeApiService;
    }

    /**
     * Rebuilds the podcast service. A token is sent with every podcast API call; null removes it.
     */
    public static void setupTiestoRestClient(final String userToken) {
        OkHttpClient.Builder tokenClient = client.newBuilder();
        if (userToken != null) {
            tokenClient.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request().newBuilder()
                            .header(USER_TOKEN_HEADER, userToken)
                            .build();
                    return chain.proceed(request);
                }
            });
        }
        tiestoApiService = build(PodcastApiService.BASE_URL, PODCAST_DATE_FORMAT, tokenClient.build())
                .create(PodcastApiService.class);
    }

    private static Retrofit build(String baseUrl, String dateFormat, OkHttpClient httpClient) {
        Gson gson = new GsonBuilder().setDateFormat(dateFormat).create();
        return new Retrofit.Builder()
                .baseUrl(serverUrl(baseUrl))
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    private static HttpUrl serverUrl(String baseUrl) {
        HttpUrl url = HttpUrl.parse(baseUrl);
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        HttpUrl serverUrl = HttpUrl.parse(server);
        return url.newBuilder()
                .scheme(serverUrl.scheme())
                .host(serverUrl.host())
                .port(serverUrl.port())
                .build();
    }
}
