/*
 * Drives the app's side menu: a RecyclerView of entries whose taps are passed on to the host
 * activity, plus a panel that shows either a podcast countdown or a status image. onAttach
 * requires the host to implement NavigationDrawerCallbacks, onCreateView builds the list, and
 * setup must run afterwards to wire the DrawerLayout, toolbar toggle and selected entry. The
 * panel's state comes from a timestamp in PreferencesHelper: a positive value shows the timer, -1
 * shows "available now" and 0 shows "coming soon". Between onStart and onStop, connectivity
 * changes arrive through a private Otto bus fed by NetworkEvents and switch the panel to the
 * offline image; they are also re-posted on TiestoBus. Tapping the "available now" image fetches
 * podcasts, starts the player, and resets the timestamp to 0.
 */
package com.syterix.tiesto.ui.navdrawer;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.pwittchen.networkevents.library.BusWrapper;
import com.github.pwittchen.networkevents.library.ConnectivityStatus;
import com.github.pwittchen.networkevents.library.NetworkEvents;
import com.github.pwittchen.networkevents.library.event.ConnectivityChanged;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.syterix.tiesto.Const;
import com.syterix.tiesto.R;
import com.syterix.tiesto.data.api.RestClient;
import com.syterix.tiesto.data.models.Podcast;
import com.syterix.tiesto.data.models.PodcastContainer;
import com.syterix.tiesto.data.models.PodcastModel;
import com.syterix.tiesto.ui.activities.BaseActivity;
import com.syterix.tiesto.ui.custom.CountdownLayout;
import com.syterix.tiesto.util.AnalyticsHelper;
import com.syterix.tiesto.util.CountdownManager;
import com.syterix.tiesto.util.ErrorHandler;
import com.syterix.tiesto.util.NetworkUtil;
import com.syterix.tiesto.util.PreferencesHelper;
import com.syterix.tiesto.util.TiestoBusEvents.OnNetworkConnected;
import com.syterix.tiesto.util.TiestoBusEvents.OnNetworkDisconnected;
import com.syterix.tiesto.util.TiestoBusEvents.OnNextTimePodcastUpdated;
import com.syterix.tiesto.util.TiestoBusEvents.TiestoBus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the adapter's callback so that taps pass through selectItem, and as the countdown's
 * listener so that onCountdownComplete can switch the panel.
 */
public class NavigationDrawerFragment extends Fragment implements NavigationDrawerCallbacks, CountdownLayout.CountdownListener {

    /**
     * Remember the position of the selected item.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private NavigationDrawerCallbacks mCallbacks;

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle mActionBarDrawerToggle;

    /**
     * Stays null until setup runs; isDrawerOpen and isNavDrawerOpen check for that, but openDrawer
     * and closeDrawer need setup to have run first.
     */
    private DrawerLayout mDrawerLayout;
    @Bind(R.id.drawerList)
    RecyclerView mDrawerList;
    /**
     * The drawer view that setup looks up in the activity; it is used to open, close and query the
     * drawer.
     */
    private View mFragmentContainerView;
    /**
     * Set on recreation so that setup does not open the drawer for introduction a second time.
     */
    private boolean mFromSavedInstanceState;

    @Bind(R.id.podcastCountdownLayout)
    CountdownLayout podcastCountdown;

    @Bind(R.id.countdownImage)
    ImageView countdownImage;

    /**
     * Last position forwarded to the host; it is written to the saved state and read back in
     * onCreate.
     */
    private int mCurrentSelectedPosition = 0;
    /**
     * The four states of the countdown panel that toggleDisplayInformation accepts.
     */
    private static final int VIEW_DISPLAY_TIMER = 0;
    private static final int VIEW_DISPLAY_NO_NETWORK = 1;
    private static final int VIEW_DISPLAY_AVAILABLE_NOW = 2;
    private static final int VIEW_DISPLAY_COMING_SOON = 3;

