/*
 * Sends Google Analytics hits (screen views, events and social actions) through the tracker that
 * TiestoApp provides. The class is a singleton, and use() returns null until init has run once
 * with any Context. Each public event method pairs a fixed category and action with an optional id
 * label and passes them to the private sendEvent, which builds and sends the hit. The tracker is
 * looked up from the application on every call, so no tracker is kept here.
 */
package com.syterix.tiesto.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syterix.tiesto.TiestoApp;

public class AnalyticsHelper
{
    /**
     * Application context only, so the long-lived singleton does not hold on to an Activity.
     */
    private Context mContext;

    // -- SPECIFIC ACTION (Event)
    private static final String CATEGORY_CLUBLIFE = "GA_CAT_PODCAST_LIST";
    private static final String CATEGORY_SINGLE = "GA_CAT_ALBUM_LIST";
    private static final String CATEGORY_MISC = "Misc";

    /**
     * Used for both podcast and music plays; only the category (CATEGORY_CLUBLIFE or
     * CATEGORY_SINGLE) tells them apart.
     */
    private static final String ACTION_CLUB_LIFE_PLAYED = "GA_ACT_PLAY";
    private static final String ACTION_CLUB_LIFE_FAV = "GA_ACT_FAVORITE";
    private static final String ACTION_CLUB_LIFE_UNFAV = "GA_ACT_UNFAVORITE";
    private static final String ACTION_CACHE_PODCAST = "GA_ACT_CACHE";
    private static final String ACTION_NOTIFICATION_CLICK = "Push Notification click";

    private static final String CATEGORY_HOME = "GA_CAT_HOME";
    private static final String ACTION_HOME_LATEST_PODCAST = "GA_ACT_LATEST_PODCAST";
    private static final String ACTION_HOME_POPULAR_PODCAST = "GA_ACT_POPULAR_PODCAST";
    private static final String ACTION_HOME_RANDOME_PODCAST = "GA_ACT_RANDOM";

    private static final String ACTION_LATEST_COUNTDOWN = "GA_ACT_LATEST_PODCAST_COUNTDOWN";

    /**
     * SINGLETON STUFF
     */
    private AnalyticsHelper( Context context )
    {
        mContext = context.getApplicationContext();
    }

    private static AnalyticsHelper mInstance;

    /**
     * Creates the instance on the first call only; later calls return that instance and ignore the
     * Context passed in.
     */
    public static AnalyticsHelper init( Context context )
    {
        if ( mInstance == null )
        {
            synchronized ( PreferencesHelper.class )
            {
                mInstance = new AnalyticsHelper( context.getApplicationContext() );
            }
        }
        return mInstance;
    }

    /**
     * Returns null until init has been called, so init must run before any caller uses this.
     */
    public static AnalyticsHelper use()
    {
        return mInstance;
    }

    /**
     * EVENTS
     */
    public void sendScreenTag( String screenTag )
    {
        Tracker tracker = TiestoApp.get( mContext ).getAnalyticsTracker();

        // The screen name is set on the tracker itself, so later hits from the same tracker carry
        // it until another screen tag replaces it.
        tracker.setScreenName( screenTag );
        tracker.send( new HitBuilders.ScreenViewBuilder().build() );
    }

    private void sendEvent( String category, String action, String label )
    {
        Tracker tracker = TiestoApp.get( mContext ).getAnalyticsTracker();

        HitBuilders.EventBuilder eventHitBuilder = new HitBuilders.EventBuilder();
        eventHitBuilder.setCategory( category );
        eventHitBuilder.setAction( action );
        // A null or empty label is left off the hit, so the two-argument form below, which passes
        // "", sends only category and action.
        if ( !TextUtils.isEmpty( label ) )
        {
            eventHitBuilder.setLabel( label );
        }
        tracker.send( eventHitBuilder.build() );
    }

    private void sendEvent( String category, String action )
    {
        sendEvent( category, action, "" );
    }

    /**
     * SPECIFIC EVENTS
     */
    public void sendPodcastPlayEvent( String podcastId )
    {
        // The podcast id becomes the event label; a null or empty id sends the event without a
        // label.
        sendEvent( CATEGORY_CLUBLIFE, ACTION_CLUB_LIFE_PLAYED, podcastId );
    }

    public void sendMusicPlayEvent( String musicId )
    {
        sendEvent( CATEGORY_SINGLE, ACTION_CLUB_LIFE_PLAYED, musicId );
    }

    public void sendFavPodcastEvent( String id )
    {
        sendEvent( CATEGORY_CLUBLIFE, ACTION_CLUB_LIFE_FAV, id );
    }

    public void sendUnFavPodcastEvent( String id )
    {
        sendEvent( CATEGORY_CLUBLIFE, ACTION_CLUB_LIFE_UNFAV, id );
    }

    public void sendPlayLatestEvent()
    {
        sendEvent( CATEGORY_HOME, ACTION_HOME_LATEST_PODCAST );
    }

    public void sendPlayPopularEvent()
    {
        sendEvent( CATEGORY_HOME, ACTION_HOME_POPULAR_PODCAST );
    }

    public void sendPlayRandomEvent()
    {
        sendEvent( CATEGORY_HOME, ACTION_HOME_RANDOME_PODCAST );
    }

    public void sendCacheEvent( String id )
    {
        sendEvent( CATEGORY_CLUBLIFE, ACTION_CACHE_PODCAST, id );
    }

    public void sendPushNotificationEvent()
    {
        sendEvent( CATEGORY_MISC, ACTION_NOTIFICATION_CLICK );

    }

    public void sendPlayLastestFromCountdown()
    {
        sendEvent( CATEGORY_HOME, ACTION_LATEST_COUNTDOWN );
    }

    /**
     * SOCIAL
     */
    public void sendFacebookLoginEvent()
    {
        Tracker tracker = TiestoApp.get( mContext ).getAnalyticsTracker();
        // Social hits name only the network and the action; login and logout differ just in the
        // action string.
        tracker.send( new HitBuilders.SocialBuilder().setNetwork( "Facebook" ).setAction( "Login" ).build() );
    }

    public void sendFacebookLogoutEvent()
    {
        Tracker tracker = TiestoApp.get( mContext ).getAnalyticsTracker();
        tracker.send( new HitBuilders.SocialBuilder().setNetwork( "Facebook" ).setAction( "Logout" ).build() );
    }


}
