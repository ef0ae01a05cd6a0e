/*
 * Shows music as swipeable pages with a linked tab strip: onCreate binds the views, fills the
 * pager and ties the tabs to it, while the selected tab position is saved and restored across
 * recreation under one bundle key.
 */
package com.syterix.tiesto.ui.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syterix.tiesto.R;
import com.syterix.tiesto.ui.adapters.MusicViewPagerAdapter;
import com.syterix.tiesto.util.TiestoImpl;

public class MusicActivity extends BaseActivity implements TiestoImpl {
    private static final String ARG_START_TAB = "starting_tab";



    @Bind(R.id.music_tabs) TabLayout musicTabs;
    @Bind(R.id.viewpager) ViewPager musicViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        ButterKnife.bind(this);

        musicViewPager.setAdapter(new MusicViewPagerAdapter(getSupportFragmentManager(), this));
        // Keeps up to three pages on each side alive, so switching tabs does not rebuild their
        // fragments.
        musicViewPager.setOffscreenPageLimit(3);

        // The tabs take their titles from the adapter set just above.
        musicTabs.setupWithViewPager(musicViewPager);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_START_TAB, musicTabs.getSelectedTabPosition());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState != null) {
            // Runs after onCreate has set the adapter, so the saved position lands on an existing
            // page; 0 is the fallback.
            musicViewPager.setCurrentItem(savedInstanceState.getInt(ARG_START_TAB, 0));
        }
    }


    @Override
    protected int getNavDrawerPosition() {
        return 5;
    }

    @Override
    public void handleError(String genericErrorMsg) {

    }

    @Override
    public void handleConnectionChange(boolean isConnected) {

    }

    @Override
    public String TAG() {
        return null;
    }
}
