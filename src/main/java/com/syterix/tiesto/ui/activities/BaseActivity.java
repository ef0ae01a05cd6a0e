package com.syterix.tiesto.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.syterix.tiesto.R;
import com.syterix.tiesto.TiestoApp;
import com.syterix.tiesto.data.models.Podcast;
import com.syterix.tiesto.ui.navdrawer.NavigationDrawerCallbacks;
import com.syterix.tiesto.ui.navdrawer.NavigationDrawerFragment;
import com.syterix.tiesto.util.TiestoBusEvents.TiestoBus;

import java.util.List;

/**
 * Base of every screen: sets up the toolbar and, where the layout has one, the navigation drawer,
 * routes the drawer's picks, relays the player's broadcasts and keeps the screen on the app bus
 * while it is started.
 */
public abstract class BaseActivity extends AppCompatActivity implements NavigationDrawerCallbacks {

    protected TiestoApp mApp;

    private Toolbar mActionBarToolbar;
    private NavigationDrawerFragment mNavigationDrawerFragment;

    /**
     * The drawer entry of this screen, highlighted when the drawer opens.
     */
    protected abstract int getNavDrawerPosition();

    private BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onPlayerBroadcastReceived(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = (TiestoApp) getApplicationContext();
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(playerReceiver,
                new IntentFilter(TiestoApp.UPDATE_UI_ACTION));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(playerReceiver);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        TiestoBus.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        TiestoBus.getInstance().unregister(this);
        super.onStop();
    }

    /**
     * The layouts with a drawer hold the drawer fragment; it is set up as soon as there is a
     * toolbar to tie it to.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_drawer);
        syncDrawerToggle();
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        mActionBarToolbar = toolbar;
    }

    /**
     * The toolbar with id toolbar, made the action bar the first time it is asked for.
     */
    public Toolbar getActionBarToolbar() {
        if (mActionBarToolbar == null) {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
        }
        return mActionBarToolbar;
    }

    /**
     * Ties the drawer to the current action bar toolbar. Screens whose toolbar is replaced (the
     * tours fragment brings its own) call this again.
     */
    public void syncDrawerToggle() {
        if (mNavigationDrawerFragment != null && getActionBarToolbar() != null) {
            mNavigationDrawerFragment.setup(R.id.fragment_drawer, (DrawerLayout) findViewById(R.id.drawer),
                    mActionBarToolbar, getNavDrawerPosition());
        }
    }

    public ActionBarDrawerToggle getDrawerToggle() {
        return mNavigationDrawerFragment != null ? mNavigationDrawerFragment.getActionBarDrawerToggle() : null;
    }

    public void setDrawerSetSelectedItem(int position) {
        if (mNavigationDrawerFragment != null) {
            mNavigationDrawerFragment.setNavigationDrawerSelectedItem(position);
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        Intent intent = null;
        if (position != getNavDrawerPosition()) {
            switch (position) {
                case 0:
                    intent = new Intent(this, HomeActivity.class);
                    break;
                case 1:
                    intent = new Intent(this, PodcastListViewPagerActivity.class);
                    break;
                case 2:
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.social_url)));
                    break;
                case 3:
                    intent = new Intent(this, TourActivity.class);
                    break;
                case 4:
                    intent = new Intent(this, VideosActivity.class);
                    break;
                case 5:
                    intent = new Intent(this, MusicActivity.class);
                    break;
                case 6:
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.info_url)));
                    break;
                case 7:
                    intent = new Intent(this, SettingsActivity.class);
                    break;
            }
        }
        if (intent != null) {
            startActivity(intent);
        }
        if (mNavigationDrawerFragment != null) {
            mNavigationDrawerFragment.closeDrawer();
        }
    }

    /* Player */

    public void setQueue(List<Podcast> podcasts) {
        mApp.setCurrentQueueForPodcast(podcasts);
    }

    /**
     * Opens the player at index of the queue set with setQueue.
     */
    public void launchPlayer(int index, int menuPosition) {
        startActivity(PodcastPlayerActivity.openMusicPlayer(this, index, menuPosition));
    }

    /**
     * Receives the player's update broadcasts; screens that show playback override it.
     */
    public void onPlayerBroadcastReceived(Intent intent) {
    }

    /**
     * Screens that change when the network comes and goes override it.
     */
    public void showConenctionStatusOnPage(boolean isNetworkConnected) {
    }
}
