/*
 * Shows podcasts as tabbed pager pages: onCreate reads any saved tab, builds the pager and tabs,
 * then chooses the opening page by connectivity. The selected tab is saved under ARG_START_TAB for
 * recreation, and a successful result for request code 909 sends an analytics event.
 */
package com.syterix.tiesto.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syterix.tiesto.R;
import com.syterix.tiesto.ui.adapters.PodcastPagerAdapter;
import com.syterix.tiesto.util.AnalyticsHelper;
import com.syterix.tiesto.util.NetworkUtil;
import com.syterix.tiesto.util.TiestoImpl;

public class PodcastListViewPagerActivity extends BaseActivity implements TiestoImpl {
    private static final String ARG_START_TAB = "starting_tab";

    @Bind(R.id.podcast_tabs) TabLayout podcastTabs;
    @Bind(R.id.viewpager) ViewPager podcastViewPager;

    /**
     * Defaults to the first page when there is no saved state.
     */
    private int startTab=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.podcastlist_viewpager);
        ButterKnife.bind(this);

        if(savedInstanceState != null) {
            startTab = savedInstanceState.getInt(ARG_START_TAB, 0);
        }

        podcastViewPager.setAdapter(new PodcastPagerAdapter(getSupportFragmentManager(), this));
        // Four pages on each side stay alive once created.
        podcastViewPager.setOffscreenPageLimit(4);
        podcastTabs.setupWithViewPager(podcastViewPager);

        // Must run after the adapter is set, or setCurrentItem has no pages to select.
        openCorrespondingPage();

    }

    private void openCorrespondingPage() {
        // Offline, the saved tab is ignored and page 3 always opens; online, the saved tab or 0 is
        // used.
        if(!NetworkUtil.isConnected(this)){
            podcastViewPager.setCurrentItem(3);
        }else{
            podcastViewPager.setCurrentItem(startTab);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_START_TAB, podcastTabs.getSelectedTabPosition());
    }


    @Override
    protected int getNavDrawerPosition() {
        return 1;
    }

    @Override
    public void handleError(String genericErrorMsg) {
    }

    @Override
    public void handleConnectionChange(boolean isConnected) {

    }

    @Override
    public String TAG() {
        return getLocalClassName();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if(resultCode == Activity.RESULT_OK && requestCode == 909){
            AnalyticsHelper.use().sendPushNotificationEvent();
        }

        // The superclass still receives every result, matching or not.
        super.onActivityResult(requestCode, resultCode, intent);

    }
}
