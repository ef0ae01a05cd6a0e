/*
 * Holds the app's small persisted settings and login state in one shared instance, backed by the
 * private "localstorage" SharedPreferences file. init builds the instance from the application
 * context and use returns it afterwards, so init must run before any caller of use, which
 * otherwise gets null. The constructor reads every value into fields once. Getters answer from
 * those fields, and each setter updates its field and queues the write with apply. setLogin,
 * setupUser and logout keep the cached User, its JSON and the RestClient auth token in step.
 */
package com.syterix.tiesto.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.syterix.tiesto.R;
import com.syterix.tiesto.data.api.RestClient;
import com.syterix.tiesto.data.models.User;

import java.util.Date;

public class PreferencesHelper {
    /**
     * Single shared instance; null until init runs.
     */
    private static PreferencesHelper mInstance;
    private final SharedPreferences sharedPreferences;
    private Context context;

    //Key
    private static final String PREF_USER = "user";
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
    private static final String PREF_TIMESTAMP_UNTIL_NEXT_PODCAST = "timeStamp_until_next_podcast";
    private static final String PREF_UPCOMING_TOUR_TITLE = "upcoming_tour_title";
    private static final String PREF_UPCOMING_TOUR_DATE = "upcoming_tour_date";
    private static final String SENT_TOKEN_TO_SERVER = "gcmTokenSentToServer";
    private static final String SHARED_PREF_FILE = "localstorage";
    private static final String YOUTUBE_PLAYLIST_ID = "youtube_playlist_id";

    //cache
    private boolean userDidLearnAboutNavDrawer;
    private User user;
    private String userJsonString;
    private long timeStampUntilNextPodcast;
    private String nextTourTitle;
    private Date nextTourDate;
    private boolean gcmTokenSentToServer;
    private String youtubePlaylistId;


    public static PreferencesHelper init(Context context)
    {
        // Only the first init builds the instance; later calls return it and ignore their context.
        if (mInstance == null) {
            synchronized (PreferencesHelper.class) {
                mInstance = new PreferencesHelper(context.getApplicationContext());
            }
        }
        return mInstance;
    }

    public static PreferencesHelper use() {
        return mInstance;
    }

    private PreferencesHelper(Context context) {
        // Only the application context is kept, and isTablet reads resources through it.
        this.context = context.getApplicationContext();
        sharedPreferences = context.getSharedPreferences(SHARED_PREF_FILE, Context.MODE_PRIVATE);
        userDidLearnAboutNavDrawer = sharedPreferences.getBoolean(PREF_USER_LEARNED_DRAWER, false);
        timeStampUntilNextPodcast = sharedPreferences.getLong(PREF_TIMESTAMP_UNTIL_NEXT_PODCAST, 0);
        nextTourTitle = sharedPreferences.getString(PREF_UPCOMING_TOUR_TITLE, "");
        // With no stored date, the default 0 yields a Date at the epoch rather than null.
        nextTourDate = new Date(sharedPreferences.getLong(PREF_UPCOMING_TOUR_DATE, 0));
        gcmTokenSentToServer = sharedPreferences.getBoolean(SENT_TOKEN_TO_SERVER, false);
        youtubePlaylistId = sharedPreferences.getString(YOUTUBE_PLAYLIST_ID, "PLAxy1YpvZDdWIRIU03EYPgN6x3Ea6DEhS");
        // Restores the logged-in user from the stored JSON, and that user's token then configures
        // RestClient; with no stored login, neither happens.
        setupUser();

        if (user != null) {
            RestClient.setupTiestoRestClient(user.authToken);
        }
    }

    public boolean userDidLearnAboutNavDrawer() {
        return userDidLearnAboutNavDrawer;
    }

    public void setUserDidLearnAboutNavDrawer(boolean userDidLearnAboutNavDrawer) {
        this.userDidLearnAboutNavDrawer = userDidLearnAboutNavDrawer;
        sharedPreferences.edit().putBoolean(PREF_USER_LEARNED_DRAWER, userDidLearnAboutNavDrawer).apply();
    }

    public long getTimeStampUntilNextPodcast() {
        return timeStampUntilNextPodcast;
    }

    public void setTimeStampUntilNextPodcast(long timeStampUntilNextPodcast) {
        this.timeStampUntilNextPodcast = timeStampUntilNextPodcast;
        sharedPreferences.edit().putLong(PREF_TIMESTAMP_UNTIL_NEXT_PODCAST, timeStampUntilNextPodcast).apply();
    }

    public String getNextTourTitle() {
        return nextTourTitle;
    }

    public void setNextTourTitle(String nextTourTItle) {
        this.nextTourTitle = nextTourTItle;
        sharedPreferences.edit().putString(PREF_UPCOMING_TOUR_TITLE, nextTourTItle).apply();
    }

    public Date getNextTourDate() {
        return nextTourDate;
    }

    public void setNextTourDate(Date nextTourDate) {
        this.nextTourDate = nextTourDate;
        // Requires a non-null date, stored as epoch milliseconds to match the constructor's
        // getLong.
        sharedPreferences.edit().putLong(PREF_UPCOMING_TOUR_DATE, nextTourDate.getTime()).apply();
    }

    /**
     * Reads the JSON from preferences only when none is held in memory, and parses it only when no
     * user is cached, so calling it again with a user already set changes nothing.
     */
    public void setupUser() {
        if (TextUtils.isEmpty(userJsonString)) {
            userJsonString = sharedPreferences.getString(PREF_USER, "");
        }

        if (user == null && !TextUtils.isEmpty(userJsonString)) {
            Gson gson = new Gson();
            user = gson.fromJson(userJsonString, User.class);
        }
    }

    public User getUser() {
        return user;
    }

    /**
     * The token is applied to the client directly rather than taken from the JSON. The JSON is
     * then stored and parsed in place of any user cached before.
     */
    public void setLogin(String userJsonString, String authToken) {
        this.userJsonString = userJsonString;
        // Without clearing this, setupUser would keep the earlier user and ignore the new JSON.
        user = null;
        RestClient.setupTiestoRestClient(authToken);
        sharedPreferences.edit().putString(PREF_USER, userJsonString).apply();
        // apply updates the in-memory preferences at once, so an empty JSON passed in leaves user
        // null after setupUser re-reads it.
        setupUser();
    }

    public void logout() {
        RestClient.setupTiestoRestClient(null);
        user = null;
        // Cleared too, so a later setupUser reads preferences, finds the key removed and leaves
        // user null.
        userJsonString = null;
        sharedPreferences.edit().remove(PREF_USER).apply();
    }

    public boolean isTablet() {
        return context.getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * RegistrationIntentService records its result here after each registration attempt.
     */
    public void setTokensentToServer(boolean tokenSentToServer) {
        gcmTokenSentToServer = tokenSentToServer;
        sharedPreferences.edit().putBoolean(SENT_TOKEN_TO_SERVER, tokenSentToServer).apply();
    }

    public boolean gcmTokenSentToServer() {
        return gcmTokenSentToServer;
    }

    public String getYoutubePlaylistId() {
        return youtubePlaylistId;
    }

    public void setYoutubePlaylistId(String youtubePlaylistId) {
        this.youtubePlaylistId = youtubePlaylistId;
        sharedPreferences.edit().putString(YOUTUBE_PLAYLIST_ID, youtubePlaylistId).apply();
    }
}