    ArrayList<View> views;
    /**
     * Ensures the stored value 0 triggers only one date refresh per fragment instance, however
     * often manageCountdownDisplays runs.
     */
    private boolean checkedNewPodcast = false;
    /**
     * True only while the "available now" image is shown, because toggleDisplayInformation clears
     * it for every other state; openLatestPodcast does nothing while it is false.
     */
    private boolean newPodcastAvailable = false;
    /**
     * A bus private to this fragment, separate from TiestoBus, that carries ConnectivityChanged
     * events from networkEvents to onEvent.
     */
    private BusWrapper busWrapper;
    private NetworkEvents networkEvents;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }
        // A new Bus per instance means only this fragment receives the events from its own
        // NetworkEvents.
        busWrapper = getOttoBusWrapper(new Bus());

        // The internet check lets the events tell Wi-Fi with internet apart from Wi-Fi without it,
        // and onEvent relies on that difference; listening starts only in onStart.
        networkEvents = new NetworkEvents(getActivity().getApplicationContext(), busWrapper).enableInternetCheck();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        // Fills mDrawerList, podcastCountdown and countdownImage and attaches the click handlers,
        // so it must come before any use of those fields below.
        ButterKnife.bind(this, view);
        podcastCountdown.setCountdownListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mDrawerList.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
        mDrawerList.setLayoutManager(layoutManager);
        mDrawerList.setHasFixedSize(true);

        List<NavigationItem> navigationItems = getMenu();
        final NavigationDrawerAdapter adapter = new NavigationDrawerAdapter(navigationItems);

        // Taps in the list come back through onNavigationDrawerItemSelected and are then forwarded
        // to the host by selectItem.
        adapter.setNavigationDrawerCallbacks(this);
        mDrawerList.setAdapter(adapter);
        // Sets the initial panel from the stored timestamp; onStart may replace it with the
        // offline image.
        manageCountdownDisplays();
        return view;
    }

    private void addViewDisplaysToList() {
        views = new ArrayList<>();
        views.add(podcastCountdown);
    }

    /**
     * Chooses the panel from the stored timestamp. Any value above 0 shows the timer, -1 shows
     * "available now", and 0 shows "coming soon" and requests the next date. Any other negative
     * value leaves the panel unchanged.
     */
    public void manageCountdownDisplays() {
        if (PreferencesHelper.use().getTimeStampUntilNextPodcast() > 0) {
            // The timer is shown first: a date already past completes the countdown at once, and
            // the "available now" it shows must stay.
            toggleDisplayInformation(VIEW_DISPLAY_TIMER);
            podcastCountdown.startCountdown();
        } else if (PreferencesHelper.use().getTimeStampUntilNextPodcast() == -1) {
            toggleDisplayInformation(VIEW_DISPLAY_AVAILABLE_NOW);
        } else if (PreferencesHelper.use().getTimeStampUntilNextPodcast() == 0) {
            if (!checkedNewPodcast) {
                // Once a new date is stored, onNextTimePodcastUpdated calls this method again; the
                // flag set next stops that later call from requesting the date once more while the
                // value is still 0.
                CountdownManager.use().setNextPodcastDateInMilli();
                checkedNewPodcast = true;
            }
            toggleDisplayInformation(VIEW_DISPLAY_COMING_SOON);
        }
    }

    /**
     * Returns false before setup because mDrawerLayout is still null then.
     */
    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public ActionBarDrawerToggle getActionBarDrawerToggle() {
        return mActionBarDrawerToggle;
    }

    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        selectItem(position);
    }

    public void setNavigationDrawerSelectedItem(int position) {
        // A negative position, for example -1, leaves the current highlight unchanged. The adapter
        // must already be set by onCreateView.
        if (position > -1)
            ((NavigationDrawerAdapter) mDrawerList.getAdapter()).selectPosition(position);
    }

    /**
     * Six entries; their order fixes positions 0 to 5 as reported to the host. Labels are
     * upper-cased, and each entry carries a normal and a selected icon.
     */
    public List<NavigationItem> getMenu() {
        List<NavigationItem> items = new ArrayList<>(5);
        items.add(new NavigationItem(getString(R.string.menu_home).toUpperCase(), ContextCompat.getDrawable(getActivity(), R.drawable.menu_home_main), ContextCompat.getDrawable(getActivity(), R.drawable.menu_home_sel)));
        items.add(new NavigationItem(getString(R.string.menu_clublife).toUpperCase(), ContextCompat.getDrawable(getActivity(), R.drawable.menu_podcast_main), ContextCompat.getDrawable(getActivity(), R.drawable.menu_podcast_sel)));
        items.add(new NavigationItem(getString(R.string.menu_social).toUpperCase(), ContextCompat.getDrawable(getActivity(), R.drawable.menu_social_main), ContextCompat.getDrawable(getActivity(), R.drawable.menu_social_sel)));
        items.add(new NavigationItem(getString(R.string.menu_tours).toUpperCase(), ContextCompat.getDrawable(getActivity(), R.drawable.menu_tours_main), ContextCompat.getDrawable(getActivity(), R.drawable.menu_tours_sel)));
        items.add(new NavigationItem(getString(R.string.menu_videos).toUpperCase(), ContextCompat.getDrawable(getActivity(), R.drawable.menu_videos_main), ContextCompat.getDrawable(getActivity(), R.drawable.menu_videos_sel)));
        items.add(new NavigationItem(getString(R.string.menu_music).toUpperCase(), ContextCompat.getDrawable(getActivity(), R.drawable.menu_music_main), ContextCompat.getDrawable(getActivity(), R.drawable.menu_music_sel)));
        return items;
    }

    /**
     * Needs onCreateView to have set the adapter, because selectPosition is called on it, and
     * needs the fragment to be attached for getActivity. fragmentId locates the drawer view, and
     * position is the entry to highlight.
     */
    public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar, int position) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerLayout.setStatusBarBackgroundColor(ContextCompat.getColor(getContext(), R.color.myPrimaryDarkColor));

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon.
        mActionBarDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),                    /* host Activity */
                mDrawerLayout,                    /* DrawerLayout object */
                toolbar,                          /* nav drawer image to replace 'Up' caret */
                R.string.drawer_open,  /* "open drawer" description for accessibility */
                R.string.drawer_close  /* "close drawer" description for accessibility */
        ) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Drawer callbacks can arrive after the fragment has left its activity, when
                // getActivity would be null.
                if (!isAdded()) {
                    return;
                }
                // The countdown is told it is hidden when the drawer closes; onDrawerSlide marks
                // it visible again.
                podcastCountdown.setCountdownVisible(false);
                getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                if (!isAdded()) {
                    return;
                }

                // Opening the drawer by hand also counts as learning it, so later launches skip
                // the introductory opening in setup.
                if (!PreferencesHelper.use().userDidLearnAboutNavDrawer()) {
                    PreferencesHelper.use().setUserDidLearnAboutNavDrawer(true);
                }
                getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // slideOffset runs from 0 (closed) to 1 (open); at 0.2 the countdown is marked
                // visible, while at 0.1 it is not. The call repeats on every slide event past the
                // threshold.
                if (slideOffset > .15) {
                    podcastCountdown.setCountdownVisible(true);
                }
            }
        };

        // If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer,
        // per the navigation drawer design guidelines.
        if (!PreferencesHelper.use().userDidLearnAboutNavDrawer() && !mFromSavedInstanceState) {
            // Storing the flag right away means only the first setup opens the drawer; a recreated
            // fragment skips this through mFromSavedInstanceState.
            mDrawerLayout.openDrawer(mFragmentContainerView);
            PreferencesHelper.use().setUserDidLearnAboutNavDrawer(true);
        }

        // Defer code dependent on restoration of previous instance state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                // Sets the toolbar indicator to match whether the drawer is open.
                mActionBarDrawerToggle.syncState();
            }
        });

        // Without this registration the overridden open, close and slide callbacks above would
        // never run.
        mDrawerLayout.addDrawerListener(mActionBarDrawerToggle);

        ((NavigationDrawerAdapter) mDrawerList.getAdapter()).selectPosition(position);

        // For tablets, we want to make the DrawerLayout always visible, but without the hamburgermenu button in the toolbar.  We do this by locking the DrawerLayout in the opened state.
        if (getResources().getBoolean(R.bool.isTablet)) {
            // On tablets the drawer stays locked open, so closeDrawer skips closing there.
            addBehaviorLogicForTablets();
        }
    }

    /**
     * Keeps the drawer open and locked, then turns the toolbar's navigation button into a back
     * button because the drawer icon is hidden.
     */
    private void addBehaviorLogicForTablets() {
        mDrawerLayout.openDrawer(GravityCompat.START);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
        // The content beside the open drawer is not dimmed.
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);

        // With the drawer indicator off, the toolbar navigation click is routed to the listener
        // set below instead of toggling the drawer.
        mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);

        mActionBarDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Before onAttach or after onDetach mCallbacks is null, so the tap is dropped and the stored
     * position stays the same.
     */
    private void selectItem(int position) {
        if (mCallbacks != null) {
            mCurrentSelectedPosition = position;
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
    }

    public void openDrawer() {
        // Needs setup to have run, because mDrawerLayout and mFragmentContainerView are null until
        // then.
        mDrawerLayout.openDrawer(mFragmentContainerView);
    }

    public void closeDrawer() {
        if (!getResources().getBoolean(R.bool.isTablet)) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

    /**
     * Queries by START gravity rather than by the container view, and returns false before setup.
     */
    protected boolean isNavDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement the interface; a failed cast is rethrown with a
            // message that says so.
            mCallbacks = (NavigationDrawerCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that selectItem stops forwarding to an activity the fragment has left.
        mCallbacks = null;
    }

    @Override
    public void onStop() {
        // Stops listening to both buses and the network monitor, undoing the registrations made in
        // onStart.
        TiestoBus.getInstance().unregister(this);
        busWrapper.unregister(this);
        networkEvents.unregister();
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        TiestoBus.getInstance().register(this);
        // Checked before listening starts, so an offline start shows the offline image and informs
        // TiestoBus subscribers at once. When online, the panel set by manageCountdownDisplays
        // stays.
        if (!NetworkUtil.isConnected(getActivity().getApplicationContext())) {
            toggleDisplayInformation(VIEW_DISPLAY_NO_NETWORK);
            TiestoBus.getInstance().post(new OnNetworkDisconnected());
        }
        busWrapper.register(this);
        networkEvents.register();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate when the fragment is recreated.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        mActionBarDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCountdownComplete() {
        PreferencesHelper.use().setTimeStampUntilNextPodcast(-1);
        toggleDisplayInformation(VIEW_DISPLAY_AVAILABLE_NOW);
    }

    @OnClick(R.id.btnInfo)
    public void infoClick() {
        // Positions 6 and 7 lie past the six menu entries (0 to 5), so the host can tell the info
        // and settings buttons apart from list taps.
        this.selectItem(6);
    }

    @OnClick(R.id.btnSettings)
    public void settingsClick() {
        this.selectItem(7);
    }

    /**
     * First resets the panel to the image shown, the timer hidden and nothing available, then each
     * case adjusts that. For example, NO_NETWORK shows the offline image and leaves
     * newPodcastAvailable false, so tapping the image does nothing. An unknown value keeps
     * whatever image was set last.
     */
    public void toggleDisplayInformation(int showDisplay) {
        podcastCountdown.setVisibility(View.GONE);
        countdownImage.setVisibility(View.VISIBLE);
        newPodcastAvailable = false;
        switch (showDisplay) {
            case VIEW_DISPLAY_TIMER:
                countdownImage.setVisibility(View.GONE);
                podcastCountdown.setVisibility(View.VISIBLE);
                break;
            case VIEW_DISPLAY_NO_NETWORK:
                countdownImage.setImageResource(R.drawable.menu_offline);
                break;
            case VIEW_DISPLAY_AVAILABLE_NOW:
                newPodcastAvailable = true;
                countdownImage.setImageResource(R.drawable.menu_new);
                break;
            case VIEW_DISPLAY_COMING_SOON:
                countdownImage.setImageResource(R.drawable.menu_soon);
                break;
        }
    }

    /**
     * CountdownManager has stored the next podcast's date; the display follows it.
     */
    @Subscribe
    public void onNextTimePodcastUpdated(OnNextTimePodcastUpdated event) {
        // Offline the offline image stays; the display follows the date once the network is back.
        if (NetworkUtil.isConnected(getActivity().getApplicationContext())) {
            manageCountdownDisplays();
        }
    }

    /**
     * Only Wi-Fi with internet and mobile count as online; any other status, including Wi-Fi
     * without internet, shows the offline image. Both outcomes are re-posted on TiestoBus for
     * other subscribers.
     */
    @Subscribe
    public void onEvent(ConnectivityChanged event) {
        if (event.getConnectivityStatus() == ConnectivityStatus.WIFI_CONNECTED_HAS_INTERNET ||
                event.getConnectivityStatus() == ConnectivityStatus.MOBILE_CONNECTED) {
            manageCountdownDisplays();
            TiestoBus.getInstance().post(new OnNetworkConnected());
        } else {
            toggleDisplayInformation(VIEW_DISPLAY_NO_NETWORK);
            TiestoBus.getInstance().post(new OnNetworkDisconnected());
        }
    }

    /**
     * Adapts the Otto bus to the BusWrapper interface through which NetworkEvents posts and
     * registers.
     */
    private BusWrapper getOttoBusWrapper(final Bus bus) {
        return new BusWrapper() {
            @Override
            public void register(Object object) {
                bus.register(object);
            }

            @Override
            public void unregister(Object object) {
                bus.unregister(object);
            }

            @Override
            public void post(Object event) {
                bus.post(event);
            }
        };
    }

    @OnClick(R.id.countdownImage)
    public void openLatestPodcast() {
        // After the request is queued, the panel changes to "coming soon", the timestamp is set to
        // 0 and a new date is requested right away, without waiting for the response, so a failed
        // request still resets the countdown.
        if (newPodcastAvailable) {
            AnalyticsHelper.use().sendPlayLastestFromCountdown();
            Call<PodcastModel> call = RestClient.getTiestoApiService().getPodcasts(0, 15);
            enqueuePodcast(call);
            toggleDisplayInformation(VIEW_DISPLAY_COMING_SOON);
            PreferencesHelper.use().setTimeStampUntilNextPodcast(0);
            CountdownManager.use().setNextPodcastDateInMilli();
        }
    }

    private void enqueuePodcast(Call<PodcastModel> call) {
        // Retrofit runs this request asynchronously and delivers the callbacks on Android's main
        // thread.
        call.enqueue(new Callback<PodcastModel>() {
            @Override
            public void onResponse(Call<PodcastModel> call, Response<PodcastModel> response) {
                PodcastModel podcastModel = response.body();
                // body is null for unsuccessful HTTP responses. A drawer that has left its
                // activity meanwhile plays nothing.
                if (podcastModel != null && podcastModel.podcasts.size() > 0 && getActivity() != null) {
                    // Unwraps each container in response order, so the player's index 0 is the
                    // first podcast returned; the host must be a BaseActivity for the casts that
                    // follow.
                    List<Podcast> tempPodcastArray = new ArrayList<>(podcastModel.podcasts.size());

                    for (PodcastContainer pc : podcastModel.podcasts) {
                        tempPodcastArray.add(pc.podcast);
                    }

                    ((BaseActivity) getActivity()).setQueue(tempPodcastArray);
                    ((BaseActivity) getActivity()).launchPlayer(0, Const.MENU_CURRENT_POSITION);
                }
            }

            @Override
            public void onFailure(Call<PodcastModel> call, Throwable t) {
                // getView is null once the fragment's view is gone, in which case no snackbar is
                // shown.
                if (getView() != null) {
                    Snackbar.make(getView(), ErrorHandler.getErrorString(getContext(), ErrorHandler.ERROR_PODCAST_RETREIVE), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }
}
